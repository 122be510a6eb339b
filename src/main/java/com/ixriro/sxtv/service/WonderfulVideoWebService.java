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

public class WonderfulVideoWebService {

	public String getCurrentDate() {
		String nowdate = "";
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		nowdate += year;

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
			String condition, String searchfied, String sortType) {
		List videos = new ArrayList();
		try {
			SoapObject so = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_LIST);
			so.addProperty("pageIndex", currentPage);
			so.addProperty("pageSize", pageSize);
			so.addProperty("Condition", condition);
			so.addProperty("SortFields", searchfied);
			so.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = so;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(so);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEO_LIST,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object userResult = result.getProperty(SystemConast.VIDEO_LIST
						+ "Result");
				System.out.println("result-->" + userResult);
				JSONObject jsonObject = new JSONObject(userResult.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						int degree = 0;
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						VideoInfo videoinfo = new VideoInfo();
						videoinfo.setId(Integer.valueOf(jsonObject2
								.getString("id")));
						videoinfo.setName(jsonObject2.getString("info_title"));
						videoinfo.setUploadtime(jsonObject2
								.getString("add_time"));

						videoinfo
								.setIconName(SystemConast.WEBURL
										+ jsonObject2
												.getString("picpath"));
						videoinfo.setPlayNumber(jsonObject2.getInt("play_time"));
						videoinfo.setSharedNumber(jsonObject2
								.getInt("share_time"));
						int total_grade = jsonObject2.getInt("total_grade");
						int grade_count = jsonObject2.getInt("grade_count");
						if (grade_count > 0) {
							degree = total_grade / grade_count;
						}
						videoinfo.setDegree(degree);
						videoinfo.setCommentNumber(jsonObject2
								.getInt("comment_count"));
						videoinfo.setAuthorType(jsonObject2
								.getString("user_kind"));
						String name = jsonObject2.getString("username");
						if (name.equals("")) {
							name = "admin";
						}
						videoinfo.setAuthor(name);

						videoinfo.setRegcode(jsonObject2.getString("add_user"));
						videoinfo.setVideourl(SystemConast.WEBURL
								+ jsonObject2.getString("video_url"));
						videoinfo.setType(jsonObject2.getString("file_type"));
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
			String condition, String searchfied, String sortType) {
		List videos = new ArrayList();
		try {
			SoapObject so = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.WONDERMETHOD);
			so.addProperty("pageIndex", currentPage);
			so.addProperty("pageSize", pageSize);
			so.addProperty("Condition", condition);
			so.addProperty("SortFields", searchfied);
			so.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = so;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(so);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.WONDERMETHOD,
					envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object userResult = result
						.getProperty(SystemConast.WONDERMETHOD + "Result");
				System.out.println("result-->" + userResult);
				JSONObject jsonObject = new JSONObject(userResult.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");

				for (int i = 0; i < jsonArray.length(); i++) {
					int degree = 0;
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					VideoInfo videoinfo = new VideoInfo();
					videoinfo.setId(Integer.valueOf(jsonObject2
							.getString("id")));
					videoinfo.setName(jsonObject2.getString("info_title"));
					videoinfo.setUploadtime(jsonObject2.getString("add_time"));

					videoinfo.setIconName(SystemConast.WEBURL
							+ jsonObject2.getString("picpath"));
					videoinfo.setPlayNumber(jsonObject2.getInt("play_time"));
					videoinfo
							.setSharedNumber(jsonObject2.getInt("share_time"));
					int total_grade = jsonObject2.getInt("total_grade");
					int grade_count = jsonObject2.getInt("grade_count");
					if (grade_count > 0) {
						degree = total_grade / grade_count;
					}
					videoinfo.setDegree(degree);
					videoinfo.setCommentNumber(jsonObject2
							.getInt("comment_count"));
					videoinfo.setAuthorType(jsonObject2.getString("user_kind"));
					String name = jsonObject2.getString("username");
					if (name.equals("")) {
						name = "admin";
					}
					videoinfo.setAuthor(name);

					videoinfo.setRegcode(jsonObject2.getString("add_user"));
					videoinfo.setVideourl(SystemConast.WEBURL
							+ jsonObject2.getString("video_url"));
					videoinfo.setType(jsonObject2.getString("file_type"));
					videos.add(videoinfo);

				}

			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return videos;
	}

	public String setVideoShare(String userphone, String videoid,
			String shareContent) {
		String retValue = "";
		try {
			// 自己写SOAPHEAD节点
			final Element[] header = new Element[1];
			header[0] = new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);

			Element query = new Element().createElement(SystemConast.NAMESPACE,
					"username");

			// 使用md5加密
			String mobilenumber = ToolUtil
					.getMD5Str(userphone + getCurrentDate());
			query.addChild(Node.TEXT, mobilenumber);

			header[0].addChild(Node.ELEMENT, query);

			SoapObject so = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEOSHARE);
			System.out.println("videoshare videoid-->" + videoid);
			so.addProperty("video_id", videoid);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.headerOut = header;
			envelope.bodyOut = so;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(so);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEOSHARE,
					envelope);

			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object userResult = result.getProperty(SystemConast.VIDEOSHARE
						+ "Result");
				System.out.println("videoshare--->" + userResult);
				String returninfo = userResult.toString();
				int statrindex = returninfo.indexOf("{") + 1;
				int endindex = returninfo.indexOf("}") - 1;
				returninfo = returninfo.substring(statrindex, endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if (retArray.length > 0) {
					String rel_value = retArray[0].split("=")[1];
					String rel_info = retArray[1].split("=")[1];
					retValue = rel_value + "|" + rel_info;
				}
			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return retValue;
	}

	public String setVideoComment(String userphone, String videoid,
			String Content) {
		String retValue = "";
		try {
			// 自己写SOAPHEAD节点
			final Element[] header = new Element[1];
			header[0] = new Element().createElement(SystemConast.NAMESPACE,
					SystemConast.SOAP_HEAD);

			Element query = new Element().createElement(SystemConast.NAMESPACE,
					"username");

			// 使用md5加密
			String mobilenumber = ToolUtil
					.getMD5Str(userphone + getCurrentDate());
			query.addChild(Node.TEXT, mobilenumber);

			header[0].addChild(Node.ELEMENT, query);

			SoapObject so = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_COMMENT);
			System.out.println("videocomment videoid-->" + videoid);
			so.addProperty("video_id", videoid);
			System.out.println("videocomment content-->" + Content);
			so.addProperty("content", Content);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.headerOut = header;
			envelope.bodyOut = so;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(so);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE + SystemConast.VIDEO_COMMENT,
					envelope);

			if (envelope.getResponse() != null) {
				SoapObject result = (SoapObject) envelope.bodyIn;
				Object userResult = result
						.getProperty(SystemConast.VIDEO_COMMENT + "Result");
				System.out.println("videoshare--->" + userResult);
				String returninfo = userResult.toString();
				int statrindex = returninfo.indexOf("{") + 1;
				int endindex = returninfo.indexOf("}") - 1;
				returninfo = returninfo.substring(statrindex, endindex);
				System.out.println("1--->" + returninfo);
				String[] retArray = returninfo.split(";");
				if (retArray.length > 0) {
					String rel_value = retArray[0].split("=")[1];
					String rel_info = retArray[1].split("=")[1];
					retValue = rel_value + "|" + rel_info;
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
			String condition, String searchfied, String sortType) {
		List comments = new ArrayList();
		try {
			SoapObject so = new SoapObject(SystemConast.NAMESPACE,
					SystemConast.VIDEO_COMMENT_LIST);
			so.addProperty("pageIndex", currentPage);
			so.addProperty("pageSize", pageSize);
			so.addProperty("Condition", condition);
			System.out.println("conditon--->" + condition);
			so.addProperty("SortFields", searchfied);
			so.addProperty("SortType", sortType);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER12);
			envelope.bodyOut = so;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(so);
			HttpTransportSE httpSE = new HttpTransportSE(SystemConast.WSDLURL);
			httpSE.debug = true;

			httpSE.call(SystemConast.NAMESPACE
					+ SystemConast.VIDEO_COMMENT_LIST, envelope);

			if (envelope.getResponse() != null) {

				SoapObject result = (SoapObject) envelope.bodyIn;
				Object userResult = result
						.getProperty(SystemConast.VIDEO_COMMENT_LIST + "Result");
				System.out.println("VIDEO_COMMENT_LIST-->" + userResult);
				JSONObject jsonObject = new JSONObject(userResult.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Rows");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					VideoCommentInfo comment = new VideoCommentInfo();
					comment.setId(jsonObject2.getString("id"));
					comment.setContent(jsonObject2.getString("content"));
					comment.setAddUser(jsonObject2.getString("add_user"));

					comment.setAddTime(jsonObject2.getString("add_time"));
					comment.setUserType(jsonObject2.getString("user_kind"));
					comment.setUserName(jsonObject2.getString("username"));
					comment.setVideourl(SystemConast.WEBURL
							+ jsonObject2.getString("video_url"));
					comment.setPicpath(SystemConast.WEBURL
							+ jsonObject2.getString("picpath"));
					comments.add(comment);

				}

			}

		} catch (Exception err) {
			err.printStackTrace();
		}
		return comments;
	}

}
