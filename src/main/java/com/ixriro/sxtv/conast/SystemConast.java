package com.ixriro.sxtv.conast;

/**
 * These are shared application constants. Every field but ADV_THREAD_UPDATE (a case label) is
 * public static but not final, so any class can reassign it at runtime and every later reader sees
 * the new value.
 */
public class SystemConast {
	
	/**
	 * 启动画面跳转标志
	 */
	public static int LOADSTATUS = 0;
	/**
	 * 广告线程执行标志位
	 */
	public static final int ADV_THREAD_UPDATE = 0;
	
	
	/**
	 * 上传视频的最大长度
	 */
	public static int UPLOAD_FILE_MAX_LENGTH = 2000000;
	
	/**
	 * 所有表是否初始化标志
	 */
	public static int INITALLTABLE_INITFALG = 0;
	/**
	 * 优秀视频是否初始化标志
	 */
	public static int WODERFULVIDEOS_INITFLAG = 1;
	/**
	 * 有直播源的频道是否初始化标志
	 */
	public static int LIVECHANNEL_INITFLAG = 2;
	/**
	 * 无直播源的频道是否初始化标志
	 */
	public static int NOLIVECHANNEL_INITFLAG = 3;
	/**
	 * 广场是否初始化标志
	 */
	public static int SQUAREVIDEOS_INITFLAG = 4;
	/**
	 * 主题是否初始化标志
	 */
	public static int THEMEVIDEO_INITFLAG = 5;
	/**
	 * 全局配置
	 */
	public static int GLOBAL_CONFIG_INITFLAG = 6;
	/**
	 * 启动画面
	 */
	public static int HOME_ADV_IMAGES_INITFLAG = 7;
	
	/**
	 * 登录画面是否初始化标志
	 */
	public static int START_IMAGES_INITFLAG = 8;
	/**
	 * logo页面初始化完毕
	 */
	public static int INIT_FINISH = 99;
	
	/**
	 * 数据库
	 */
	public static String DBNAME = "itv.db";
	public static int DBVERSION = 1;
	
	/**
	 * 用户信息存储
	 */
	public static String USERINFO_SPFILE = "userinfo";
	/**
	 * These are keys inside the USERINFO_SPFILE preferences file.
	 */
	public static String SP_USERPHONE = "userphone";
	public static String SP_USERNAME = "username";
	public static String SP_USERPASSWD = "userpasswd";
	public static String SP_USERSTATUES = "userstatus";
	public static String SP_REMBER_USER = "isRemberUser";
	public static String SP_USER_ISVIP = "isVIP";
	/**
	 * 登录画面背景
	 */
	public static String SP_LOGIN_BACKGROUD = "loadingbackgroud";
	public static String SP_ADV_IMAGES = "adv_images";
	
	/**
	 * 网站地址
	 */
	public static String WEBURL = "http://www.tvportal.example";

	/**
	 * 资源下载情况
	 */
	public static String RES_BASE_PATH = "/itv/download/";
	/**
	 * 广告图片文件路径
	 */
	public static String RES_ADV_PATH = "/itv/advertisement/";
	/**
	 * 视频下载路径
	 */
	public static String RES_VIDEO_PATH = "/itv/videos/";
	/**
	 * 临时文件路径
	 */
	public static String TEM_FILE_PATH = "/itv/temp/";
	
