/*
 * Drives a three-level theme browser inside the single container lin_viewcontainer. The levels are
 * the theme type list from the local database, the videos of one theme fetched over the network,
 * and one video's detail screen. The field state records the current level (0, 1, 2), and both
 * onItemClick and the return button branch on it. initContentView fetches on a worker thread and
 * only attaches its screen when the result is posted back. The detail screen stores the author
 * account and video URL for the follow and play clicks.
 */
package com.ixriro.sxtv.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.adapter.ThemeContentAdapter;
import com.ixriro.sxtv.adapter.ThemeTypeAdapter;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ThemeTypeInfo;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.ThemeService;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

import java.util.List;

public class ThemeActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private UserService userService;//关注操作
    private WonderfulVideoWebService videoService;//视频管理
    private ThemeService themeService;
    private ThemeContentAdapter contentAdapter;//主题视频列表适配器
    private ThemeTypeAdapter themeAdapter;//主题查看界面适配器
    
    private List<VideoInfo> videos;//视频列表
    private List<ThemeTypeInfo>themeTypes;//主题列表
    
	private View themeMainView;//主题查看界面
	private ListView lv_themeTypes;//ListView：列出热门主题类型
    
    private View themeContentView;//主题视频缩略图列表
    private ListView lv_themeContent;
    private TextView tv_theme_nocontent;
    
	private View videoDetailView;//单个视频播放界面
	private ImageView iv_video_preview;
	private TextView tv_video_author;// 视频作者的名称
	private TextView tv_video_author_degree;//视频作者的等级
	private Button btn_video_care;// 关注
	private String care_user_phone;// 所关注作者手机号

	/**
	 * Only 0 and 1 react to list clicks; at 2 no list is on screen, and the return button steps
	 * back one level from 1 or 2.
	 */
	public int state;//状态，用于标记当前用户的界面操作 0.热门主题类型 1.主题资源列表界面 2.视频播放界面
	/**
	 * Saved so returning from a detail screen can rebuild the same theme's list, which triggers a
	 * new network fetch.
	 */
	private int currentThemePosition;
	/**
	 * Reset to 1 on each theme open and read from the worker thread, so only the first page is
	 * ever requested.
	 */
	private int curPageNo;//当前页码数
	private String currentVideoURL;//视频地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme);
		
		iv_main_refersh_button = (ImageView)findViewById(R.id.iv_main_refersh_button);
		iv_main_refersh = (ImageView)findViewById(R.id.iv_main_fresh);
		iv_main_refersh_button.setOnClickListener(this);
		tv_main_title = (TextView)findViewById(R.id.tv_main_title);
		tv_main_title.getPaint().setFakeBoldText(true);//设置TextView的字体加粗
		btn_main_returnmain = (Button)findViewById(R.id.btn_main_returnmain);
		btn_main_returnmain.setOnClickListener(this);
		iv_main_camera = (ImageView)findViewById(R.id.iv_main_camera);
		iv_main_camera.setOnClickListener(this);
		iv_main_camera_img = (ImageView)findViewById(R.id.iv_main_camera_img);
		iv_main_photo = (ImageView)findViewById(R.id.iv_main_photo);
		iv_main_photo_img = (ImageView)findViewById(R.id.iv_main_photo_img);
		iv_main_camera.setOnClickListener(this);
		iv_main_photo.setOnClickListener(this);
		// Header widgets above are inherited fields and must be bound before initMainView changes
		// their visibility.
		lin_viewcontainer = (LinearLayout)findViewById(R.id.lin_theme_viewcontainer);
		
		// Both list screens are inflated once here and reused, so their ListViews keep identity
		// across navigation.
		themeMainView = View.inflate(this, R.layout.theme_main, null);
		themeContentView = View.inflate(this, R.layout.theme_video_content, null);
		
		//默认显示热门主题
		initMainView();
		
	}

	/**
	 * 初始化主要界面，显示热门类型
	 */
	public void initMainView() {
		iv_main_refersh_button.setVisibility(View.GONE);
		iv_main_refersh.setVisibility(View.GONE);
		tv_main_title.setText(R.string.tab_item_theme);
		btn_main_returnmain.setVisibility(View.GONE);
		
		iv_main_camera.setVisibility(View.VISIBLE);
		iv_main_camera_img.setVisibility(View.VISIBLE);
		
		iv_main_photo.setVisibility(View.VISIBLE);
		iv_main_photo_img.setVisibility(View.VISIBLE);
		lin_viewcontainer.removeAllViews();//移除原有界面
		lv_themeTypes = (ListView)themeMainView.findViewById(R.id.lv_theme_type);//主要的热门类型列表
		lv_themeTypes.setOnItemClickListener(this);
		// Created here because initContentView, reachable only from this screen, uses it on its
		// worker thread.
		videoService = new WonderfulVideoWebService();
		state = 0;
		//从本地数据库中获取主题类型
		themeTypes = dbmanger.getThemeType();
		// Theme positions from onItemClick index themeTypes, so the adapter must be built from
		// this exact list.
		themeAdapter = new ThemeTypeAdapter(this, themeTypes);
		lv_themeTypes.setAdapter(themeAdapter);
		lin_viewcontainer.addView(themeMainView);
		
	}
	
	/**
	 * 显示热门主题内容界面
	 * @param position 位置
	 */
	public void initContentView(int position) {
		// Stored before anything else so the return button from detail can call back with the same
		// position.
		currentThemePosition = position;
		iv_main_refersh_button.setVisibility(View.GONE);
		iv_main_refersh.setVisibility(View.GONE);
		btn_main_returnmain.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		// The container stays empty until the fetch finishes and the content view is added on the
		// UI thread.
		lin_viewcontainer.removeAllViews();
		lv_themeContent = (ListView)themeContentView.findViewById(R.id.lv_theme_content);//视频内容
		lv_themeContent.setOnItemClickListener(this);
		tv_theme_nocontent = (TextView)themeContentView.findViewById(R.id.tv_theme_nocontent);
		
		state = 1;
		// The position refers to themeTypes as loaded by the latest initMainView.
		String typecode = themeTypes.get(position).getTypecode();
		String typename = themeTypes.get(position).getTypename();
        tv_main_title.setText(typename);
        curPageNo = 1;
        // 转义单引号，避免类型码破坏查询条件
        String safeTypecode = typecode == null ? null : typecode.replace("'", "''");
        // Example: typecode a'b becomes a''b, giving condition and sort_identifier like '%a''b%',
        // which matches any sort identifier containing that code.
        final String condition = "and sort_identifier like '%" + safeTypecode + "%'";
        System.out.println("condition--->"+condition);
        // 在工作线程中获取视频（主线程不能访问网络），取到后显示列表
        new Thread(new Runnable() {
        	public void run() {
        		// The network call runs off the main thread; the page size comes from
        		// SystemConast.GET_CONTENT_LENGTH.
        		final List<VideoInfo> found = videoService.getRecommendVideos(curPageNo, SystemConast.GET_CONTENT_LENGTH, condition, "", "");
        		runOnUiThread(new Runnable() {
        			public void run() {
        				// videos is assigned on the UI thread together with the adapter, so item
        				// positions and the displayed rows always agree.
        				videos = found;
        				// An empty result shows the no-content text and hides the list instead of
        				// building an adapter.
        				if(videos.size()==0){
        					tv_theme_nocontent.setVisibility(View.VISIBLE);
        					lv_themeContent.setVisibility(View.GONE);
        				}else{
        					tv_theme_nocontent.setVisibility(View.GONE);
        					lv_themeContent.setVisibility(View.VISIBLE);
        					// The current state value (1 at this point) is passed into the adapter
        					// along with the header widgets.
        					contentAdapter = new ThemeContentAdapter(ThemeActivity.this, videos, lin_viewcontainer, btn_main_returnmain, iv_main_camera, iv_main_camera_img,state, iv_main_photo, iv_main_photo_img);
        					lv_themeContent.setAdapter(contentAdapter);	
        				}
        				
        				// Added in both branches so the screen appears whether or not videos were
        				// found.
        				lin_viewcontainer.addView(themeContentView);
        			}
        		});
        	}
        }).start();
	}

	
	/**
	 * 显示单个视频源
	 * @param position 位置
	 */
	public void initVideoDeatilView(int position){
		
		// position indexes the videos list shown by the theme content adapter.
		VideoInfo video = videos.get(position);//获取当前点击项
		//头部按钮栏布局
		iv_main_refersh_button.setVisibility(View.GONE);
		iv_main_refersh.setVisibility(View.GONE);
		btn_main_returnmain.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		tv_main_title.setText(video.getName());
		// Setting state 2 makes further list clicks do nothing and routes return back to the theme
		// content list.
		state = 2;
		
		//视频详细信息界面
		videoDetailView = View.inflate(this, R.layout.video_detail, null);
		//移除原有界面
		lin_viewcontainer.removeAllViews();
		// The author account is read for the follow click; an empty value falls back to the fixed
		// account below.
		care_user_phone = video.getRegcode();
		if (care_user_phone.equals("")) {
			// 系统管理员账号
			care_user_phone = "13800000000";
		}
		//填充视频作者
		tv_video_author = (TextView)videoDetailView.findViewById(R.id.tv_video_author);
		tv_video_author.setText(video.getAuthor());
		//填充作者等级
		tv_video_author_degree = (TextView)videoDetailView.findViewById(R.id.tv_video_author_degree);
		tv_video_author_degree.setText("等级: " + video.getDegree() + "级");
		//处理关注按钮
		btn_video_care = (Button)videoDetailView.findViewById(R.id.btn_video_care);
		btn_video_care.setOnClickListener(this);
		//填充视频预览图
		iv_video_preview = (ImageView)videoDetailView.findViewById(R.id.iv_video_preview);
		String iconPath = video.getIconName();
		//进行异步加载，同时修改预览图
		asyncImageLoader.loadDrawable(iconPath, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// Missing images fall back to the bundled pic01 drawable.
				if(imageDrawable==null){
					imageDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pic01));
				}
				iv_video_preview.setImageDrawable(imageDrawable);
			}
			
		});
		iv_video_preview.setOnClickListener(this);
		currentVideoURL = video.getVideourl();//保存当前播放url地址
		//添加视频详细信息界面
		lin_viewcontainer.addView(videoDetailView);
		
	}
	
	/**
	 * 列表监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Level 0 opens a theme's video list; level 1 opens a single video; other states ignore
		// the click.
		if (state==0) {
			initContentView(position);//显示主题内容缩略图
		}
		else if(state==1){
			initVideoDeatilView(position);//进入单个视频播放界面
		}
		
	}
	

	
	@Override
	public void onClick(View v) 
	{//初始化基类中的监听方法（菜单栏）
		// Shared menu clicks are handled by the base class before this screen's own cases.
		super.onClick(v);
		switch (v.getId()) {
		//返回按钮
		case R.id.btn_main_returnmain:
			// At state 0 the return button is hidden, so only levels 1 and 2 are handled.
			if(state==1){
				initMainView();
			}else if(state==2){
				initContentView(currentThemePosition);
			}
			break;
		//上传
		case R.id.btn_upload_submit:
			// Returns to the theme types only when the upload reports success.
			if (uploadVideoOrImage()) {
				initMainView();
			}
			break;
		// 取消上传
		case R.id.btn_upload_cancel:
			initMainView();
			break;
		//关注
		case R.id.btn_video_care:
			if (isUserLogin()) {
				userService = new UserService();
				// Final copies let the Runnable use them and fix the request to the video open at
				// click time.
				final String phone = userphone, care_phone = care_user_phone;
				// 在工作线程中关注（主线程不能访问网络）
				new Thread(new Runnable() {
					public void run() {
						// The reply is discarded, so no toast follows a follow request whether it
						// succeeds or not.
						userService.careUser(phone,care_phone);
					}
				}).start();
			} else {
				Toast.makeText(this, R.string.error_fristlogin,SystemConast.TOAST_DISPLAY_DURITAION).show();
			}
			break;
		case R.id.iv_video_preview:{
			System.out.println("video-->" + currentVideoURL);
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(currentVideoURL);
			// ACTION_VIEW with video/mp4 defers playback to an installed player; startActivity
			// throws ActivityNotFoundException if none can handle it.
			it.setDataAndType(uri, "video/mp4");
			System.out.println("videourl-->"+currentVideoURL);
			startActivity(it);
			break;	
		}
		default:
			break;
		}
	}
}
