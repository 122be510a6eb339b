/*
 * Wraps the user operations of a remote SOAP web service: login, registration, password recovery,
 * profile lookup, nickname and password changes, avatar and media upload, and following or
 * unfollowing other users. Each network method builds a SoapObject named by a SystemConast
 * operation constant and puts it in a serialization envelope. It posts that envelope to
 * SystemConast.WSDLURL with the namespace plus the operation name as the SOAP action, then reads
 * the reply property named after the operation plus "Result". Calls made for an already known user
 * also attach a header whose username child holds ToolUtil.getMD5Str of the phone joined with
 * getCurrentYearMonth(). Status replies are reduced to a "state|message" string, while profile and
 * list replies are parsed as JSON with a "Rows" array into model objects. No fields are shared
 * between calls, and each network method catches every exception, prints it, and returns an empty
 * string, an empty list or a blank UserInfo.
 */
package com.ixriro.sxtv.service;

import android.util.Base64;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.CareUserInfo;
import com.ixriro.sxtv.model.MyUploadVideoInfo;
import com.ixriro.sxtv.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * 用户服务
 */
public class UserService {

	/**
	 * 取得当前年月（yyyyMM），用于生成请求头中的校验串
	 * 
	 * @return
	 */
	public String getCurrentYearMonth(){
		// The result is built by string concatenation, so the int year is appended in its plain
		// decimal form with no padding.
		String nowdate = "";
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		nowdate+=year;
		// Calendar.MONTH counts from 0, so the +1 turns a raw value of 2 into month 3.
		int month = calendar.get(Calendar.MONTH)+1;
		// Months below 10 get a leading zero so the suffix is always two digits: month 3 becomes
		// "03" and month 11 stays "11". A four-digit year therefore always gives six characters,
		// and the header token built from it changes when the month changes.
		if(month<10){
			nowdate+=("0"+month);
		}else{
			nowdate+=month;
		}
		return nowdate;
	}
	