	/**
	 * 公共webservices参数
	 */
	public static String NAMESPACE = "http://webservices.tvportal.example/";
	/**
	 * WSDL address of the web service, on the same host as NAMESPACE.
	 */
	public static String WSDLURL = "http://webservices.tvportal.example/service.asmx?WSDL";
	/**
	 * This is a page address rather than a SOAP method name, unlike the method entries that
	 * follow.
	 */
	public static String VIDEOCOMMENT_URL = "http://webservices.tvportal.example/User_Comment_Upload_Video.aspx";
	/**
	 * 获取精彩视频方法名
	 */
	public static String WONDERMETHOD = "video_recommend_list";
	/**
	 * 根据分类名称获取分类下的视频列表
	 */
	public static String VIDEO_LIST = "video_list";
	/**
	 * 获取有直播源的频道列表信息
	 */
	public static String LIVECHANNLE = "live_list";
	/**
	 * 获取点播分类信息
	 */
	public static String DIANBOTYPE = "video_sort";
	/**
	 * 获取主题分类信息
	 */
	public static String THEME_TYPE_FUN = "theme_sort";
	/**
	 * 获取用户密码
	 */
	public static String GET_USER_FORGET_PASSWD = "User_Get_Password";
	/**
	 * 用户登陆
	 */
	public static String USER_LOGIN = "user_Login";
	/**
	 * 用户注册
	 */
	public static String USER_REGISTER = "user_Register";
	/**
	 * 用户信息
	 */
	public static String USER_INFO = "user_info";
	/**
	 * SOAP验证头
	 */
	public static String SOAP_HEAD = "authenticationSoapHeader";
	/**
	 * 用户信息修改--修改昵称
	 */
	public static String MODIFYNICKNAME = "User_Edit_Nickname";
	/**
	 * 用户信息修改--修改密码
	 */
	public static String MODIFYPASSWD = "User_Edit_Password";
	/**
	 * 获取直播频道节目单
	 */
	public static String LIVECHANNEL_PROGRAM = "live_content";
	/**
	 * 等级规则
	 */
	public static String GRADE_RULES = "Global_Grade_Rules";
	/**
	 * 积分规则
	 */
	public static String INTEGRAL_RULES = "Global_Integral_Rules";
	/**
	 * 视频分享
	 */
	public static String VIDEOSHARE = "video_share";
	/**
	 * 用户头像上传
	 */
	public static String USERICON_UPLOAD = "User_Upload_Face";
	/**
	 * 全局变量配置
	 */
	public static String GLOBAL_CONFIG = "Global_Config";
	/**
	 * 视频评论列表
	 */
	public static String VIDEO_COMMENT_LIST = "video_comment_list";
	/**
	 * 视频评论列表(精彩评论)
	 */
	public static String VIDEO_COMMENT = "video_comment";
	/**
	 * 关注用户
	 */
	public static String CARE_USER = "Care_user";
	/**
	 * 取消关注用户
	 */
	public static String CANCEL_CARE_USER = "Delete_Care_user";
	/**
	 * 我的上传视频
	 */
	public static String MY_UPLOAD_VIDEOS = "My_video_list";
	/**
	 * 我关注的用户列表
	 */
	public static String MY_CARE_USERS = "My_Care_User";
	/**
	 * 用户上传视频
	 */
	public static String USER_UPLOAD_VIDEO = "User_Upload_Video";
	/**
	 * 获取定制频道列表
	 */
	public static String MY_CHANNEL_LIST = "my_channel_list";

	
	////////////////////广告轮播///////////////
	/**
	 * 启动画面图片
	 */
	public static String GET_HOME_IMAGES = "GethomeImages";
	/**
	 * 登陆画面广告背景图
	 */
	public static String GET_LOGIN_BACKPAGES = "GetLoginBackPage";
	////////////////////////////////////////////////
	
	/**
	 * 每次请求数据大小
	 */
	public static int PAGESIZE = 10;
	/**
	 * Page size for a category's video list and for paging the cached video tables.
	 */
	public static int INITPAGESIZE = 6;
	
	/**
	 * These fragments start with "and", so they only work appended after an existing WHERE
	 * condition, with a space before them. The trailing % makes each one a prefix match on
	 * sort_identifier.
	 */
	public static String SQUARE_CONDITION = "and sort_identifier like  'guangchang%'";
	public static String THEME_CONDITION = "and sort_identifier like 'theme%'";

	
	/**
	 * 菜单ID属性
	 */
	public static int MENU_PERSONAL_ID = 1;
	/**
	 * Menu item IDs for login, register and about.
	 */
	public static int MENU_LOGIN_ID = 2;
	public static int MENU_REGISTER_ID = 3;
	public static int MENU_ABOUNT_ID = 4;
	/**
	 * 消息显示
	 */
	public static int TOAST_DISPLAY_DURITAION = 10;
	
	/**
	 * 用户相关参数存储文件
	 */
	public static String USER_PARAMETER_FILE = "UserParameter";
	/**
	 * 临时存储目录
	 */
	public static String TMP_PATH = "itv";
	/**
	 * 下载文件大小获取等待时间
	 */
	public static int GET_CONTENT_LENGTH = 100;
	/**
	 * 指定手机号码
	 */
	public static String USER_PHONE_PARAMETER = "userphone";
	public static String USER_NAME_PARARMETER = "username";
	public static String USER_LOGIN_TIME = "logintime";
	
	////////////////////activity之间传参///////////////
	/**
	 * 视频ID
	 */
	public static String INTENT_VIDEOID = "videoid";
	
	public static String INTENT_USERPHONE = "userphone";
	
	/**
	 * handle消息
	 */
	public static int HAN_MESSAGETYPE_USERICON_UPLOAD_SUCCESS = 11;
	/**
	 * Handler message: the user icon upload failed.
	 */
	public static int HNA_MESSAGETYPE_USERICON_UPLOAD_FAIL  = 12;
	
	/**
	 * HOME界面显示数据传递
	 */
	public static String INTENT_PARAR_HOMEVIDEOS = "home_videos";

}
