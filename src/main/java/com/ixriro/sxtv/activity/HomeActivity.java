/*
 * Builds the home screen: an ad gallery that a background thread turns every two seconds, above a
 * list of videos read from the local database, all placed in a container inherited from
 * BaseActivity. onCreate looks up the header views and calls initMainView, which lays out the
 * screen and calls initAdv; the return and upload buttons rebuild it through initMainView. The ad
 * thread only increments an index and posts it to advHandler, which moves the gallery on the UI
 * thread, and onDestroy interrupts that thread. Tapping a video opens its URL in another app as
 * video/mp4.
 */
package com.ixriro.sxtv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriro.sxtv.adapter.HomeContentAdapter;
import com.ixriro.sxtv.adapter.ImageAdapter1;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

import java.util.List;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private View mainView,homeView,commentView;
	private  LayoutInflater inflater;
	private RelativeLayout main_displayZone;
	
	private Gallery gy_main_adv;
	/**
	 * Split from a comma-separated string in shared preferences; read once in onCreate and reused
	 * by every initAdv.
	 */
	private String[] advs;
	private Integer[] images;
	private ImageAdapter1 imgAdapter;
	/**
	 * 为实现轮训效果定义全局变量
	 */
	private int adv_index = 0;
	/**
	 * The thread that turns the ads: one for the activity's life, stopped when it is destroyed.
	 */
	private Thread advThread;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the gallery; arg1
	 * carries the adv_index at the time of sending.
	 */
	private Handler advHandler = new Handler(){

	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case SystemConast.ADV_THREAD_UPDATE:
	            	gy_main_adv.setSelection(msg.arg1);
	        		imgAdapter.notifyDataSetChanged();
	        		break;
	        }
	    }};

	private ListView lv_main_home_content;
	private HomeContentAdapter homeContentAdapter;
	private List<VideoInfo> videos;
	private WonderfulVideoWebService videoService;
	private int currentPageNumber;//当前页码
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home);
		SharedPreferences userinfo_sp = getSharedPreferences(SystemConast.USERINFO_SPFILE, MODE_PRIVATE);  
		advs=userinfo_sp.getString(SystemConast.SP_ADV_IMAGES,"").split("\\,");
		mainView=View.inflate(this, R.layout.home_main, null);
		lin_viewcontainer=(LinearLayout)findViewById(R.id.lin_home_viewcontainer);
		tv_main_title=(TextView)findViewById(R.id.tv_main_title);
		tv_main_title.getPaint().setFakeBoldText(true);
		iv_main_refersh_button=(ImageView)findViewById(R.id.iv_main_refersh_button);
		iv_main_refersh=(ImageView)findViewById(R.id.iv_main_fresh);
		btn_main_returnmain=(Button)findViewById(R.id.btn_main_returnmain);
		btn_main_returnmain.setOnClickListener(this);
		iv_main_camera=(ImageView)findViewById(R.id.iv_main_camera);
		iv_main_camera.setOnClickListener(this);
		iv_main_camera_img=(ImageView)findViewById(R.id.iv_main_camera_img);
		iv_main_photo=(ImageView)findViewById(R.id.iv_main_photo);
		iv_main_photo_img=(ImageView)findViewById(R.id.iv_main_photo_img);
		iv_main_camera.setOnClickListener(this);
		iv_main_photo.setOnClickListener(this);
		// Must be set before initMainView, which passes it as the page for the database read.
		this.currentPageNumber=1;
		this.initMainView();
	}

	/**
	 * 主页初始化
	 */
	public void initMainView(){
		this.lin_viewcontainer.removeAllViews();
		lin_viewcontainer.addView(mainView);
		iv_main_refersh_button.setVisibility(View.INVISIBLE);
		iv_main_refersh.setVisibility(View.INVISIBLE);
		iv_main_refersh_button.setOnClickListener(this);
		btn_main_returnmain.setVisibility(View.GONE);
		iv_main_camera.setVisibility(View.VISIBLE);
		iv_main_camera_img.setVisibility(View.VISIBLE);
		iv_main_photo.setVisibility(View.VISIBLE);
		iv_main_photo_img.setVisibility(View.VISIBLE);
		tv_main_title.setText(R.string.title_home);
		initAdv();
		//获取精彩视频列表
		videos=dbmanger.getWonderfulVideos(currentPageNumber,"","","");
		// The database stays open for the next read (the return button comes back here); onPause
		// closes it.
		homeContentAdapter=new HomeContentAdapter(this,videos,lin_viewcontainer,btn_main_returnmain,iv_main_camera,iv_main_camera_img,iv_main_photo,iv_main_photo_img);
		lv_main_home_content=(ListView)mainView.findViewById(R.id.lv_home_content);
		lv_main_home_content.setAdapter(homeContentAdapter);
		lv_main_home_content.setOnItemClickListener(this);
		ViewGroup.LayoutParams params = lv_main_home_content.getLayoutParams();
		// Sets the height to 150 pixels for every row but one, e.g. 5 rows give (5-1)*150 = 600.
		params.height=(homeContentAdapter.getCount()-1)*150;
		lv_main_home_content.setLayoutParams(params);
		
	}
	
	/**
	 * 首页广告部分数据
	 */
	public void initAdv(){
		gy_main_adv=(Gallery)mainView.findViewById(R.id.gy_home_adv);
		imgAdapter=new ImageAdapter1(this,advs);
		gy_main_adv.setAdapter(imgAdapter);
		// Restores the current ad position when the gallery is rebuilt, rather than starting again
		// at 0.
		gy_main_adv.setSelection(adv_index);
		/**
		 * 实现 广告轮训功能
		 * It turns whichever gallery initAdv built last, so it is started only once.
		 */
		if (advThread != null) {
			return;
		}
		advThread = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				while( true ){  
                    try {  
                    	// Waits 2000 ms between steps; adv_index is only ever incremented here and
                    	// travels to the handler as arg1.
                    	Thread.currentThread().sleep(2000);  
                        adv_index++;//使每次更新的图片下标加 1  
                        //通过创建一个消息，并使用handler发送消息来更新UI  
                        Message msg = advHandler.obtainMessage(SystemConast.ADV_THREAD_UPDATE,adv_index,0);  
                        advHandler.sendMessage(msg);  
                    } catch (InterruptedException e) {  
                        // onDestroy stops the thread
                        return;  
                    } 
				} 
             }  
		});
		advThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// advThread is set in onCreate through initMainView and initAdv, so it is non-null here;
		// the interrupt ends its sleep and the loop returns.
		advThread.interrupt();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes videos, the list the home adapter was built from.
		String currentvideourl=videos.get(position).getVideourl();
		System.out.println("video-->"+currentvideourl);
		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri=Uri.parse(currentvideourl);
		it.setDataAndType(uri, "video/mp4");
		System.out.println("videourl-->"+currentvideourl);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_main_returnmain:
			// advHandler runs on this same main thread, so it cannot see imgAdapter as null before
			// initMainView rebuilds it in initAdv.
			images=null;
			imgAdapter=null;
			this.initMainView();
			break;
		case R.id.btn_upload_submit:
			if(this.uploadVideoOrImage()){
				images=null;
				imgAdapter=null;
				this.initMainView();
			}
			break;
		case R.id.btn_upload_cancel:
			images=null;
			imgAdapter=null;
			this.initMainView();
			break;
		}
		
	}
}
