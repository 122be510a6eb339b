/*
 * Calls a SOAP 1.2 web service over HTTP to page through recommended videos, wonderful-moment
 * videos and video comments, and to post a share or a comment. Each method builds a SoapObject
 * named after a service method in SystemConast.NAMESPACE, wraps it in a .NET-style envelope, posts
 * it to SystemConast.WSDLURL, and reads the property "<method>Result" from the reply. The list
 * methods parse that value as JSON holding a "Rows" array and turn each row into a model object,
 * prefixing relative paths with SystemConast.WEBURL. The share and comment methods add a SOAP
 * header holding an MD5 of the phone number plus getCurrentYearMonth(), then cut the reply down to
 * a "state|message" string. Every method catches all exceptions, prints them, and returns what it
 * had built so far: an empty or partial list, or an empty string.
 */
package com.ixriro.sxtv.service;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoCommentInfo;
import com.ixriro.sxtv.model.VideoInfo;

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
 * Has no fields, so each call builds its own request, envelope and transport and nothing carries
 * over between calls.
 */
public class WonderfulVideoWebService {

	/**
	 * Builds a six-character year-and-month string from the default calendar, four year digits
	 * followed by two month digits; the hashed header in setVideoShare and setVideoComment
	 * therefore changes when the month changes.
	 */
	public String getCurrentYearMonth() {
		String nowdate = "";
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		nowdate += year;

		// Calendar.MONTH counts from zero, hence the +1; months below 10 get a leading zero, so
		// month index 2 (March) adds "03", not "3".
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10)
			nowdate += ("0" + month);
		else
			nowdate += month;