	/**
	 * 用户忘记密码 获取密码接口
	 * @param userphone
	 * @return
	 */
	public String getUserFrogetPassword(String userphone){
		// Stays empty unless a reply is received and parsed, so callers can tell a failed call
		// ("") from a server answer ("state|message").
		String retValue="";
		try{
			// No authentication header is attached here; the account is named only by the plain
			// "phone" property in the body.
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.GET_USER_FORGET_PASSWD);
			request.addProperty("phone", userphone);
			
			// SOAP 1.2 envelope. The upload of videos and images further down uses 1.1 instead.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.bodyOut = request;

			// Switches ksoap2 to its .NET-style encoding of the body, which the server's
			// "...Result" reply naming also follows.
			envelope.dotNet = true;

			// Sets the same request as the body again; bodyOut and the output object both point to
			// one SoapObject.
			envelope.setOutputSoapObject(request);
			
			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			// With debug on, ksoap2 keeps the raw request and response text on the transport
			// object.
			transport.debug = true;
			// The SOAP action is the namespace joined directly to the operation name, so
			// SystemConast.NAMESPACE must carry its own trailing separator.
			transport.call(SystemConast.NAMESPACE+SystemConast.GET_USER_FORGET_PASSWD,
					envelope);

			// getResponse reads the first child of the reply body. A SOAP fault reply raises an
			// exception here, which ends in the catch below with retValue still "".
			if (envelope.getResponse() != null) {

				// The whole body is read as a SoapObject so the result can be fetched by name
				// rather than by position.
				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.GET_USER_FORGET_PASSWD
						+ "Result");

				System.out.println("theme--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				// Worked trace: for "{state=1;msg=ok;}" the opening brace is at 0 and the closing
				// one at 16. startIndex is 1 and endindex is 15, so the substring is
				// "state=1;msg=ok" and both braces and the character just before "}" are cut off.
				// If "{" is absent, indexOf gives -1 and startIndex becomes 0. If "}" is absent,
				// endindex is -2 and substring throws, which ends in the catch.
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				// Splitting "state=1;msg=ok" gives ["state=1", "msg=ok"]. The first segment is
				// read as the state and the second as the message.
				String[] retArray = returninfo.split(";");
				// split always returns at least one element, so this test passes for any text. A
				// reply with only one segment makes retArray[1] throw, and the method then returns
				// "".
				if(retArray.length>0){
					// split("=")[1] keeps only the text between the first and second "=".
					// "state=1" gives "1", while a segment without "=" throws and leaves retValue
					// empty.
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					// Joined with "|" so callers can split the result back into its state and
					// message, e.g. "1|ok".
					retValue = state+"|"+message;
				}
				
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * 用户登陆接口
	 * 
	 * @param userphone
	 * @param passwd
	 * @return
	 */
	public String userLogin(String userphone,String passwd){
		// Same contract as the other status calls: "state|message" on a parsed reply, "" on any
		// failure.
		String retValue = "";
		try{
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.USER_LOGIN);
			// Phone and password travel as plain body properties. Unlike the calls further down,
			// no monthly header token is built.
			request.addProperty("phone", userphone);
			request.addProperty("password", passwd);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			
			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.USER_LOGIN,
					envelope);

			// A null response leaves retValue as "", just like a thrown exception.
			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.USER_LOGIN
						+ "Result");

				System.out.println("login--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				// Same brace trimming as in password recovery: the character right before "}" is
				// also dropped.
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					// The state is the text after "=" in the first ";" segment, e.g. "state=0"
					// gives "0".
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * 用户注册
	 * 
	 * @param userphone
	 * @param username
	 * @param passwd
	 * @param email
	 * @return
	 */
	public String userRegister(String userphone,String username,String passwd,String email){
		// Empty result means no parsed reply; the register outcome is otherwise the server's
		// "state|message".
		String retValue="";
		try{
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.USER_REGISTER);
			// The four account fields are sent as separate named properties. Their order here is
			// the order they appear in the body.
			request.addProperty("phone", userphone);
			request.addProperty("password", passwd);
			request.addProperty("username", username);
			request.addProperty("email", email);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			
			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.USER_REGISTER,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.USER_REGISTER
						+ "Result");

				System.out.println("theme--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				// The message segment must not itself contain ";" or "=": a ";" would shift it
				// into a later segment, and an "=" would cut it short.
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * 请求服务器用户的信息
	 * @param userphone
	 * @return
	 */
	public UserInfo getUserInfo(String userphone){
		// Created before the call and always returned, so on any failure the caller gets an
		// instance with no fields set rather than null.
		UserInfo userinfo = new UserInfo();
		try{
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.USER_INFO);
			// The profile is looked up by phone alone in the body, with no header token.
			request.addProperty("phone", userphone);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			
			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.USER_INFO,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.USER_INFO
						+ "Result");

				System.out.println("theme--->" + resultValue);// 返回方法中的Result字符串中的值
				
				// This reply is parsed as JSON instead of the brace-and-semicolon format of the
				// status calls; malformed text throws and ends in the catch.
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				
				// getJSONArray throws if "Rows" is missing or not an array.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				
				// Only the first row is used. opt(0) returns null on an empty array, which makes
				// the next getString throw before any setter runs, leaving userinfo blank.
				JSONObject jsUserInfo = (JSONObject) jsonArray.opt(0);
				
				// Each getString throws if its key is absent. Fields set before the missing key
				// stay set, so a partly filled UserInfo can be returned.
				userinfo.setName(jsUserInfo.getString("username"));
				
				userinfo.setPhone(jsUserInfo.getString("phone"));
				
				userinfo.setGrade(jsUserInfo.getString("grade"));
				
				userinfo.setType(jsUserInfo.getString("user_kind"));
				
				userinfo.setIntegral(jsUserInfo.getString("integral"));
				
				userinfo.setLastlogintime(jsUserInfo.getString("lastlogintime"));
				
				userinfo.setRegtime(jsUserInfo.getString("add_time"));
				
				// The icon URL is SystemConast.WEBURL, a "/" and the stored picpath; e.g. picpath
				// "a.jpg" gives WEBURL + "/a.jpg".
				userinfo.setIcon(SystemConast.WEBURL+"/"+jsUserInfo.getString("picpath"));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return userinfo;
	}
	
	/**
	 * 用户修改昵称
	 * @param userphone
	 * @param oldname
	 * @param newname
	 * @return
	 */
	public String modifyNickName(String userphone,String oldname,String newname){
		// Returns "state|message" from the server, or "" on any failure.
		String retValue="";
		try{
			// A one-element header array. Its single element, named SystemConast.SOAP_HEAD, wraps
			// a "username" child.
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			// The token is derived from the phone followed by the six-character year-month, so the
			// same phone yields a new token every month. A call built in one month and handled
			// after the server's month changes would carry the previous month's value.
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+userphone+getCurrentYearMonth()+" md5phone-->"+md5phone);
			// The token is added as the text content of "username", and that element is then
			// nested as a child element of the header.
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.MODIFYNICKNAME);
			// Only the new nickname is sent; oldname is not placed in the request, and the user is
			// named only through the header token.
			request.addProperty("nickname", newname);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			// headerOut must be set for the token to reach the server; without it the body would
			// go out with no user identification.
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.MODIFYNICKNAME,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.MODIFYNICKNAME
						+ "Result");

