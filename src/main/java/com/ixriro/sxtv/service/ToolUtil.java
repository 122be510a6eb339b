/*
 * Static helpers that turn a string into its lowercase MD5 hex digest and format the current local
 * time as a 14-digit timestamp.
 */
package com.ixriro.sxtv.service;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class ToolUtil {
	
	public static String getMD5Str(String str) {  
        MessageDigest messageDigest = null;  
       
        try {  
            // If MD5 is unavailable, the whole process exits rather than returning.
            messageDigest = MessageDigest.getInstance("MD5");  
           
            messageDigest.reset();  
           
            messageDigest.update(str.getBytes("UTF-8"));  
        } catch (NoSuchAlgorithmException e) {  
            System.out.println("NoSuchAlgorithmException caught!");  
            System.exit(-1);  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }  

        byte[] byteArray = messageDigest.digest();  

        StringBuffer md5StrBuff = new StringBuffer();  
       
        for (int i = 0; i < byteArray.length; i++) {              
            // The 0xFF mask maps negative bytes to 0 through 255. Single digits get a leading
            // zero, so byte 0x0A becomes "0a" and the result is always 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {  
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));  
            }else {  
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));  
            } 
        }  

        return md5StrBuff.toString();  
    } 
	
	/**
	 * Builds yyyyMMddHHmmss in the default time zone using 24-hour time, for example zero-padding
	 * minute 5 to "05".
	 */
	public static String getCurrentDate(){
		String nowdate = "";
		Calendar calendar = Calendar.getInstance(); 

		int year = calendar.get(Calendar.YEAR);
		   
		nowdate = nowdate + year; 

		// Calendar.MONTH is zero-based
		int month = calendar.get(Calendar.MONTH) + 1;   

		if (month <10)
			nowdate =nowdate+"0"+ month;
		else
			nowdate =nowdate+month;
		 
		int day = calendar.get(Calendar.DAY_OF_MONTH); 
		if (day <10)
			nowdate =nowdate+"0"+ day;
		else
			nowdate =nowdate+day; 

		// HOUR_OF_DAY runs from 0 to 23, so afternoon hours are not confused with morning ones.
		int hour = calendar.get(Calendar.HOUR_OF_DAY); 
		if (hour <10)
			nowdate =nowdate+"0"+hour;
		else
			nowdate =nowdate+hour; 
		
		int minute = calendar.get(Calendar.MINUTE); 
		if (minute <10)
			nowdate =nowdate+"0"+ minute;
		else
			nowdate =nowdate+minute; 

		int second = calendar.get(Calendar.SECOND); 
		if (second <10)
			nowdate =nowdate+"0"+ second;
		else
			nowdate =nowdate+second; 
		
		return nowdate;

	}
}
