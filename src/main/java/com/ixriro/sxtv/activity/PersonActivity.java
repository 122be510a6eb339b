/*
 * Runs the user account screens in one activity by swapping inflated layouts in and out of the
 * single container rel_person_main_zone. The layouts are a login panel, a personal centre listing
 * uploaded videos and followed users, grade and integral rule lists, an embedded web page, and an
 * avatar picker with preview and upload. onCreate reads the login state from shared preferences
 * and shows either the login panel or the personal centre; login, registration and logout rewrite
 * those preferences and switch panels. The return button uses pageSequence to decide which panel
 * to restore. Rule loading and avatar upload run on background threads, and upload outcomes reach
 * the UI thread through the Handler as toasts.
 */
package com.ixriro.sxtv.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.adapter.MyCareUserAdapter;
import com.ixriro.sxtv.adapter.MyUploadVideoAdapter;
import com.ixriro.sxtv.adapter.RuleAdapter;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.CareUserInfo;
import com.ixriro.sxtv.model.ConfigInfo;
import com.ixriro.sxtv.model.MyUploadVideoInfo;
import com.ixriro.sxtv.model.UserInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.GlobleConfigService;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.widget.ModifyNickDialog;
import com.ixriro.sxtv.widget.ModifyPasswdDialog;
import com.ixriro.sxtv.widget.UserTermDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class PersonActivity extends BaseActivity {

	//登陆面板
	private View loginview;
	private EditText et_userphone;
	private EditText et_userpasswd;
	private ImageView iv_remberUser;
	private ImageView iv_remberPasswd;
	
	private Button btn_login;
	private Button btn_forgetpasswd;
	private Button btn_login_register;
	
	//注册面板
	private View registerview;
	private EditText et_username;
	private EditText et_useremail;
	private EditText et_userveritypasswd;
	private ImageView iv_isUserAgree;//确认协议
	private TextView tv_userTermsHint;//协议直接提示
	private Button btn_register_register;
	private Button btn_register_reset;
	
	//主面板
	private View mainView;
	private LinearLayout myupload_toolbar;
	private LinearLayout mycare_toolbar;
	
	private TextView tv_bar_myUpload;
	private TextView tv_bar_myCare;
	
	private Button btn_userModifyPasswd;
	private Button btn_userModifyName;
	private Button btn_userAuth;
	
	private Button btn_userGrade;
	private Button btn_userIntegral;
	private ImageView iv_user_icon;
	private ImageView iv_UserType;
	private TextView tv_user_name;
	private TextView tv_reg_time;
	private TextView tv_lastLoginTime;
	
	private ListView lv_myupload_content;
	private ListView lv_mycare_content;
	
	private MyUploadVideoAdapter uploadVideoAdapter;
	private MyCareUserAdapter careUserAdapter;
	
	/**
	 * Filled from userService for the current phone when the main panel is built, and fetched
	 * again in onResume so the adapter shows fresh data after returning from another activity.
	 */
	private List<MyUploadVideoInfo> uploadVideos;
	private List<CareUserInfo> careUsers;
	//规则面板
	private View ruleview;
	private ListView lv_rules;
	
	private RuleAdapter ruleAdapter;
	/**
	 * Raw lists filled by initThread and handed to RuleAdapter; they stay null until
	 * rulesLoadedFlag becomes 1.
	 */
	private List graderules;
	private List integralrules;
	//webinterface
	private View webInterfaceView;
	private	WebView webinterface;
	//对象
	private UserService userService;
	
	private Button btn_main_return;
	private Button btn_main_user_exit;
	private RelativeLayout rel_person_main_zone;
	/**
	 * Preferences file that holds the login state across launches: phone, status (1 means logged
	 * in), password, the remember-user flag and the user type.
	 */
	private SharedPreferences userinfo_sp;
	private SharedPreferences.Editor userinfo_editor;
	private UserInfo userinfo;
	//用户信息
	private String username;
	private String userphone;
	private String useremail;
	private String userpasswd;
	private String userveritypasswd;
	/**
	 * Toggled by the agreement checkbox on the register panel; it resets to false each time that
	 * panel is built.
	 */
	private boolean isUserAgreed;
	private boolean isRemberUser;
	private boolean isRemberPasswd;
	/**
	 * 1 means logged in. onCreate treats any other stored value, or an empty stored phone, as
	 * logged out and shows the login panel.
	 */
	private int userstatus;
	/**
	 * Persisted as SP_REMBER_USER (1 or 0). When it is 1 on startup, the login panel pre-fills the
	 * stored phone and shows the checkbox as selected.
	 */
	private int isRemberUserFlag;
	
	private ConfigInfo config;
	
	//用户头像上传
	private View userIconSelectView;
	private ImageView iv_localphoto;
	private ImageView iv_takephoto;
	private ImageView iv_usericon_image;
	private Button btn_usericon_upload;
	private RelativeLayout lin_usericon_preview_zone;
	private RelativeLayout rel_usericon_selecttype_zone;
	/**
	 * Avatar chosen in the picker. initMainPersonCenter shows it in preference to the network icon
	 * while it is non-null; destroyBitmap recycles it before a new pick.
	 */
	private Bitmap bp_usericon;
	/**
	 * Image URI from the picker or camera. The upload thread queries MediaStore with it to recover
	 * a file path.
	 */
	private Uri uri_usericon;
	//页面跳转顺序标示： 1--主页面，2--头像选择,3--图片预览,4--找回密码，5--注册
	private int pageSequence;
	
	private GlobleConfigService configService;
	
	/**
	 * Loads the grade and integral rules off the UI thread; rulesLoadedFlag tells the click
	 * handlers when the lists are ready.
	 */
	private Thread initThread;
	private Thread uploadThread;
	/**
	 * Set to 0 before initThread starts and to 1 when both rule lists are loaded. The grade and
	 * integral buttons ignore clicks until it reads 1.
	 */
	private int rulesLoadedFlag;
	
	private int mainViewInitFlag=0;
	//指示首页初始化是否完成，0，未完成，1--完成
	
	private Handler handler=new Handler(){

		// Runs on the main thread, so upload threads post a message code here instead of touching
		// views. Code 11 shows the upload-success toast and 12 the failure toast; any other code
		// is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 11:
				Toast.makeText(PersonActivity.this, R.string.hint_usericon_upload_success, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			case 12:
				Toast.makeText(PersonActivity.this, R.string.hint_usericon_upload_fail, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
		}
		}
	};

	/**
	 * Decides the first panel from the stored login state. For example, a stored phone with status
	 * 0 still opens the login panel; only a non-empty phone together with status 1 loads userinfo
	 * and goes straight to the personal centre.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.person);
		   // iv_main_refersh_button, iv_main_refersh, tv_main_title, iv_main_camera and the other
		   // title-bar views are not declared in this class, so they are superclass fields that
		   // this activity assigns and toggles per panel.
		   rel_person_main_zone=(RelativeLayout)findViewById(R.id.rel_person_main_zone);
		   iv_main_refersh_button=(ImageView)findViewById(R.id.iv_main_refersh_button);
		   iv_main_refersh=(ImageView)findViewById(R.id.iv_main_fresh);
		   tv_main_title=(TextView)findViewById(R.id.tv_main_title);
		   //设置画笔
		   tv_main_title.getPaint().setFakeBoldText(true);//笔画加粗  
         //点击刷新按钮
		  iv_main_refersh_button.setOnClickListener(this);
		   
		    iv_main_camera=(ImageView)findViewById(R.id.iv_main_camera);
		    iv_main_camera_img=(ImageView)findViewById(R.id.iv_main_camera_img);
		    
			iv_main_photo=(ImageView)findViewById(R.id.iv_main_photo);
			iv_main_photo_img=(ImageView)findViewById(R.id.iv_main_photo_img);
			
			// The camera and photo shortcuts in the title bar are hidden on every panel this
			// activity shows.
			iv_main_camera.setVisibility(View.GONE);
			iv_main_camera_img.setVisibility(View.GONE);
			iv_main_photo.setVisibility(View.GONE);
			iv_main_photo_img.setVisibility(View.GONE);
			
			btn_main_user_exit=(Button)findViewById(R.id.btn_main_user_exit);
			btn_main_user_exit.setOnClickListener(this);
			btn_main_return=(Button)findViewById(R.id.btn_main_returnmain);
			btn_main_return.setOnClickListener(this);
			
			iv_main_photo=(ImageView)findViewById(R.id.iv_main_photo);
			iv_main_photo_img=(ImageView)findViewById(R.id.iv_main_photo_img);
			
			// Context menus are registered on the title-bar camera and photo views even though
			// they start out hidden.
			this.registerForContextMenu(iv_main_camera);
			this.registerForContextMenu(iv_main_photo);
			// config supplies the register and forgot-password URLs that the web panel opens.
			config=dbmanger.getGlobalConfig();
			//---------初始化webinterface-----------
			webInterfaceView=View.inflate(this, R.layout.person_webinterface, null);
			
			userService=new UserService();
			// The editor is created once and reused; each state change is written with commit(),
			// which writes synchronously.
			userinfo_sp=getSharedPreferences(SystemConast.USERINFO_SPFILE, MODE_PRIVATE);
		    userinfo_editor=userinfo_sp.edit();
		    isRemberUserFlag=userinfo_sp.getInt(SystemConast.SP_REMBER_USER, 0);
		    userphone=userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
			userstatus=userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);
			if(userphone.equals("")||userstatus!=1){
				loginview=View.inflate(this, R.layout.login, null);
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(loginview);
				//初始化登陆
				initLoginView();
				
			}else{
			 userinfo=new UserService().getUserInfo(userphone);
			//初始化用户中心主面板
			 initPersonCenterView();
			}
		
	}
	
	/**
	 * Expects loginview to be inflated and attached already, because every lookup below searches
	 * loginview. The callers in onCreate, logout and the return button all inflate or re-add it
	 * first.
	 */
	public void initLoginView(){
		 iv_main_refersh_button.setVisibility(View.INVISIBLE);
		   iv_main_refersh.setVisibility(View.INVISIBLE);
		tv_main_title.setText(R.string.tab_title_userlogin);
		   iv_main_camera.setVisibility(View.GONE);
		    iv_main_camera_img.setVisibility(View.GONE);
		btn_main_user_exit.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		btn_main_return.setVisibility(View.GONE);
		//获取实例并设置监听器
		et_userphone=(EditText)loginview.findViewById(R.id.et_login_userphone);
		et_userpasswd=(EditText)loginview.findViewById(R.id.et_login_userpasswd);
		
		btn_login=(Button)loginview.findViewById(R.id.btn_login_login);
		btn_login.setOnClickListener(this);
		btn_forgetpasswd=(Button)loginview.findViewById(R.id.btn_login_forgetpasswd);
		btn_forgetpasswd.setOnClickListener(this);
		btn_login_register=(Button)loginview.findViewById(R.id.btn_login_register);
		btn_login_register.setOnClickListener(this);
		
		iv_remberUser=(ImageView)loginview.findViewById(R.id.iv_login_remeberuser);
		iv_remberUser.setOnClickListener(this);
		iv_remberPasswd=(ImageView)loginview.findViewById(R.id.iv_login_remeberpasswd);
		iv_remberPasswd.setOnClickListener(this);
		
		
		// Restores the remember-user checkbox from the stored flag. The phone is filled in only
		// when the user asked to be remembered.
		if(isRemberUserFlag==1){
			isRemberUser=true;
			et_userphone.setText(userphone);
			iv_remberUser.setBackgroundResource(R.drawable.selected);
		}else{
			isRemberUser=false;
			iv_remberUser.setBackgroundResource(R.drawable.unselected);
		}
		
		// Remember-password always starts unchecked, so logout clears the stored password unless
		// the user ticks it again in this session.
		isRemberPasswd=false;
		userService=new UserService();
		
	}
	//初始化用户中心主界面
	public void initPersonCenterView(){
		rulesLoadedFlag=0;
		//初始化数据
		initThread=new Thread(new Runnable(){

	

			public void run() {
				configService=new GlobleConfigService();
				graderules=configService.getGradeRules();
				integralrules=configService.getIntrgralRules();
				rulesLoadedFlag=1;
			}
			
		});
		initThread.start();
		
		//初始化界面
		mainView=View.inflate(this, R.layout.person_main, null);
		ruleview=View.inflate(this, R.layout.rule, null);
		rel_person_main_zone.removeAllViews();
		rel_person_main_zone.addView(mainView);
		initMainPersonCenter();
	}
	
	/**
	 * Binds the main panel views and rebuilds both list adapters from a fresh userService fetch.
	 * Refresh, return and upload also call it after re-adding mainView, so each call replaces the
	 * adapters and reloads the lists.
	 */
	public void initMainPersonCenter(){
		 iv_main_refersh_button.setVisibility(View.INVISIBLE);
		   iv_main_refersh.setVisibility(View.INVISIBLE);
		tv_main_title.setText(R.string.personalCenter);
		iv_main_camera.setVisibility(View.GONE);
	    iv_main_camera_img.setVisibility(View.GONE);
		btn_main_user_exit.setVisibility(View.VISIBLE);
		btn_main_return.setVisibility(View.GONE);
		// From here on onResume may refresh the lists, because the adapters below exist once this
		// method has run.
		mainViewInitFlag=1;
		//为控件赋值同时对它们添加监听器
		iv_user_icon=(ImageView)mainView.findViewById(R.id.iv_usericon);
		iv_user_icon.setOnClickListener(this);
		iv_UserType=(ImageView)mainView.findViewById(R.id.iv_UserType);
		// A user type ending in V shows the badge icon; any other type hides it.
		if(userinfo.getType().endsWith("V")){
			iv_UserType.setVisibility(View.VISIBLE);
		}else{
			iv_UserType.setVisibility(View.GONE);
		}
		tv_user_name=(TextView)mainView.findViewById(R.id.tv_UserName);
		tv_reg_time=(TextView)mainView.findViewById(R.id.tv_RegTime);
		tv_lastLoginTime=(TextView)mainView.findViewById(R.id.tv_LastLoginTime);
		
	    btn_userGrade=(Button)mainView.findViewById(R.id.btn_user_grade);
		btn_userGrade.setOnClickListener(this);
	    btn_userIntegral=(Button)mainView.findViewById(R.id.btn_user_integral);
	    btn_userIntegral.setOnClickListener(this);
		btn_userAuth=(Button)mainView.findViewById(R.id.btn_UserAuthen);
		btn_userAuth.setOnClickListener(this);
		btn_userModifyName=(Button)mainView.findViewById(R.id.btn_ModifyNickName);
		btn_userModifyName.setOnClickListener(this);
		btn_userModifyPasswd=(Button)mainView.findViewById(R.id.btn_ModifyUserPasswd);
		btn_userModifyPasswd.setOnClickListener(this);
		
		myupload_toolbar=(LinearLayout)mainView.findViewById(R.id.myinfo_toolbar);
		mycare_toolbar=(LinearLayout)mainView.findViewById(R.id.myinfo_toolbar1);
		tv_bar_myUpload=(TextView)mainView.findViewById(R.id.tv_myupload);
		tv_bar_myUpload.setOnClickListener(this);
		tv_bar_myCare=(TextView)mainView.findViewById(R.id.tv_mycare);
		tv_bar_myCare.setOnClickListener(this);
		
		lv_myupload_content=(ListView)mainView.findViewById(R.id.lv_personListContent);
		uploadVideos=userService.getMyUploadVideos(userphone);
		lv_mycare_content=(ListView)mainView.findViewById(R.id.lv_personListMyCare);
		careUsers=userService.getMyCareUser(userphone);
		
		
		
		//向dbmanager中加入上传视频表
		dbmanger.addMyUploadVideos(uploadVideos);
		
		// Both adapters receive the container, the return button and the title-bar camera views,
		// so they can switch the container content themselves.
		uploadVideoAdapter=new MyUploadVideoAdapter(this, uploadVideos,rel_person_main_zone,btn_main_return,iv_main_camera,iv_main_camera_img);
		lv_myupload_content.setAdapter(uploadVideoAdapter);
		
		careUserAdapter=new MyCareUserAdapter(this, careUsers,rel_person_main_zone,btn_main_return,iv_main_camera,iv_main_camera_img);
		careUserAdapter.setUserphone(userphone);
		careUserAdapter.setCareAdapter(careUserAdapter);
		careUserAdapter.setCareusers(careUsers);
		lv_mycare_content.setAdapter(careUserAdapter);
		
		
		// The avatar choice has three outcomes: a bitmap chosen in this session wins; otherwise a
		// non-empty icon URL is loaded asynchronously; an empty or null URL leaves the layout's
		// image in place.
		if(userinfo!=null){
			if(bp_usericon!=null){
				iv_user_icon.setImageBitmap(bp_usericon);
			}else if(userinfo.getIcon()!=null&&!userinfo.getIcon().equals("")){
				asyncImageLoader.loadDrawable(userinfo.getIcon(), new AsyncImageLoader.ImageCallback(){

					// A failed load delivers a null drawable, which is replaced by the bundled
					// default avatar so the view is never left blank after a load attempt.
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable==null){
							imageDrawable=new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.defaultavatar));
						}
						iv_user_icon.setImageDrawable(imageDrawable);
					}
	    		 
	     });
				
			}
			tv_user_name.setText(userinfo.getName());
			tv_reg_time.setText(userinfo.getRegtime());
			tv_lastLoginTime.setText(userinfo.getLastlogintime());
			// Labels are built by concatenation; for example, a grade of 3 gives "等级 3" and an
			// integral of 120 gives "积分 120".
			btn_userGrade.setText("等级 "+userinfo.getGrade());
			btn_userIntegral.setText("积分 "+userinfo.getIntegral());
		}
	}
	
	/**
	 * Reloads uploaded videos and followed users each time the activity returns to the foreground,
	 * so changes made in other screens appear. The guard skips this on the login panel, where the
	 * adapters were never created.
	 */
	protected void onResume() {
		System.out.println("resumen");
		if(mainViewInitFlag==1){
			uploadVideos=userService.getMyUploadVideos(userphone);
			uploadVideoAdapter.setVideos(uploadVideos);
			uploadVideoAdapter.notifyDataSetChanged();
			
			careUsers=userService.getMyCareUser(userphone);
			careUserAdapter.setCareusers(careUsers);
			careUserAdapter.notifyDataSetChanged();
			
		}
		
		super.onResume();
	}

	/**
	 * Shows the in-app registration form. Its fields reuse et_userphone and et_userpasswd, so
	 * whichever panel was built last owns those references.
	 */
	public void initRegisterView(){
		iv_main_refersh_button.setVisibility(View.INVISIBLE);
		iv_main_refersh.setVisibility(View.INVISIBLE);
		tv_main_title.setText(R.string.tab_title_userregister);
		iv_main_camera.setVisibility(View.INVISIBLE);
		iv_main_camera_img.setVisibility(View.INVISIBLE);
		btn_main_user_exit.setVisibility(View.INVISIBLE);
		registerview=View.inflate(this, R.layout.register, null);
		rel_person_main_zone.removeAllViews();
		rel_person_main_zone.addView(registerview);
		
		et_userphone=(EditText)registerview.findViewById(R.id.et_register_userphone);
		et_username=(EditText)registerview.findViewById(R.id.et_register_username);
		et_userpasswd=(EditText)registerview.findViewById(R.id.et_register_userpasswd);
		et_userveritypasswd=(EditText)registerview.findViewById(R.id.et_register_confirmpasswd);
		et_useremail=(EditText)registerview.findViewById(R.id.et_register_useremail);
		btn_register_register=(Button)registerview.findViewById(R.id.btn_register_register);
		btn_register_register.setOnClickListener(this);
		btn_register_reset=(Button)registerview.findViewById(R.id.btn_register_reset);
		btn_register_reset.setOnClickListener(this);
		
		iv_isUserAgree=(ImageView)registerview.findViewById(R.id.iv_register_isvingate);
		iv_isUserAgree.setOnClickListener(this);
		tv_userTermsHint=(TextView)registerview.findViewById(R.id.tv_register_hint);
		tv_userTermsHint.setOnClickListener(this);
		isUserAgreed=false;
	}
	/**
	 * pageSequence 2 makes the return button go back to the main panel. Both containers are reset
	 * so the picker choices show and the preview stays hidden until an image arrives.
	 */
	public void initUserIconSelectView(){
		userIconSelectView=View.inflate(this, R.layout.usericon, null);
		rel_person_main_zone.removeAllViews();
		rel_person_main_zone.addView(userIconSelectView);
		// The return button is looked up again from the activity layout, not from the picker
		// layout, and made visible so the user can leave the picker.
		btn_main_return=(Button)findViewById(R.id.btn_main_returnmain);
        btn_main_return.setVisibility(View.VISIBLE);
		btn_main_return.setOnClickListener(this);
		btn_main_user_exit.setVisibility(View.INVISIBLE);
		
		iv_localphoto=(ImageView)userIconSelectView.findViewById(R.id.iv_usericon_localphoto);
		iv_localphoto.setOnClickListener(this);
		iv_takephoto=(ImageView)userIconSelectView.findViewById(R.id.iv_usericon_takephoto);
		iv_takephoto.setOnClickListener(this);
		
		lin_usericon_preview_zone=(RelativeLayout)userIconSelectView.findViewById(R.id.lin_usericon_preview_zone);
		lin_usericon_preview_zone.setVisibility(View.GONE);
		rel_usericon_selecttype_zone=(RelativeLayout)userIconSelectView.findViewById(R.id.rel_usericon_selecttype_zone);
		rel_usericon_selecttype_zone.setVisibility(View.VISIBLE);
		iv_usericon_image=(ImageView)userIconSelectView.findViewById(R.id.iv_usericon_image);
		btn_usericon_upload=(Button)userIconSelectView.findViewById(R.id.btn_usericon_upload);
		btn_usericon_upload.setOnClickListener(this);
		pageSequence=2;
	}
	
	/**
	 * webInterfaceView is inflated once in onCreate and reused, so each call only points the same
	 * WebView at a new URL. The caller sets pageSequence to 4 or 5 first, which makes the return
	 * button restore the login panel.
	 */
	public void initWebInterface(String url){
		rel_person_main_zone.removeAllViews();
		btn_main_return.setVisibility(View.VISIBLE);
		btn_main_return.setOnClickListener(this);
		
		btn_main_user_exit.setVisibility(View.GONE);
		
	  webinterface=(WebView)webInterfaceView.findViewById(R.id.web_personl_interface);
	  // JavaScript is enabled because the register and password pages are loaded as full web pages
	  // inside the activity.
	  webinterface.getSettings().setJavaScriptEnabled(true);
	  // Takes touch focus so form fields on the loaded page can receive keyboard input.
	  webinterface.requestFocusFromTouch();
	  webinterface.loadUrl(url);
	  rel_person_main_zone.addView(webInterfaceView);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	   // Request code 1 comes from the gallery pick and 2 from the camera; both are started from
	   // onClick. Cancelled or failed results are ignored and the picker stays as it was.
	   if(resultCode==RESULT_OK){
		
			if(requestCode==1){
	    		   Uri uri=data.getData();
	    		   System.out.println("image url-->"+uri);
	    		   uri_usericon=uri;
	    	      ContentResolver cr=this.getContentResolver();	
	    	       try {
	    	    	   // The preview is shown and pageSequence set to 3 before decoding. A decode
	    	    	   // error therefore leaves the preview area visible with the failure toast.
	    	    	   lin_usericon_preview_zone.setVisibility(View.VISIBLE);
					  rel_usericon_selecttype_zone.setVisibility(View.GONE);
					  tv_main_title.setText(R.string.image_preview);
					  pageSequence=3;
	    	    	   InputStream in=cr.openInputStream(uri);
	    	    	   bp_usericon =BitmapFactory.decodeStream(in);
	    	    	   in.close();
	    		       // If the stream does not decode, the small bitmap some pickers return in
	    		       // the "data" extra is used. With no extras at all, the method stops after a
	    		       // toast.
	    		       if(bp_usericon==null){
						   Bundle bundle=data.getExtras();
						   if(bundle!=null){
							   bp_usericon=(Bitmap)bundle.get("data");
						   }else{
							   Toast.makeText(this, this.getString(R.string.error_usericon_get_fail), SystemConast.TOAST_DISPLAY_DURITAION).show();
							   return;
						   }
						 }
					 iv_usericon_image.setImageBitmap(bp_usericon);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, this.getString(R.string.error_usericon_get_fail), SystemConast.TOAST_DISPLAY_DURITAION).show();
					}
	    	   }//end 获取本地图片
	    		if(requestCode==2){
	    		       ContentResolver cr=this.getContentResolver();	
	    	           try {
	    	        	   // The camera wrote the full-size photo to takeImageFile through
	    	        	   // EXTRA_OUTPUT. Inserting that file into MediaStore yields a content
	    	        	   // URI, which the upload later needs to look up the file path.
	    	        	   Uri uri=Uri.parse(MediaStore.Images.Media.insertImage(cr, takeImageFile.getAbsolutePath(), null, null));
	    	        	   System.out.println("image url-->"+uri);
	    	        	   uri_usericon=uri;
	    	        	   lin_usericon_preview_zone.setVisibility(View.VISIBLE);
						  rel_usericon_selecttype_zone.setVisibility(View.GONE);
						  tv_main_title.setText(R.string.image_preview);
						  pageSequence=3;
	    	        	   InputStream in=cr.openInputStream(uri);
	    	        	   bp_usericon =BitmapFactory.decodeStream(in);
	    	        	   in.close();
	    	        	   // Same fallback as the gallery branch: the camera's "data" thumbnail is
	    	        	   // used when the saved file cannot be decoded.
	    	        	   if(bp_usericon==null){
	    	        		   Bundle bundle=data.getExtras();
	    	        		   if(bundle!=null){
	    	        			   bp_usericon=(Bitmap)bundle.get("data");
	    	        		    }else{
	    	        		    	Toast.makeText(this, this.getString(R.string.error_usericon_get_fail), SystemConast.TOAST_DISPLAY_DURITAION).show();
	    	        		    	return;
	    	        		    }
	    	        	     }
						  iv_usericon_image.setImageBitmap(bp_usericon);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, this.getString(R.string.error_usericon_get_fail), SystemConast.TOAST_DISPLAY_DURITAION).show();
						}
	    	   	 }//end 照相
	       }//end if resultOk
		
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Flips the remember-user state and commits the flag at once, so the choice survives even
		// if the user never logs in.
		case R.id.iv_login_remeberuser:
			if(isRemberUser){
				isRemberUser=false;
				isRemberUserFlag=0;
				iv_remberUser.setBackgroundResource(R.drawable.unselected);
				userinfo_editor.putInt(SystemConast.SP_REMBER_USER, 0);
				userinfo_editor.commit();
			}else{
				isRemberUser=true;
				isRemberUserFlag=1;
				iv_remberUser.setBackgroundResource(R.drawable.selected);
				userinfo_editor.putInt(SystemConast.SP_REMBER_USER, 1);
				userinfo_editor.commit();
			}
			
			break;
		// Unlike remember-user, this choice is kept only in memory and is read at logout.
		case R.id.iv_login_remeberpasswd:
			if(isRemberPasswd){
				isRemberPasswd=false;
				iv_remberPasswd.setBackgroundResource(R.drawable.unselected);
			}else{
				isRemberPasswd=true;
				iv_remberPasswd.setBackgroundResource(R.drawable.selected);
			}
			
			break;
		case R.id.btn_login_login:
			// Phone and password are checked in order, and the first empty one stops the login
			// with its own toast.
			userphone=et_userphone.getText().toString();
			if(userphone==null||userphone.equals("")){
				Toast.makeText(this, R.string.error_nophone, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			userpasswd=et_userpasswd.getText().toString();
			if(userpasswd==null||userpasswd.equals("")){
				Toast.makeText(this, R.string.error_nopasswd, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			
			String retvalue=userService.userLogin(userphone, userpasswd);
			// The reply is split on a literal pipe; the regex needs the escape, because a bare |
			// would split between every character. The first field decides: "0" shows the failure
			// toast, "1" logs in, and any other value does nothing.
			String[] retarray=retvalue.split("\\|");
			if(retarray[0].equals("0")){
			   Toast.makeText(this, R.string.error_login_fail, SystemConast.TOAST_DISPLAY_DURITAION).show();
			 	break;
			}else if(retarray[0].equals("1")){
			  Toast.makeText(this, R.string.hint_login_success, SystemConast.TOAST_DISPLAY_DURITAION).show();
			  // On success the profile is fetched, all login state is committed, and the personal
			  // centre replaces the login panel. The next launch therefore skips the login screen.
			  userinfo=new UserService().getUserInfo(userphone);
			  userstatus=1;
			  
			  userinfo_editor.putString(SystemConast.SP_USERPHONE, userphone);
			  userinfo_editor.putInt(SystemConast.SP_USERSTATUES, userstatus);
			  userinfo_editor.putString(SystemConast.SP_USERPASSWD, userpasswd);
			  userinfo_editor.putInt(SystemConast.SP_REMBER_USER, isRemberUserFlag);
			  String usertype=userinfo.getType();
			  userinfo_editor.putString(SystemConast.SP_USER_ISVIP, usertype);
			  userinfo_editor.commit();
			  initPersonCenterView();
			
			}
			
			break;
		case R.id.btn_login_forgetpasswd:
			//切换到找回密码页面
			String forgetpasswdurl=config.getGetPasswdURL();
			pageSequence=4;
			initWebInterface(forgetpasswdurl);
			break;
		case R.id.btn_login_register:
			//切换到注册页面
			String regurl=config.getRegURL();
			pageSequence=5;
			initWebInterface(regurl);
			break;
		case R.id.btn_main_user_exit:
			  //切换回登陆页面
			  userstatus=0;
			  userinfo_editor.putInt(SystemConast.SP_USERSTATUES, userstatus);
			  
			  if(!isRemberUser){
				  userinfo_editor.putString(SystemConast.SP_USERPHONE, "");
				  userinfo_editor.putInt(SystemConast.SP_REMBER_USER, isRemberUserFlag);
			  }
			  if(!isRemberPasswd){
				  userinfo_editor.putString(SystemConast.SP_USERPASSWD, "");
			  }
			  userinfo_editor.commit();
			
			loginview=View.inflate(this, R.layout.login, null);
			rel_person_main_zone.removeAllViews();
			rel_person_main_zone.addView(loginview);
			//初始化登陆
			initLoginView();
			break;
		case R.id.btn_register_reset:
			//清空注册输入
			et_userphone.setText("");
			et_username.setText("");
			et_userpasswd.setText("");
			et_userveritypasswd.setText("");
			et_useremail.setText("");
			break;
		case R.id.btn_register_register:
			// Phone, name, password, confirmation and email are checked in that order, and the
			// first empty one stops with its own toast. Only then are the two password entries
			// compared.
			userphone=et_userphone.getText().toString();
			if(userphone==null||userphone.equals("")){
				Toast.makeText(this, R.string.error_nophone, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			
			username=et_username.getText().toString();
			if(username==null||username.equals("")){
				Toast.makeText(this, R.string.error_noname, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			userpasswd=et_userpasswd.getText().toString();
			if(userpasswd==null||userpasswd.equals("")){
				Toast.makeText(this, R.string.error_nopasswd, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			userveritypasswd=et_userveritypasswd.getText().toString();
			if(userveritypasswd==null||userveritypasswd.equals("")){
				Toast.makeText(this, R.string.error_noconfirmpasswd, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			useremail=et_useremail.getText().toString();
			if(useremail==null||useremail.equals("")){
				Toast.makeText(this, R.string.error_noemail, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			
			if(!userpasswd.equals(userveritypasswd)){
				Toast.makeText(this, R.string.error_passwdnosame, SystemConast.TOAST_DISPLAY_DURITAION).show();
				break;
			}
			//注册用户
			
			String registerStatues=userService.userRegister(userphone, username, userpasswd, useremail);
			System.out.println("return-->"+registerStatues+"   login statues--->"+registerStatues.split("\\|")[0]);
			if(registerStatues.split("\\|")[0].equals("0")){
				Toast.makeText(this, R.string.error_register_fail, SystemConast.TOAST_DISPLAY_DURITAION).show();
			    break;
			}else if(registerStatues.split("\\|")[0].equals("1")){
				Toast.makeText(this, R.string.hint_register_success, SystemConast.TOAST_DISPLAY_DURITAION).show();
				  userinfo=new UserService().getUserInfo(userphone);
				  userstatus=1;
				  userinfo_editor.putString(SystemConast.SP_USERPHONE, userphone);
				  userinfo_editor.putInt(SystemConast.SP_USERSTATUES, userstatus);
				  userinfo_editor.putString(SystemConast.SP_USERNAME, username);
				  userinfo_editor.putString(SystemConast.SP_USERPASSWD, userpasswd);
				  userinfo_editor.commit();
				  initPersonCenterView();

			}
			
			break;
		// Besides the agreement state, this toggle writes isRemberUserFlag, which a later login
		// commits to preferences.
		case R.id.iv_register_isvingate:
			if(isUserAgreed){
				isUserAgreed=false;
				iv_isUserAgree.setBackgroundResource(R.drawable.unselected);
				isRemberUserFlag=0;
			}else{
				isUserAgreed=true;
				iv_isUserAgree.setBackgroundResource(R.drawable.selected);
				isRemberUserFlag=1;
			}
			break;
		case R.id.tv_register_hint:
			new UserTermDialog(this).show();
			break;
		// The refresh icon is made visible only on the rule pages. Pressing it puts mainView back
		// and rebuilds it, which also reloads both lists.
		case R.id.iv_main_refersh_button:
			//刷新数据
			rel_person_main_zone.removeAllViews();
			rel_person_main_zone.addView(mainView);
			initMainPersonCenter();
			break;
		case R.id.btn_main_returnmain:
			// The pageSequence values map to targets: 2 (picker) and 3 (preview) return to the
			// main panel; 4 and 5 (web pages) return to the login panel, re-adding the stored
			// loginview. Any other value, including the initial 0, also goes to the main panel.
			if(this.pageSequence==2||this.pageSequence==3){
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(mainView);
				initMainPersonCenter();
			}else if(this.pageSequence==4||this.pageSequence==5){
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(loginview);
				initLoginView();
			}else{
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(mainView);
				initMainPersonCenter();
			}
		
			break;
		case R.id.iv_usericon:
			initUserIconSelectView();
			break;
		case R.id.btn_user_grade:
			// A click before initThread finishes is silently ignored; the user must tap again
			// later. Type 1 tells RuleAdapter these are grade rules.
			if(rulesLoadedFlag==1){
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(ruleview);
				lv_rules=(ListView)ruleview.findViewById(R.id.lv_rules);
				ruleAdapter=new RuleAdapter(this, graderules,1);
				lv_rules.setAdapter(ruleAdapter);
				iv_main_refersh_button.setVisibility(View.VISIBLE);
				   iv_main_refersh.setVisibility(View.VISIBLE);
				tv_main_title.setText(R.string.title_graderule);
				   
				btn_main_user_exit.setVisibility(View.INVISIBLE);
				 iv_main_camera.setVisibility(View.INVISIBLE);
				  iv_main_camera_img.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_user_integral:
			if(rulesLoadedFlag==1){
				rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(ruleview);
				lv_rules=(ListView)ruleview.findViewById(R.id.lv_rules);
				// Type 2 selects the integral-rule form in RuleAdapter; otherwise the layout
				// switch matches the grade case.
				ruleAdapter=new RuleAdapter(this, integralrules,2);
				lv_rules.setAdapter(ruleAdapter);
					iv_main_refersh_button.setVisibility(View.VISIBLE);
					   iv_main_refersh.setVisibility(View.VISIBLE);
					tv_main_title.setText(R.string.title_integralrule);
					btn_main_user_exit.setVisibility(View.INVISIBLE);
					 iv_main_camera.setVisibility(View.INVISIBLE);
					  iv_main_camera_img.setVisibility(View.INVISIBLE);
				
			}
			break;
		case R.id.btn_ModifyNickName:
			// The dialog gets the name TextView along with the old name and phone.
			ModifyNickDialog nickDialog=new ModifyNickDialog(this,tv_user_name);
			nickDialog.setOld_nickname(userinfo.getName());
			nickDialog.setUserphone(userinfo.getPhone());
			nickDialog.show();
			break;
			//密码修改功能
		case R.id.btn_ModifyUserPasswd:
			ModifyPasswdDialog passwdDialog=new ModifyPasswdDialog(this);
			// userpasswd holds the password typed at login or registration in this activity
			// instance; on the startup path where onCreate skips the login panel, it is not
			// assigned.
			passwdDialog.setOldPasswd(this.userpasswd);
			passwdDialog.setUserphone(userinfo.getPhone());
			passwdDialog.show();
			break;
		case R.id.tv_myupload:
			// The two tabs share one area: each click shows one toolbar and list and hides the
			// other pair.
			myupload_toolbar.setVisibility(View.VISIBLE);
			mycare_toolbar.setVisibility(View.GONE);
			lv_myupload_content.setVisibility(View.VISIBLE);
			lv_mycare_content.setVisibility(View.GONE);
			break;
		case R.id.tv_mycare:
			myupload_toolbar.setVisibility(View.INVISIBLE);
			mycare_toolbar.setVisibility(View.VISIBLE);
			lv_myupload_content.setVisibility(View.GONE);
			lv_mycare_content.setVisibility(View.VISIBLE);
			
			break;
		case R.id.iv_usericon_localphoto:
			// The previous preview bitmap is recycled before a new pick, so only one decoded
			// avatar is held at a time.
			this.destroyBitmap();
            Intent pickIntent=new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(pickIntent,1);
			
			break;
		case R.id.iv_usericon_takephoto:
			this.destroyBitmap();
            //获取SD卡状态
			String state=Environment.getExternalStorageState();
			//判断SD卡是否可用
			if(state.equals(Environment.MEDIA_MOUNTED)){
				  //获取保存图片的路径
			    String imageDirPath=Environment.getExternalStorageDirectory().getAbsolutePath()+SystemConast.TEM_FILE_PATH;
			    File imageDir=new File(imageDirPath);
			    if(!imageDir.exists()){
			    	// mkdir creates only the last directory level, so this relies on the parent
			    	// path already existing.
			    	imageDir.mkdir();
			    }
			    // The current time in milliseconds names the file, so each capture gets a new .jpg
			    // instead of overwriting an earlier one.
			    String imageFilePath=imageDirPath+System.currentTimeMillis()+".jpg";		
			    takeImageFile=new File(imageFilePath);
			    Uri imageFileUri=Uri.fromFile(takeImageFile);
			    System.out.println("photo save path-->"+imageDirPath);
			    //获取系统的照相intent;
			    Intent captureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    //设置图片的save path
			    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			    startActivityForResult(captureIntent,2);
			}else{
				Toast.makeText(this, R.string.error_no_sdcard, SystemConast.TOAST_DISPLAY_DURITAION).show();
			   return;	
			}
			
			break;
		case R.id.btn_usericon_upload:
			 // The outer thread only starts an inner thread that does the work. The inner thread
			 // turns the stored URI into a file path through the MediaStore DATA column, then
			 // uploads it. A reply starting with "1|" counts as success; any other reply, or any
			 // exception such as a missing cursor row, sends the failure code.
			 uploadThread=new Thread(new Runnable(){

					public void run() {
                          try{
                        	  Thread iconUploadThread=new Thread(new Runnable(){

								public void run() {
								  try{
									userService=new UserService();
									//获取图片的绝对路径
									String[] proj={MediaStore.Images.Media.DATA};
									Cursor cursor=managedQuery(uri_usericon, proj, null, null, null);
									int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									cursor.moveToFirst();
									String path=cursor.getString(column_index);
                                    System.out.println("image path-->"+path);
                                    System.out.println("userphone-->"+userphone);
									// The upload always passes ".png" as the extension, whatever
									// format the chosen image has.
									String retvalue=userService.uploadUserIcon(userphone, path, ".png");
									PersonActivity.this.handler.sendEmptyMessage(retvalue.startsWith("1|")?SystemConast.HAN_MESSAGETYPE_USERICON_UPLOAD_SUCCESS:SystemConast.HNA_MESSAGETYPE_USERICON_UPLOAD_FAIL);
								  }catch(Exception ex){
									//图片已无法读取（例如已从图库删除），上传失败
									ex.printStackTrace();
									PersonActivity.this.handler.sendEmptyMessage(SystemConast.HNA_MESSAGETYPE_USERICON_UPLOAD_FAIL);
								  }
								}
                        		  
                          });
                            iconUploadThread.start();
                        		    
                        		
                          }catch(Exception ex){
                        	  ex.printStackTrace();
                          }
					}
				});
			 uploadThread.start();
			 // The main panel is restored right after the thread starts, without waiting for the
			 // upload. The new avatar shows at once, and the upload result arrives later as a
			 // toast.
			 rel_person_main_zone.removeAllViews();
				rel_person_main_zone.addView(mainView);
				initMainPersonCenter();
				//立即显示新选择的头像
				iv_user_icon.setImageBitmap(bp_usericon);
			break;
		}
		
		
	}
	/**
	 * Recycles the avatar bitmap and drops the reference, so initMainPersonCenter falls back to
	 * the network icon. A bitmap that is already recycled is left as it is.
	 */
	private void destroyBitmap() {
		if(bp_usericon!=null&&!bp_usericon.isRecycled()){
			bp_usericon.recycle();
			bp_usericon=null;
		}
	}
	
}