				System.out.println("modifynickname--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * 修改用户密码
	 * @param userphone
	 * @param oldpasswd
	 * @param newpasswd
	 * @return
	 */
	public String modifyPasswd(String userphone,String oldpasswd,String newpasswd){
		String retValue = "";
		try{
			// Header built exactly as in modifyNickName: one SOAP_HEAD element with a "username"
			// child holding the monthly token.
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.MODIFYPASSWD);
			// Both old and new password go in the body, while userphone appears only inside the
			// header token.
			request.addProperty("old_password", oldpasswd);
			request.addProperty("new_password", newpasswd);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.MODIFYPASSWD,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.MODIFYPASSWD
						+ "Result");

				System.out.println("modifynickname--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * 上传用户头像
	 * @param userphone
	 * @param filepath
	 * @param filetype
	 * @return
	 */
	public String uploadUserIcon(String userphone,String filepath,String filetype){
		// Returns "state|message", or "" if the file cannot be read, the call fails or the reply
		// cannot be parsed.
		String retValue="";
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.USERICON_UPLOAD);
			
			
            // The whole file is read into memory before encoding, so memory use grows with the
            // file size, and Base64 adds about a third on top.
            FileInputStream fis = new FileInputStream(filepath);    
            ByteArrayOutputStream baos = new ByteArrayOutputStream();    
            int count = 0;    
        
            // A 15 KB buffer (1024 * 15 = 15360 bytes) per read. A file of 40000 bytes takes three
            // reads of at most 15360 bytes each before read returns -1.
            byte[] buffer = new byte[1024 * 15];    
            // read returns -1 at end of stream, which ends the loop. It never returns 0 for a
            // non-empty buffer, so the >= 0 test does not spin.
            while ((count = fis.read(buffer)) >= 0) {    
                baos.write(buffer, 0, count);    
            }   
            
            //得到需要上传的文件
            String encodedFile = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));    
           
            // Closed only after the whole file has been read and encoded; an exception thrown
            // earlier skips this line.
            fis.close();    
            
            // The encoded file goes in the "bt" property. Base64.DEFAULT inserts line breaks into
            // the output, so the text sent contains newlines.
            request.addProperty("bt", encodedFile);
            request.addProperty("filetype", filetype);
            
