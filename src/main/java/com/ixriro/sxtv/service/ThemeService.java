package com.ixriro.sxtv.service;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ThemeTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads theme categories from the SOAP service named by THEME_TYPE_FUN.
 */
public class ThemeService {

	/**
	 * 获取专题类型
	 * @return
	 */
	public List getThemeTypes() {
		// On failure this returns the types parsed before the error, or an empty list.
		List themeTypes = new ArrayList();
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE, SystemConast.THEME_TYPE_FUN);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE ht = new HttpTransportSE(SystemConast.WSDLURL);
			ht.debug = true;

			ht.call(SystemConast.NAMESPACE + SystemConast.THEME_TYPE_FUN, envelope);

			if (envelope.getResponse() != null) {
				
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object result2 = result.getProperty(SystemConast.THEME_TYPE_FUN + "Result");
				System.out.println("theme--->"+result2);
				
				JSONObject data = new JSONObject(result2.toString());
				JSONArray arrData = data.getJSONArray("Rows");
				
				for (int i = 0; i < arrData.length(); i++) {
					JSONObject jsType = (JSONObject)arrData.opt(i);
					ThemeTypeInfo themeType = new ThemeTypeInfo();
					// The server keys map to the model fields this way: sort_identifier to
					// typecode, sort_name to typename.
					themeType.setTypecode(jsType.getString("sort_identifier"));
					
					// picpath is relative, so the icon stores a full remote URL; nothing is
					// downloaded here.
					String iconPath = SystemConast.WEBURL + jsType.getString("picpath");
					themeType.setIcon(iconPath);
					themeType.setTypename(jsType.getString("sort_name"));
					themeType.setRemark(jsType.getString("remark"));
					themeTypes.add(themeType);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return themeTypes;
	}

}
