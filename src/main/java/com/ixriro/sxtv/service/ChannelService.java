/*
 * Calls SOAP 1.2 web service operations through ksoap2 and turns each JSON answer into a list of
 * model objects: live channels, on-demand types, the user's own channels, and one channel's
 * program schedule. Each method builds a request named by a constant and posts it to the WSDL URL.
 * The SOAP action is the namespace plus the operation name. It then reads the property named
 * operation plus "Result" as JSON text and walks its "Rows" array. No state is kept between calls.
 * Every method catches any exception, prints it, and returns whatever list it had built so far,
 * which may be empty or partly filled.
 */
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChannelService {
	
	/**
	 * 获取频道直播 
	 */
	public List getLiveChannels(){
		// Created before the try so that a failure in the network call or in JSON parsing still
		// returns this list, empty or partly filled, instead of null.
		List liveChannels=new ArrayList();
		try{
			SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.LIVECHANNLE);
		    // The dotNet flag below makes the body serialize the way a .NET service expects.
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);  
		    envelope.bodyOut= request; 
		    
		    envelope.dotNet = true; 
		    envelope.setOutputSoapObject(request);  
		   
		    HttpTransportSE transport = new HttpTransportSE(SystemConast.WSDLURL);  
		    transport.debug = true;  
		    // The SOAP action is the namespace and the operation name joined with nothing between
		    // them.
		    transport.call(SystemConast.NAMESPACE+SystemConast.LIVECHANNLE, envelope);  
		    // getResponse only decides whether parsing happens. The data itself is read from
		    // bodyIn, cast to SoapObject, under the property named operation plus "Result".
		    if (envelope.getResponse() !=null) {  
		        SoapObject response = (SoapObject) envelope.bodyIn;
		        Object result=response.getProperty(SystemConast.LIVECHANNLE+"Result");
		        System.out.println("live-->"+result);
		        // The Result value is JSON text whose top-level object holds the records in a
		        // "Rows" array. getJSONArray throws if Rows is absent, which ends in the catch and
		        // returns an empty list.
		        JSONObject json=new JSONObject(result.toString());
		        JSONArray rows=json.getJSONArray("Rows");

		        for(int i=0;i<rows.length();i++){
		        	JSONObject jsLives=(JSONObject)rows.opt(i);
		        	LiveChannelInfo lives=new LiveChannelInfo();
		        	lives.setId(jsLives.getInt("id"));
		        	// snapshotpath is joined to WEBURL with no separator added, so the base must
		        	// already end where the relative path begins.
		        	String iconPath=SystemConast.WEBURL+jsLives.getString("snapshotpath");
		        	lives.setIcon(iconPath);
		        	lives.setName(jsLives.getString("program_name"));
		        	lives.setVideourl(jsLives.getString("program_url2"));
		        	lives.setRemark(jsLives.getString("remark"));
		        	// getString and getInt throw when a key is missing. A malformed row therefore
		        	// stops the loop, and the rows already added are still returned.
		        	liveChannels.add(lives);
		        }

		        
		    } 
			
		}catch(Exception ex){
			ex.printStackTrace();  
		}
		return liveChannels;
	}
	
	/**
	 * 获取点播类型。
	 */
	public List getNoLiveTypes(){
		List types=new ArrayList();
		try {
		     SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.DIANBOTYPE);   
		     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);  
		     envelope.bodyOut= request;
		    
		     envelope.dotNet = true;   //添加.NET标识  
		     envelope.setOutputSoapObject(request);  
		     //创建传输连接  
		     HttpTransportSE transport = new HttpTransportSE(SystemConast.WSDLURL);//参数为指向WebService的WSDL文档URL的字串  
		     //启用调试模式，才能通过观测transport.requestDump和transport.responseDump来检查请求与回应数据  
		     transport.debug = true;  
		      
		     transport.call(SystemConast.NAMESPACE+SystemConast.DIANBOTYPE, envelope);  
		      
		     System.out.println("begin response");
		     if (envelope.getResponse() !=null) {  
		         SoapObject response = (SoapObject) envelope.bodyIn;  
		         Object result=response.getProperty(SystemConast.DIANBOTYPE+"Result");
		         // result is dereferenced here, so a response without the Result property throws and an
		         // empty list is returned.
		         System.out.println("result-->"+result.toString());
		         JSONObject json=new JSONObject(result.toString());
		         JSONArray rows=json.getJSONArray("Rows");
		         for(int i=0;i<rows.length();i++){
		        	 JSONObject jsTypes=(JSONObject)rows.opt(i);
		        	 NoLiveType type=new NoLiveType();
		        	 // sort_identifier becomes the type code and sort_name the display name.
		        	 // picpath is prefixed with WEBURL in the same way as the channel icons.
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
		List liveChannels=new ArrayList();
			try{
				SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.MY_CHANNEL_LIST);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);  
			    envelope.bodyOut= request; 
			    envelope.dotNet = true; 
			    envelope.setOutputSoapObject(request);  
			    HttpTransportSE transport = new HttpTransportSE(SystemConast.WSDLURL);  
			    transport.debug = true;  
			    transport.call(SystemConast.NAMESPACE+SystemConast.MY_CHANNEL_LIST, envelope);  
			    if (envelope.getResponse() !=null) {  
			        SoapObject response = (SoapObject) envelope.bodyIn;
			        Object result=response.getProperty(SystemConast.MY_CHANNEL_LIST+"Result");
			        System.out.println("MY_CHANNEL_LIST-->"+result);
			        JSONObject json=new JSONObject(result.toString());
			        JSONArray rows=json.getJSONArray("Rows");
			        // An empty Rows array skips the loop and returns an empty list.
			        if(rows.length()>0){
				        for(int i=0;i<rows.length();i++){
				        	JSONObject jsLives=(JSONObject)rows.opt(i);
				        	// These rows use the same field names as getLiveChannels but are
				        	// mapped into MyChannelInfo objects.
				        	MyChannelInfo lives=new MyChannelInfo();
				        	lives.setId(jsLives.getInt("id"));
				        	String iconPath=SystemConast.WEBURL+jsLives.getString("snapshotpath");
				        	lives.setIcon(iconPath);
				        	lives.setName(jsLives.getString("program_name"));
				        	lives.setVideourl(jsLives.getString("program_url2"));
				        	lives.setRemark(jsLives.getString("remark"));
				        	liveChannels.add(lives);
				        }
			        }
			    } 
				
			}catch(Exception ex){
				ex.printStackTrace();  
			}
			return liveChannels;
		}
	
	
	/**
	 * 获取直播频道的节目单。
	 */
	public List getLiveChannelProgram(String liveid){
		 List programes=new ArrayList();
		try {
		     SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.LIVECHANNEL_PROGRAM);   
		     // The channel id is sent as a string property named "id". DBManger.addLiveChannels
		     // passes String.valueOf of the integer channel id here.
		     request.addProperty("id", liveid);
		     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		     envelope.bodyOut= request;
		    
		     envelope.dotNet = true;   //添加.NET标识  
		     envelope.setOutputSoapObject(request);  
		     //创建传输连接  
		     HttpTransportSE transport = new HttpTransportSE(SystemConast.WSDLURL);//参数为指向WebService的WSDL文档URL的字串  
		     //启用调试模式，才能通过观测transport.requestDump和transport.responseDump来检查请求与回应数据  
		     transport.debug = true;  
		     transport.call(SystemConast.NAMESPACE+SystemConast.LIVECHANNEL_PROGRAM, envelope);  
		      
		     if (envelope.getResponse() !=null) {  
		         SoapObject response = (SoapObject) envelope.bodyIn;  
		         Object result=response.getProperty(SystemConast.LIVECHANNEL_PROGRAM+"Result");
		         JSONObject json=new JSONObject(result.toString());
		         JSONArray rows= json.getJSONArray("Rows");
		         // This print runs after Rows is parsed, so a response without a readable Rows
		         // array is never logged.
		         System.out.println("Programes--->"+result.toString());
		         for(int i=0;i<rows.length();i++){
		        	 JSONObject jsProgram =(JSONObject) rows.opt(i);
		        	 LiveProgramInfo program=new LiveProgramInfo();
		        	 // Program ids are kept as strings, unlike the integer channel ids.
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
