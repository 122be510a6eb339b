package com.ixriro.sxtv.service;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.LiveChannelInfo;
import com.ixriro.sxtv.model.LiveProgramInfo;
import com.ixriro.sxtv.model.MyChannelInfo;
import com.ixriro.sxtv.model.NoLiveType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches channel and on-demand data from the SOAP web service at SystemConast.WSDLURL. Every
 * method returns a raw List that is never null. When the call or the parsing throws, the exception
 * is printed and the list holds only the rows parsed before that point, so a network error gives
 * an empty list.
 */
public class ChannelService {
	
	/**
	 * 获取频道直播 
	 */
	public List getLiveChannels(){
		List liveChannles=new ArrayList();
		try{
			SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.LIVECHANNLE);
		    // 120 selects SOAP 1.2 in ksoap2. The dotNet flag below makes the body serialize the
		    // way a .NET service expects.
		    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(120);  
		    envelop.bodyOut= request; 
		    
		    envelop.dotNet = true; 
		    envelop.setOutputSoapObject(request);  
		   
		    HttpTransportSE t = new HttpTransportSE(SystemConast.WSDLURL);  
		    t.debug = true;  
		    // The SOAPAction is NAMESPACE and the method name joined with no separator in between.
		    t.call(SystemConast.NAMESPACE+SystemConast.LIVECHANNLE, envelop);  
		    SoapObject response;  
		    if (envelop.getResponse() !=null) {  
		        response = (SoapObject) envelop.bodyIn;
		        // The service wraps its answer in a property named after the method plus "Result".
		        // That value is a JSON text whose "Rows" array holds one object per channel. If
		        // "Rows" is missing, getJSONArray throws and the empty list is returned.
		        Object s=response.getProperty(SystemConast.LIVECHANNLE+"Result");
		        System.out.println("live-->"+s);
		        JSONObject js=new JSONObject(s.toString());
		        JSONArray js1=js.getJSONArray("Rows");

		        for(int i=0;i<js1.length();i++){
		        	JSONObject jsLives=(JSONObject)js1.opt(i);
		        	LiveChannelInfo lives=new LiveChannelInfo();
		        	// getInt and getString throw when a field is absent, which ends the loop.
		        	// Channels added before that row stay in the result.
		        	lives.setId(jsLives.getInt("id"));
		        	// snapshotpath is stored relative to the web root, so WEBURL is prefixed to
		        	// make it a full icon address.
		        	String iconPath=SystemConast.WEBURL+jsLives.getString("snapshotpath");
		        	lives.setIcon(iconPath);
		        	lives.setName(jsLives.getString("program_name"));
		        	lives.setVideourl(jsLives.getString("program_url2"));
		        	lives.setRemark(jsLives.getString("remark"));
		        	liveChannles.add(lives);
		        }

		        
		    } 
			
		}catch(Exception ex){
			ex.printStackTrace();  
		}
		return liveChannles;
	}
	
	/**
	 * 获取点播类型。
	 */
	public List getNoLiveTypes(){
		List types=new ArrayList();
		try {
		     // Same request shape as getLiveChannels, here for the on-demand type list. Each row
		     // gives a type code, a name and a relative picture path.
		     SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.DIANBOTYPE);   
		     SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(120);  
		     envelop.bodyOut= request;
		    
		     envelop.dotNet = true;   //添加.NET标识  
		     envelop.setOutputSoapObject(request);  
		     //创建传输连接  
		     HttpTransportSE t = new HttpTransportSE(SystemConast.WSDLURL);//参数为指向WebService的WSDL文档URL的字串  
		     //启用调试模式，才能通过观测t.requestDump和t.responseDump来检查请求与回应数据  
		     t.debug = true;  
		      
		     t.call(SystemConast.NAMESPACE+SystemConast.DIANBOTYPE, envelop);  
		      
		     SoapObject response;  
		     System.out.println("begin response");
		     if (envelop.getResponse() !=null) {  
		         response = (SoapObject) envelop.bodyIn;  
		         Object s=response.getProperty(SystemConast.DIANBOTYPE+"Result");
		         // s is dereferenced here, so a response without the Result property throws and an
		         // empty list is returned.
		         System.out.println("result-->"+s.toString());
		         JSONObject js=new JSONObject(s.toString());
		         JSONArray js1=js.getJSONArray("Rows");
		         for(int i=0;i<js1.length();i++){
		        	 JSONObject jsTypes=(JSONObject)js1.opt(i);
		        	 NoLiveType type=new NoLiveType();
		        	 type.setTypeCode(jsTypes.getString("sort_identifier"));
		        	 type.setTypeName(jsTypes.getString("sort_name"));
		        	 type.setIcon(SystemConast.WEBURL+jsTypes.getString("picpath"));
		        	 types.add(type);
		         }
		     } 
		}catch(Exception e){
			e.printStackTrace();  
		}
		return types;
	}
	/**
	 * 获取我的频道直播 
	 */
	public List getMyLiveChannels(){
		List liveChannles=new ArrayList();
			try{
				// Same request and row fields as getLiveChannels, but each row becomes a
				// MyChannelInfo.
				SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.MY_CHANNEL_LIST);
			    SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(120);  
			    envelop.bodyOut= request; 
			    envelop.dotNet = true; 
			    envelop.setOutputSoapObject(request);  
			    HttpTransportSE t = new HttpTransportSE(SystemConast.WSDLURL);  
			    t.debug = true;  
			    t.call(SystemConast.NAMESPACE+SystemConast.MY_CHANNEL_LIST, envelop);  
			    SoapObject response;  
			    if (envelop.getResponse() !=null) {  
			        response = (SoapObject) envelop.bodyIn;
			        Object s=response.getProperty(SystemConast.MY_CHANNEL_LIST+"Result");
			        System.out.println("MY_CHANNEL_LIST-->"+s);
			        JSONObject js=new JSONObject(s.toString());
			        JSONArray js1=js.getJSONArray("Rows");
			        if(js1.length()>0){
				        for(int i=0;i<js1.length();i++){
				        	JSONObject jsLives=(JSONObject)js1.opt(i);
				        	MyChannelInfo lives=new MyChannelInfo();
				        	lives.setId(jsLives.getInt("id"));
				        	String iconPath=SystemConast.WEBURL+jsLives.getString("snapshotpath");
				        	lives.setIcon(iconPath);
				        	lives.setName(jsLives.getString("program_name"));
				        	lives.setVideourl(jsLives.getString("program_url2"));
				        	lives.setRemark(jsLives.getString("remark"));
				        	liveChannles.add(lives);
				        }
			        }
			    } 
				
			}catch(Exception ex){
				ex.printStackTrace();  
			}
			return liveChannles;
		}
	
	
	/**
	 * 获取直播频道的节目单。
	 */
	public List getLiveChannelProgram(String liveid){
		 List programes=new ArrayList();
		try {
		     SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.LIVECHANNEL_PROGRAM);   
		     // The channel id is sent as the string parameter "id". DBManger.addLiveChannels
		     // passes the numeric channel id converted with String.valueOf.
		     request.addProperty("id", liveid);
		     SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(120);
		     envelop.bodyOut= request;
		    
		     envelop.dotNet = true;   //添加.NET标识  
		     envelop.setOutputSoapObject(request);  
		     //创建传输连接  
		     HttpTransportSE t = new HttpTransportSE(SystemConast.WSDLURL);//参数为指向WebService的WSDL文档URL的字串  
		     //启用调试模式，才能通过观测t.requestDump和t.responseDump来检查请求与回应数据  
		     t.debug = true;  
		     t.call(SystemConast.NAMESPACE+SystemConast.LIVECHANNEL_PROGRAM, envelop);  
		      
		     SoapObject response;  
		     if (envelop.getResponse() !=null) {  
		         response = (SoapObject) envelop.bodyIn;  
		         Object s=response.getProperty(SystemConast.LIVECHANNEL_PROGRAM+"Result");
		         JSONObject js=new JSONObject(s.toString());
		         JSONArray js1= js.getJSONArray("Rows");
		         System.out.println("Programes--->"+s.toString());
		         for(int i=0;i<js1.length();i++){
		        	 JSONObject jsProgram =(JSONObject) js1.opt(i);
		        	 LiveProgramInfo program=new LiveProgramInfo();
		        	 // Program ids stay strings here, unlike channel ids, which are read with
		        	 // getInt.
		        	 program.setId(jsProgram.getString("id"));
		        	 program.setPlaytime(jsProgram.getString("play_time"));
		        	 program.setProgram(jsProgram.getString("title"));
		        	 programes.add(program);
		         }
		     } 
		}catch(Exception e){
			e.printStackTrace();  
		}
		return programes;
	}


}