		return nowdate;
	}

	/***
	 * 获取 用户推荐视频列表
	 */
	public List getRecommendVideos(int currentPage, int pageSize,
			String condition, String sortFields, String sortType) {
		// Starts empty and is filled only when the service answers with a non-null response and
		// the JSON parses.
		List videos = new ArrayList();
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_LIST);
			// Property names must match the service's parameter names exactly, including the
			// capitalised Condition, SortFields and SortType.
			request.addProperty("pageIndex", currentPage);
			request.addProperty("pageSize", pageSize);
			request.addProperty("Condition", condition);
			request.addProperty("SortFields", sortFields);
			request.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			// Switches ksoap2 to the .NET style of encoding parameters, which the service on the
			// other end is written for.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			// The SOAPAction header is the namespace and method name joined with no separator in
			// between.
			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEO_LIST,
					envelope);

			// A SOAP fault makes getResponse throw, which lands in the catch below and returns the
			// empty list.
			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result.getProperty(SystemConast.VIDEO_LIST
						+ "Result");
				System.out.println("result-->" + resultValue);
				// The result text must be a JSON object with a "Rows" array; if the key is
				// missing, getJSONArray throws and no videos are returned.
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						int degree = 0;
						JSONObject row = (JSONObject) jsonArray.opt(i);
						VideoInfo videoinfo = new VideoInfo();
						// The id arrives as a string; a non-numeric value throws
						// NumberFormatException, which ends the loop but keeps the rows already
						// added.
						videoinfo.setId(Integer.valueOf(row
								.getString("id")));
						videoinfo.setName(row.getString("info_title"));
						videoinfo.setUploadtime(row
								.getString("add_time"));

						// picpath and video_url are relative paths on the server, made absolute by
						// prefixing SystemConast.WEBURL.
						videoinfo
								.setIconName(SystemConast.WEBURL
										+ row
												.getString("picpath"));
						videoinfo.setPlayNumber(row.getInt("play_time"));
						videoinfo.setSharedNumber(row
								.getInt("share_time"));
						int total_grade = row.getInt("total_grade");
						int grade_count = row.getInt("grade_count");
						// Degree is the average rating using integer division, so a total of 14
						// over 3 grades gives 4; a zero count leaves 0 instead of dividing by
						// zero.
						if (grade_count > 0) {
							degree = total_grade / grade_count;
						}
						videoinfo.setDegree(degree);
						videoinfo.setCommentNumber(row
								.getInt("comment_count"));
						videoinfo.setAuthorType(row
								.getString("user_kind"));
						String name = row.getString("username");
						// A blank username is shown as "admin".
						if (name.equals("")) {
							name = "admin";
						}
						videoinfo.setAuthor(name);

						videoinfo.setRegcode(row.getString("add_user"));
						videoinfo.setVideourl(SystemConast.WEBURL
								+ row.getString("video_url"));
						videoinfo.setType(row.getString("file_type"));
						videos.add(videoinfo);

					}
				}

			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return videos;
	}

	/***
	 * 获取 视频精彩时刻列表
	 */
	public List getWondefulVideos(int currentPage, int pageSize,
			String condition, String sortFields, String sortType) {
		// Same request and row mapping as getRecommendVideos, but it calls
		// SystemConast.WONDERMETHOD; an empty Rows array simply makes the loop run zero times.
		List videos = new ArrayList();
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.WONDERMETHOD);
			request.addProperty("pageIndex", currentPage);
			request.addProperty("pageSize", pageSize);
			request.addProperty("Condition", condition);
			request.addProperty("SortFields", sortFields);
			request.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.WONDERMETHOD,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result
						.getProperty(SystemConast.WONDERMETHOD + "Result");
				System.out.println("result-->" + resultValue);
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");

				for (int i = 0; i < jsonArray.length(); i++) {
					int degree = 0;
					JSONObject row = (JSONObject) jsonArray.opt(i);
					VideoInfo videoinfo = new VideoInfo();
					videoinfo.setId(Integer.valueOf(row
							.getString("id")));
					videoinfo.setName(row.getString("info_title"));
					videoinfo.setUploadtime(row.getString("add_time"));

					videoinfo.setIconName(SystemConast.WEBURL
							+ row.getString("picpath"));
					videoinfo.setPlayNumber(row.getInt("play_time"));
					videoinfo
							.setSharedNumber(row.getInt("share_time"));
					int total_grade = row.getInt("total_grade");
					int grade_count = row.getInt("grade_count");
					// Truncating average, as above: a total of 9 over 2 grades gives 4.
					if (grade_count > 0) {
						degree = total_grade / grade_count;
					}
					videoinfo.setDegree(degree);
					videoinfo.setCommentNumber(row
							.getInt("comment_count"));
					videoinfo.setAuthorType(row.getString("user_kind"));
					String name = row.getString("username");
					if (name.equals("")) {
						name = "admin";
					}
					videoinfo.setAuthor(name);

					videoinfo.setRegcode(row.getString("add_user"));
					videoinfo.setVideourl(SystemConast.WEBURL
							+ row.getString("video_url"));
					videoinfo.setType(row.getString("file_type"));
					videos.add(videoinfo);

				}

			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return videos;
	}

	/**
	 * Returns "state|message" taken from the service reply, or an empty string if the call or the
	 * parsing fails.
	 */
	public String setVideoShare(String userphone, String videoid,
			String shareContent) {
		String retValue = "";
		try {
			// 自己写SOAPHEAD节点
			final Element[] header = new Element[1];
			// Custom SOAP header element; the envelope takes it as a one-element array through
			// headerOut.
			header[0] = new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);

			Element usernameElement = new Element().createElement(SystemConast.NAMESPACE,
					"username");

			// 使用md5加密
			String md5phone = ToolUtil
					.getMD5Str(userphone + getCurrentYearMonth());
			// The username sent is the MD5 of phone plus year-month rather than the raw phone, so
			// the same phone produces a different value each month.
			usernameElement.addChild(Node.TEXT, md5phone);

			header[0].addChild(Node.ELEMENT, usernameElement);

			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEOSHARE);
			System.out.println("videoshare videoid-->" + videoid);
			request.addProperty("video_id", videoid);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.headerOut = header;
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEOSHARE,
					envelope);

			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result.getProperty(SystemConast.VIDEOSHARE
						+ "Result");
				System.out.println("videoshare--->" + resultValue);
				String returninfo = resultValue.toString();
				// For reply text such as "x{state=1; message=ok; }", startIndex points just past
				// "{" and endindex points at the space before "}", so the substring is "state=1;
				// message=ok;".
				int startIndex = returninfo.indexOf("{") + 1;
				int endindex = returninfo.indexOf("}") - 1;
				returninfo = returninfo.substring(startIndex, endindex);
				System.out.println("1--->" + returninfo);
				// Splitting on ";" gives "state=1" and " message=ok"; Java drops the trailing
				// empty piece, and the value after each "=" yields "1|ok".
				String[] retArray = returninfo.split(";");
				if (retArray.length > 0) {
					String state = retArray[0].split("=")[1];
					// A reply with only one entry, or an entry without "=", throws
					// ArrayIndexOutOfBoundsException here and the method returns the empty string.
					String message = retArray[1].split("=")[1];
					retValue = state + "|" + message;
				}
			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Works like setVideoShare with the same hashed header, but calls SystemConast.VIDEO_COMMENT
	 * and also sends the comment text as "content".
	 */
	public String setVideoComment(String userphone, String videoid,
			String content) {
		String retValue = "";
		try {
			// 自己写SOAPHEAD节点
			final Element[] header = new Element[1];
			header[0] = new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);

			Element usernameElement = new Element().createElement(SystemConast.NAMESPACE,
					"username");

			// 使用md5加密
			String md5phone = ToolUtil
					.getMD5Str(userphone + getCurrentYearMonth());
			usernameElement.addChild(Node.TEXT, md5phone);

			header[0].addChild(Node.ELEMENT, usernameElement);

			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_COMMENT);
			System.out.println("videocomment videoid-->" + videoid);
			request.addProperty("video_id", videoid);
			System.out.println("videocomment content-->" + content);
			request.addProperty("content", content);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.headerOut = header;
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEO_COMMENT,
					envelope);

			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result
						.getProperty(SystemConast.VIDEO_COMMENT + "Result");
				System.out.println("videoshare--->" + resultValue);
				String returninfo = resultValue.toString();
				int startIndex = returninfo.indexOf("{") + 1;
				int endindex = returninfo.indexOf("}") - 1;
				// Same brace trimming as in setVideoShare; if the reply has no "}", endindex
				// becomes -2, substring throws, and the method returns "".
				returninfo = returninfo.substring(startIndex, endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if (retArray.length > 0) {
					String state = retArray[0].split("=")[1];
					String message = retArray[1].split("=")[1];
					retValue = state + "|" + message;
				}
			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return retValue;
	}

	/***
	 * 获取视频评论列表
	 */
	public List getVideoComment(int currentPage, int pageSize,
			String condition, String sortFields, String sortType) {
		// Pages through comments with the same paging parameters as the video lists; Condition is
		// passed through unchanged to select which comments come back.
		List comments = new ArrayList();
		try {
			SoapObject request = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_COMMENT_LIST);
			request.addProperty("pageIndex", currentPage);
			request.addProperty("pageSize", pageSize);
			request.addProperty("Condition", condition);
			System.out.println("conditon--->" + condition);
			request.addProperty("SortFields", sortFields);
			request.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE
					+ SystemConast.VIDEO_COMMENT_LIST, envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object resultValue = result
						.getProperty(SystemConast.VIDEO_COMMENT_LIST + "Result");
				System.out.println("VIDEO_COMMENT_LIST-->" + resultValue);
				JSONObject jsonObject = new JSONObject(resultValue.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");

				// Unlike the video lists, ids stay strings and there is no rating or "admin"
				// fallback; each row is copied field by field into a VideoCommentInfo.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject row = (JSONObject) jsonArray.opt(i);
					VideoCommentInfo comment = new VideoCommentInfo();
					comment.setId(row.getString("id"));
					comment.setContent(row.getString("content"));
					comment.setAddUser(row.getString("add_user"));

					comment.setAddTime(row.getString("add_time"));
					comment.setUserType(row.getString("user_kind"));
					comment.setUserName(row.getString("username"));
					// Both video_url and picpath are made absolute with SystemConast.WEBURL, just
					// as in the video lists.
					comment.setVideourl(SystemConast.WEBURL
							+ row.getString("video_url"));
					comment.setPicpath(SystemConast.WEBURL
							+ row.getString("picpath"));
					comments.add(comment);

				}

			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return comments;
	}

}