			System.out.println("user icon parameter: fs-->"+encodedFile);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.USERICON_UPLOAD,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.USERICON_UPLOAD
						+ "Result");

				System.out.println("USERICON_UPLOAD--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}	
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
		return retValue;
	}
	
	/**
	 * 用户关注
	 * 
	 * @param userphone
	 * @param care_user_phone
	 * @return
	 */
	public String careUser(String userphone,String care_user_phone){
		String retValue = "";
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			// The header token is made from the caller's own phone, while the user to follow is
			// sent separately in the body.
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.CARE_USER);
			System.out.println("care-user-->"+care_user_phone);
			// Here "phone" carries the followed user's number, not the caller's; the operation
			// constant alone tells the server what to do with it.
			request.addProperty("phone", care_user_phone);
            
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.CARE_USER,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.CARE_USER
						+ "Result");

				System.out.println("CARE_USER--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}	
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
		return retValue;
	}
	
	/**
	 * 取消用户关注
	 * @param userphone
	 * @param care_user_phone
	 * @return
	 */
	public String cancelCareUser(String userphone,String care_user_phone){
		// Mirror of careUser with the CANCEL_CARE_USER operation: same header, same single "phone"
		// property, same "state|message" result.
		String retValue = "";
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.CANCEL_CARE_USER);
			// Same property name as in careUser. Only the operation name in the request and SOAP
			// action differs.
			request.addProperty("phone", care_user_phone);
            
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.CANCEL_CARE_USER,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.CANCEL_CARE_USER
						+ "Result");

				System.out.println("CANCEL_CARE_USER--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}	
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
		return retValue;	
	}
	
	/**
	 * 我的上传视频
	 */
	public List<MyUploadVideoInfo> getMyUploadVideos(String userphone){
		// Returned as is on failure, so callers get an empty list rather than null.
		List<MyUploadVideoInfo> videos = new ArrayList<MyUploadVideoInfo>();
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.MY_UPLOAD_VIDEOS);
		
			// Always asks for page 1 with SystemConast.GET_CONTENT_LENGTH rows, and with empty
			// condition and sort fields. Rows beyond the first page are never requested by this
			// method.
			request.addProperty("pageIndex", 1);
			request.addProperty("pageSize", SystemConast.GET_CONTENT_LENGTH);
			request.addProperty("Condition", "");
			request.addProperty("SortFields", "");
			request.addProperty("SortType", "");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.MY_UPLOAD_VIDEOS,
					envelope);
            
			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.MY_UPLOAD_VIDEOS
						+ "Result");

				System.out.println("MY_UPLOAD_VIDEOS--->" + resultValue);// 返回方法中的Result字符串中的值
				
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				
				// Each row of "Rows" becomes one MyUploadVideoInfo, in the order the server sends
				// them.
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");  
                  
                for(int i=0; i<jsonArray.length(); i++){  
                    // opt(i) gives null for a JSON null entry, and the first getString on it then
                    // throws.
                    JSONObject row = (JSONObject) jsonArray.opt(i);  
               
                    MyUploadVideoInfo video = new MyUploadVideoInfo();
                    video.setId(row.getString("id"));
                    video.setTitle(row.getString("info_title"));
                    video.setUploadTime(row.getString("add_time"));
                    // Unlike getUserInfo and getMyCareUser, no "/" is inserted here: WEBURL is
                    // joined directly to picpath. The same holds for share_url below.
                    video.setIcon(SystemConast.WEBURL + row.getString("picpath"));
                    video.setPlayNum(row.getString("play_time"));
                    video.setShareNum(row.getString("share_time"));
                    video.setTotalGrade(row.getString("total_grade"));
                    video.setGradeNum(row.getString("grade_count"));
                    video.setCommentNum(row.getString("comment_count"));
                    video.setStatus(row.getString("status"));
                    video.setUsertype(row.getString("user_kind"));
                    video.setAuthor(row.getString("username"));
                    video.setUserPhone(row.getString("add_user"));
                    video.setSortCode(row.getString("sort_identifier"));
                    video.setFiletype(row.getString("file_type"));
                    video.setVideourl(SystemConast.WEBURL + row.getString("share_url"));
                    video.setInfoSummary(row.getString("info_summary"));
                    video.setInfoContent(row.getString("info_content"));
                    // A video is added only after all its fields are read. A missing key in row i
                    // throws, and the list returned then holds only rows 0 to i-1.
                    videos.add(video);
                }  
				
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return videos;
	}
	
	/**
	 * 取得我的关注用户
	 * @param userphone
	 * @return
	 */
	public List<CareUserInfo> getMyCareUser(String userphone){
		// Empty list on failure; otherwise one CareUserInfo per returned row.
		List<CareUserInfo> careUsers=new ArrayList<CareUserInfo>();
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
	
			// The request body has no properties; the followed users are found by the header token
			// alone.
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.MY_CARE_USERS);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			
			transport.call(SystemConast.NAMESPACE+SystemConast.MY_CARE_USERS, envelope);
            
			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.MY_CARE_USERS
						+ "Result");

				System.out.println("MY_CARE_USERS--->" + resultValue);// 返回方法中的Result字符串中的值
				
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");  
                  
                for(int i=0; i<jsonArray.length(); i++){  
                    JSONObject row = (JSONObject) jsonArray.opt(i);  
               
                    CareUserInfo careUser = new CareUserInfo();
                    careUser.setCareUser(row.getString("care_user"));
                    careUser.setGrade(row.getString("grade"));
                    careUser.setUploadTime(row.getString("add_time"));
                    // A "/" is inserted between WEBURL and picpath, matching getUserInfo.
                    careUser.setUserIcon(SystemConast.WEBURL + "/" + row.getString("picpath"));
                    careUser.setUserKind(row.getString("user_kind"));
                    careUser.setUserName(row.getString("username"));
                    
                    // As in getMyUploadVideos, an entry is appended only when all six keys were
                    // read, so a bad row truncates the list at that point.
                    careUsers.add(careUser);
                }  
              
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		
		return careUsers;
	}
	
	/**
	 * 上传视频文件或者图片
	 * @param userphone
	 * @param filepath
	 * @param filetype
	 * @param uploadtype
	 * @param info_title
	 * @param info_content
	 * @param duration
	 * @param isImage
	 * @return
	 */
	public String uploadVideoOrImage(String userphone,String filepath,String filetype,String uploadtype,String info_title,
			String info_content,String duration,int isImage){
		// Returns "state|message" or "" on any failure, including an unreadable file at filepath.
		String retValue="";
		try{
			Element[] header=new Element[1];
			header[0]=new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);
			Element username=new Element().createElement(SystemConast.NAMESPACE, "username");
			String md5phone = ToolUtil.getMD5Str(userphone+getCurrentYearMonth());
			System.out.println(userphone+"---->"+md5phone);
			username.addChild(Node.TEXT,md5phone);
			header[0].addChild(Node.ELEMENT, username);
			
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.USER_UPLOAD_VIDEO);
			
            // The media file is read whole into memory with the same 15 KB loop as the avatar
            // upload. Large videos are therefore held twice: as raw bytes and as Base64 text.
            FileInputStream fis = new FileInputStream(filepath);    
            ByteArrayOutputStream baos = new ByteArrayOutputStream();    
            int count = 0;    
          
            byte[] buffer = new byte[1024 * 15];    
            while ((count = fis.read(buffer)) >= 0) {    
                baos.write(buffer, 0, count);    
            }   
            
            //得到需要上传的文件
            String encodedFile = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));    
           
            fis.close();    
                
            // The file data and filetype use the same property names as uploadUserIcon; the other
            // fields describe the upload.
            request.addProperty("bt", encodedFile);
            request.addProperty("filetype", filetype);
            System.out.println("filetype-->"+filetype);
            request.addProperty("sort_identifier", uploadtype);
            System.out.println("uploadtype-->"+uploadtype);
            request.addProperty("info_title", info_title);
            System.out.println("info_title-->"+info_title);
            request.addProperty("info_content", info_content);
            System.out.println("info_content-->"+info_content);
            // The duration string is sent under the property name "shichang".
            request.addProperty("shichang", duration);
            System.out.println("length-->"+duration);
            
            // isImage is sent as an int under "img_or_video"; this method passes it through
            // without checking its value.
            request.addProperty("img_or_video", isImage);
            System.out.println("isImage-->"+isImage);
           
            System.out.println("user icon parameter: fs-->"+encodedFile);
			// SOAP 1.1 here, while every other request in this class uses SOAP 1.2.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			
			envelope.headerOut = header;
			
			envelope.bodyOut = request;

			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE transport = new HttpTransportSE(
					SystemConast.WSDLURL);

			transport.debug = true;
			transport.call(SystemConast.NAMESPACE+SystemConast.USER_UPLOAD_VIDEO,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				// 接受返回方法名称中的Result字符串
				Object resultValue = result.getProperty(SystemConast.USER_UPLOAD_VIDEO
						+ "Result");

				System.out.println("USER_UPLOAD_VIDEO--->" + resultValue);// 返回方法中的Result字符串中的值
				
				String returninfo = resultValue.toString();
				// 处理方法1：数据简单，未对数据加密，通过";"分割，取得相关的state的值与msg的值
				// 通过状态值state=1|提示信息:；state=0|提示信息来做相关的逻辑处理
				int startIndex = returninfo.indexOf("{")+1;
				int endindex = returninfo.indexOf("}")-1;	
				//截取数据
				returninfo = returninfo.substring(startIndex,endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if(retArray.length>0){
					// The reply is reduced the same way as in the other status calls; e.g.
					// "{state=1;msg=done;}" becomes "1|done".
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state+"|"+message;
				}	
			}		
		}catch(Exception e){
			e.printStackTrace();
		}	
		return retValue;
	}
	
	
}
