/*
 * Provides the app's local SQLite database, whose name and version come from SystemConast.
 * onCreate builds eight tables for video lists, live channels and their programme schedules,
 * channel and theme categories, system settings, and the user's uploaded videos. Every CREATE uses
 * IF NOT EXISTS, and onUpgrade does nothing, so a version change leaves existing tables and
 * columns untouched.
 */
package com.ixriro.sxtv.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriro.sxtv.conast.SystemConast;

public class DBOpenHelper extends SQLiteOpenHelper{
	   
	public DBOpenHelper(Context context) {
		 // The null cursor factory makes queries return SQLite's default cursors.
		 super(context,SystemConast.DBNAME,null,SystemConast.DBVERSION);
	}

	/**
	 * Runs only when the database file is first created. The videos and square tables share an
	 * identical column layout. Most counts in uploadvideos are stored as text rather than INT.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		   // 随手录视频列表
		   db.execSQL("CREATE TABLE IF NOT EXISTS videos(id INT, iconName VARCHAR2(100),name VARCHAR2(50),uploadtime VARCHAR2(30),author VARCHAR2(40),authorType VARCHAR2(10),regcode VARCHAR2(50),degree INT,playNumber INT, commentNumber INT, sharedNumber INT, describe VARCHAR2(100), videourl VARCHAR2(100),type VARCHAR2(2))");
	       // 直播列表
	       db.execSQL("CREATE TABLE IF NOT EXISTS livechannels(id INT, name VARCHAR2(100),icon VARCHAR2(150),videourl VARCHAR2(100),remark VARCHAR2(40))");
	       // 个频直播节目单
	       db.execSQL("CREATE TABLE IF NOT EXISTS liveprograms(id VARCHAR2(20), liveid  int,playtime VARCHAR2(40),program VARCHAR2(40))");
	       // 数字频道分类
	       db.execSQL("CREATE TABLE IF NOT EXISTS nolivechannels(typeCode varchar2(20), typeName VARCHAR2(40),icon VARCHAR2(80))");
	       // 随手拍视频列表
	       db.execSQL("CREATE TABLE IF NOT EXISTS square(id INT, iconName VARCHAR2(100),name VARCHAR2(50),uploadtime VARCHAR2(30),author VARCHAR2(40),authorType VARCHAR2(10),regcode VARCHAR2(50),degree INT,playNumber INT, commentNumber INT, sharedNumber INT, describe VARCHAR2(100), videourl VARCHAR2(100),type VARCHAR2(2))");
	       //专题类型
		   db.execSQL("CREATE TABLE IF NOT EXISTS themetype(typeCode varchar2(20), typeName VARCHAR2(40),icon VARCHAR2(80),remark VARCHAR2(80))");
	       //系统配置信息
		   db.execSQL("CREATE TABLE IF NOT EXISTS config(weburl varchar2(40), uploadmaxsize  int,regurl varchar2(40),getpasswdurl varchar2(40))");			
		   //用户已经上传视频
		   db.execSQL("CREATE TABLE IF NOT EXISTS uploadvideos(id INT,title VARCHAR2(50),uploadTime VARCHAR2(30),icon VARCHAR2(100),playNum varchar2(10),shareNum varchar2(10),totalGrade varchar2(10),gradeNum varchar2(10),commentNum varchar2(10),status varchar2(4),usertype varchar2(10),author varchar2(20),userPhone varchar2(20),sortCode varchar2(20),filetype varchar2(5),videourl varchar2(100),infoSummary varchar2(100),infoContent varchar2(100))");
					
    }
     
	/**
	 * Nothing runs on a version change, so a device that already has the database keeps its old
	 * schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
    }
}
