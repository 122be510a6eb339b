/*
 * Fetches theme categories from the SOAP service's THEME_TYPE_FUN operation. The JSON "Rows" array
 * is mapped to ThemeTypeInfo objects. Each icon path is turned into a full URL by prefixing
 * SystemConast.WEBURL.
 */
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

public class ThemeService {

	/**
	 * 获取专题类型
	 * @return
	 */
	public List getThemeTypes() {
		// Holds ThemeTypeInfo items. The list is empty if the call fails, and holds only the rows
		// parsed before the error if one row fails.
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
				Object resultValue = result.getProperty(SystemConast.THEME_TYPE_FUN + "Result");
				System.out.println("theme--->"+resultValue);
				
				JSONObject data = new JSONObject(resultValue.toString());
				// A missing "Rows" key or any missing row field throws. The exception is caught
				// below.
				JSONArray rows = data.getJSONArray("Rows");
				
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = (JSONObject)rows.opt(i);
					ThemeTypeInfo themeType = new ThemeTypeInfo();
					themeType.setTypecode(row.getString("sort_identifier"));
					
					// picpath is relative to the server, so the base URL is joined directly with
					// no separator added.
					String iconPath = SystemConast.WEBURL + row.getString("picpath");
					themeType.setIcon(iconPath);
					themeType.setTypename(row.getString("sort_name"));
					themeType.setRemark(row.getString("remark"));
					themeTypes.add(themeType);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return themeTypes;
	}

}
