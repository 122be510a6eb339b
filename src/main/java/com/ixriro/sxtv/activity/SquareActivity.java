/*
 * Shows a list of square videos read from the local database and lets the user open one in a
 * detail screen. Both screens are swapped in and out of the single container lin_viewcontainer.
 * initSquareVideoView fills videos and the adapter. onItemClick then uses the clicked position to
 * index that same list in initVideoDeatilView, which records the author account and video URL in
 * fields. onClick reads those fields later: the follow button sends a request on a worker thread
 * and toasts the reply, and the preview image hands the URL to an external player.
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

import com.ixriro.sxtv.adapter.SquareContentAdapter;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

import java.util.List;

public class SquareActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private UserService userService;//关注操作
    private WonderfulVideoWebService videoService;//视频管理
    private SquareContentAdapter squareAdapter;//广场视频列表适配器
    
	/**
	 * Inflated once in onCreate and re-added every time the list is shown, so the same ListView
	 * instance is looked up again and again.
	 */
	private View squareVideoView;
	private ListView lv_square_content;//列出广场视频
	private int currentPageNumber;//当前请求的页码
	/**
	 * onItemClick positions index into this list, so it must stay the list the current adapter was
	 * built from.
	 */
	private List<VideoInfo> videos;//缩略图列表
	
	private View videoDetailView;//单个视频播放界面
	private ImageView iv_video_preview;
	private TextView tv_video_author;// 视频作者的名称
	private TextView tv_video_author_degree;//视频作者的等级
	private Button btn_video_care;// 关注
	/**
	 * Written when a detail screen is built and read later by the follow click, so it always
	 * refers to the most recently opened video.
	 */
	private String care_user_phone;// 所关注作者手机号
	private String currentVideoURL;//视频地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square);
		
		// These header widgets are inherited fields; they must be bound here before
		// initSquareVideoView toggles their visibility.
		iv_main_refersh_button = (ImageView)findViewById(R.id.iv_main_refersh_button);
		iv_main_refersh = (ImageView)findViewById(R.id.iv_main_fresh);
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
		
		lin_viewcontainer = (LinearLayout)findViewById(R.id.lin_square_viewcontainer);
		
		// Inflated without a parent so it can be attached to the container later by addView.
		squareVideoView = View.inflate(this, R.layout.square_main, null);
		
		//默认显示广场视频的缩略图
		initSquareVideoView();		
		
	}
	
	
	
	/**
	 * 初始化广场视频界面，从本地数据库获取视频缩略图
	 */
	public void initSquareVideoView() {
		// List mode header: refresh and return are hidden, camera and photo entry points are
		// shown.
		iv_main_refersh_button.setVisibility(View.GONE);
		iv_main_refersh.setVisibility(View.GONE);
		btn_main_returnmain.setVisibility(View.GONE);
		iv_main_camera.setVisibility(View.VISIBLE);
		iv_main_camera_img.setVisibility(View.VISIBLE);
		tv_main_title.setText(R.string.tab_item_square);
		iv_main_photo.setVisibility(View.VISIBLE);
		iv_main_photo_img.setVisibility(View.VISIBLE);
		// Clearing first keeps one screen in the container; adding a view that still has a parent
		// would make addView throw.
		lin_viewcontainer.removeAllViews();
		lin_viewcontainer.addView(squareVideoView);
		lv_square_content = (ListView)squareVideoView.findViewById(R.id.lv_square_content);
		lv_square_content.setOnItemClickListener(this);
		// Paging restarts at page 1 on every return to the list, so only the first page is loaded
		// here.
		currentPageNumber=1;
		//从本地数据库获取广场视频的缩略图
		videos = dbmanger.getSquareVideos(currentPageNumber, "", "", "");

		squareAdapter = new SquareContentAdapter(this, videos, lin_viewcontainer, btn_main_returnmain, iv_main_camera, iv_main_camera_img, iv_main_photo, iv_main_photo_img);
		lv_square_content.setAdapter(squareAdapter);
	} 
	
	/**
	 * A fresh detail layout is inflated on each call, so widget fields below always point at the
	 * screen currently displayed.
	 */
	public void initVideoDeatilView(int position){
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
		//视频详细信息界面
		videoDetailView = View.inflate(this, R.layout.video_detail, null);
		//移除原有界面
		lin_viewcontainer.removeAllViews();
		// Trimming makes a whitespace-only regcode count as empty, so it also takes the fixed
		// fallback account.
		care_user_phone = video.getRegcode().trim();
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
				// A failed or missing image load falls back to the bundled pic01 drawable, so the
				// preview never stays blank.
				if(imageDrawable==null){
					imageDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pic01));
				}
				iv_video_preview.setImageDrawable(imageDrawable);
			}
			
		});
		// A tap on the preview reaches the iv_video_preview case in onClick, which plays
		// currentVideoURL.
		iv_video_preview.setOnClickListener(this);
		currentVideoURL = video.getVideourl();//保存当前播放url地址
		//添加视频详细信息界面
		lin_viewcontainer.addView(videoDetailView);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		initVideoDeatilView(position);
	}
		
	
	@Override
	public void onClick(View v) 
	{//初始化基类中的监听方法（菜单栏）
		// The base class handles shared menu clicks first; the switch below only adds this
		// screen's cases.
		super.onClick(v);
		switch (v.getId()) {
		//返回按钮
		case R.id.btn_main_returnmain:{
			initSquareVideoView();
			break;
		}
		//上传
		case R.id.btn_upload_submit:
			// The list is restored only when the upload reports success, otherwise the upload
			// screen stays open.
			if (uploadVideoOrImage()) {
				initSquareVideoView();
			}
			break;
		// 取消上传
		case R.id.btn_upload_cancel:
			initSquareVideoView();
			break;
		//关注
		case R.id.btn_video_care:
			if (isUserLogin()) {
				userService = new UserService();
				// Copies into final locals because the Runnable needs them, and the copies fix the
				// request even if another video is opened meanwhile.
				final String phone = userphone, care_phone = care_user_phone;
				// 在工作线程中关注（主线程不能访问网络），没有"|"的回复（调用失败）提示网络错误
				new Thread(new Runnable() {
					public void run() {
						String careResult = userService.careUser(phone,care_phone);
						// A reply "1|done" splits into two parts and the toast shows "done"; a
						// reply without a pipe gives one part and shows the network error text
						// instead.
						final String[] careTip = careResult.split("\\|");
						// Toasts must be shown on the UI thread, so the result is posted back from
						// the worker.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SquareActivity.this, careTip.length>1?careTip[1]:getString(R.string.error_network_noeffect),SystemConast.TOAST_DISPLAY_DURITAION).show();
							}
						});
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
			// ACTION_VIEW with type video/mp4 lets any installed player handle the URL; if none
			// exists startActivity throws ActivityNotFoundException.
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
