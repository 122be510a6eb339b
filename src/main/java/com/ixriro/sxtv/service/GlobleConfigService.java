/*
 * Fetches system settings, credit-grade and points rules, and home and start-up images from a SOAP
 * web service at SystemConast.WSDLURL. Each method sends a SOAP 1.2 request named by a
 * SystemConast operation, reads the reply property "<operation>Result", and parses it as JSON or
 * uses it as a path. Any failure in transport, parsing or number conversion is caught and printed.
 * Callers then get an object, list or string built from whatever was done before the failure.
 * Image methods pass server paths to ImageViewUtil, which downloads them to local files. Every
 * call blocks on network I/O.
 */
package com.ixriro.sxtv.service;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ConfigInfo;
import com.ixriro.sxtv.model.GradeRuleInfo;
import com.ixriro.sxtv.model.IntegralRuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GlobleConfigService {

	/**
	 * 获取系统参数
	 * @return
	 */
	public ConfigInfo getGlobalConfig() {
		// Returned even on failure. If parsing stops partway, only the fields set before the
		// exception hold values.
		ConfigInfo globalConfig = new ConfigInfo ();
		try{
		
			SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.GLOBAL_CONFIG);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.bodyOut = request;
			// With dotNet set, ksoap2 serialises the request in the form that .NET ASMX services
			// read.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			
			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;
			
	    	// The SOAP action is the namespace joined directly to the operation name. The call
	    	// blocks until a reply arrives, and transport errors go to the catch below.
	    	ht.call(SystemConast.NAMESPACE+SystemConast.GLOBAL_CONFIG, envelope);
			
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				// The reply body holds a property named after the operation plus "Result", whose
				// text is a JSON object.
				Object resultValue = result.getProperty(SystemConast.GLOBAL_CONFIG
						+ "Result");
				
				System.out.println("GLOBAL_CONFIG-->"+resultValue.toString());
				JSONObject data = new JSONObject(resultValue.toString());
				
				globalConfig.setWebURL(data.getString("File_URl"));
				// The size arrives as a string. Non-numeric text throws NumberFormatException,
				// which leaves the register and password URLs unset.
				globalConfig.setUpload_video_max_size(Integer.valueOf(data.getString("Upload_Video_Maximum_Size")));
				globalConfig.setRegURL(data.getString("User_Register"));
				globalConfig.setGetPasswdURL(data.getString("User_Get_Password"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return globalConfig;
	}

	/**
	 * 获取信用等级规则
	 * @return
	 */
	public List getGradeRules() {
		// Holds GradeRuleInfo items. It stays empty if the call fails, and a failure on a later
		// row keeps the rows already added.
		List rulesInfos = new ArrayList();
		try {

			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.GRADE_RULES);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;

			ht.call(SystemConast.NAMESPACE + SystemConast.GRADE_RULES, envelope);

			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result.getProperty(SystemConast.GRADE_RULES
						+ "Result");
				
				System.out.println("GRADE_RULES-->"+resultValue);
				
				JSONObject data = new JSONObject(resultValue.toString());

				// The JSON must contain a "Rows" array. A missing key in any row throws and stops
				// the loop.
				JSONArray rows = data.getJSONArray("Rows");
				
				for (int i = 0; i < rows.length(); i++) {
					// A row that is not a JSON object fails the cast, and the exception is caught
					// below.
					JSONObject row = (JSONObject) rows.opt(i);
					GradeRuleInfo gradeRuleInfo = new GradeRuleInfo();
					gradeRuleInfo.setId(row.getString("id"));
					gradeRuleInfo.setGrade(row.getString("grade"));

					// The integral bounds are kept as strings, exactly as the server sends them.
					gradeRuleInfo.setMin_integral(row
							.getString("integral_low"));
					gradeRuleInfo.setMax_integral(row
							.getString("integral_high"));
					rulesInfos.add(gradeRuleInfo);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rulesInfos;
		
	}
	
	/**
	 * 获取积分规则
	 * @return
	 */
	public List getIntrgralRules() {
		// Holds IntegralRuleInfo items, with the same partial-result behaviour on failure as
		// getGradeRules.
		List integralRulesInfos = new ArrayList();
		try {

			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.INTEGRAL_RULES);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;

			ht.call(SystemConast.NAMESPACE + SystemConast.INTEGRAL_RULES, envelope);
			System.out.println("begin response");
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result.getProperty(SystemConast.INTEGRAL_RULES + "Result");
				System.out.println("INTEGRAL_RULES-->"+resultValue.toString());
				JSONObject data = new JSONObject(resultValue.toString());

				JSONArray rows = data.getJSONArray("Rows");
				
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = (JSONObject) rows.opt(i);
					IntegralRuleInfo integralRuleInfo = new IntegralRuleInfo();
					integralRuleInfo.setId(row.getString("id"));
					integralRuleInfo.setAction(row.getString("action"));
					integralRuleInfo.setIntegral(row
							.getString("integral"));
					integralRuleInfo.setAction_name(row.getString("action_name"));
					integralRulesInfos.add(integralRuleInfo);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return integralRulesInfos;
	}
	
	/**
	 * 获取首页广告图片
	 * @return 以逗号分隔的本地文件路径
	 */
	public String getHomeImages() {
		// Accumulates comma-joined local paths. It stays "" when the call fails or no image
		// downloads.
		String localpath = "";
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.GET_HOME_IMAGES);

			// Version 0 is sent on every request.
			request.addProperty("version", 0);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;

			ht.call(SystemConast.NAMESPACE + SystemConast.GET_HOME_IMAGES,
					envelope);
			System.out.println("begin response");
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result
						.getProperty(SystemConast.GET_HOME_IMAGES + "Result");
				System.out.println("GET_HOME_IMAGES-->"+resultValue.toString());
				JSONObject data = new JSONObject(resultValue.toString());

				JSONArray rows = data.getJSONArray("Rows");

				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = (JSONObject) rows.opt(i);
					// img_url is relative to the server, so it is prefixed with
					// SystemConast.WEBURL.
					String filepath = SystemConast.WEBURL + row.getString("img_url");
					
					ImageViewUtil imageUtil = new ImageViewUtil();
					// Each image is downloaded to local storage. A failed download yields null and
					// is left out.
					String newLocalPath = imageUtil.downloadToTempFile(filepath);					
					if (newLocalPath == null) {
						continue;
					}
					// For example, downloads that give a, then null, then b produce "a,b", with no
					// leading comma.
					if (localpath.equals("")){
						localpath = newLocalPath;
					}else{
						localpath = localpath+","+newLocalPath;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localpath;
	}
	
	/**
	 * 获取启动画面
	 * @return
	 */
	public String getStartImage() {
		// Stays "" when the call fails or the reply is null.
		String localpath = "";
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.GET_LOGIN_BACKPAGES);

			request.addProperty("version", 0);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;

			ht.call(SystemConast.NAMESPACE + SystemConast.GET_LOGIN_BACKPAGES,
					envelope);
			System.out.println("begin response");
			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result
						.getProperty(SystemConast.GET_LOGIN_BACKPAGES + "Result");
				System.out.println("GET_LOGIN_BACKPAGES-->"+resultValue.toString());
				// This reply is a relative file path used directly, not JSON.
				String filepath = SystemConast.WEBURL + resultValue.toString();
				
				ImageViewUtil imageUtil = new ImageViewUtil();
				// A failed download stores null, so this method returns null in that case rather
				// than "".
				localpath = imageUtil.downloadToTempFile(filepath);					
		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localpath;
	}
}
