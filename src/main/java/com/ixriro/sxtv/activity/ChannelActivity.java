/*
 * Shows a channel screen with a tab bar over a live channel list and an on-demand category grid,
 * and swaps one container between that screen, a live channel's detail and a category's video
 * list. onCreate inflates the three sub-views once and fills the first two lists from the local
 * database. After that, every click goes through onClick or onItemClick, and both branch on
 * screenState. Picking a live channel reads its programs from the database, while picking a
 * category fetches videos on a worker thread and hands them back to the UI thread. Playback is
 * passed to another app through an ACTION_VIEW intent.
 */
package com.ixriro.sxtv.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriro.sxtv.adapter.LiveChannleAdapter;
import com.ixriro.sxtv.adapter.LiveProgramAdapter;
import com.ixriro.sxtv.adapter.NoLiveTypeAdapter;
import com.ixriro.sxtv.adapter.VideoListAdapter;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.LiveChannelInfo;
import com.ixriro.sxtv.model.LiveProgramInfo;
import com.ixriro.sxtv.model.NoLiveType;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.ChannelService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

import java.util.List;

/**
 * Screen switches are tracked in screenState: 0 live channel list, 1 on-demand category grid, 2
 * live channel detail, 3 on-demand video list. onItemClick and the refresh button both act on it,
 * so every method that swaps the visible view must set it.
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView gv_dianboVideos;
	private ListView lv_zhiboVideos,lv_lunboVideoList;
	private TextView tv_zhibo,tv_dianbo,tv_lunbo;
	private View channelView,programView,videoListView;
	private ListView lv_program_detail,lv_video_detail;
	private TextView tv_nocontenthint;
	private TextView tv_livename,tv_livedesc,tv_videolist_nocontent;
	private ImageView iv_liveicon;
	/**
	 * Set by initLiveProgram and by video clicks on the list screen; the rel_liveinfozone click
	 * parses whatever it last held.
	 */
	private String currentvideourl;//当前直播节目视频路径
	
	private RelativeLayout rel_liveinfozone;
	
	/**
	 * screenState 用来判断是否直播节目，0：直播，1：点播栏目，2：直播详细列表（针对返回使用），3：点播详细列表（针对返回使用）
	 */
	private int screenState;
	
	private ChannelService channelService;
	private LiveProgramAdapter programAdapter;
	private NoLiveTypeAdapter typeAdapter;
	private List<LiveChannelInfo> liveChannels;
	private List<LiveProgramInfo> programs;
	private List<NoLiveType> types;
	private LiveChannleAdapter liveAdapter;
	
	private Bundle mainBundle;

	private VideoListAdapter videoAdapter;
	private List<VideoInfo> videos;
	private WonderfulVideoWebService videoService;
	/**
	 * Set to 1 in initVideoDetail before its worker thread starts, and read by that thread for the
	 * page to request.
	 */
	private int currentPageNumber;//当前页码
	/**
	 * Remembered so the return button can reload the same category through initVideoDetail.
	 */
	private int currentTypePosition;//当前点播栏目在网格中的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channel);
		// These container and header fields are inherited, not declared here; they must be looked
		// up before initChannel, which uses them.
		lin_viewcontainer=(RelativeLayout)findViewById(R.id.lin_channel_subviewcontainer);
		iv_main_refersh_button=(ImageView)findViewById(R.id.iv_main_refersh_button);
		iv_main_refersh=(ImageView)findViewById(R.id.iv_main_fresh);
		iv_main_refersh_button.setOnClickListener(this);
		tv_main_title=(TextView)findViewById(R.id.tv_main_title);
		tv_main_title.getPaint().setFakeBoldText(true);
		btn_main_returnmain=(Button)findViewById(R.id.btn_main_returnmain);
		btn_main_returnmain.setOnClickListener(this);
		iv_main_camera=(ImageView)findViewById(R.id.iv_main_camera);
		iv_main_camera_img=(ImageView)findViewById(R.id.iv_main_camera_img);
		iv_main_photo=(ImageView)findViewById(R.id.iv_main_photo);
		iv_main_photo_img=(ImageView)findViewById(R.id.iv_main_photo_img);
		iv_main_camera.setOnClickListener(this);
		iv_main_photo.setOnClickListener(this);
		
		// The three sub-screens are inflated once and reused; switching screens only swaps which
		// one sits in lin_viewcontainer.
		channelView=View.inflate(this, R.layout.channel_main, null);
		programView=View.inflate(this, R.layout.live_program, null);
		videoListView=View.inflate(this, R.layout.videolist, null);
		channelService=new ChannelService();
		// Both lists are read from the local database once, at creation; later clicks index into
		// these same lists by row position.
		liveChannels=dbmanger.getLiveChannels();
		liveAdapter=new LiveChannleAdapter(this,liveChannels);
		types=dbmanger.getNoLiveChannels();
		typeAdapter=new NoLiveTypeAdapter(this,types);
		tv_zhibo=(TextView)channelView.findViewById(R.id.tv_zhibo);
		tv_zhibo.setOnClickListener(this);
		tv_dianbo=(TextView)channelView.findViewById(R.id.tv_dianbo);
		tv_dianbo.setOnClickListener(this);
		tv_lunbo=(TextView)channelView.findViewById(R.id.tv_lunbo);
		tv_lunbo.setOnClickListener(this);
		lv_zhiboVideos=(ListView)channelView.findViewById(R.id.lv_zhiboVideoList);
		gv_dianboVideos=(GridView)channelView.findViewById(R.id.gv_dianboVideoList);
		lv_lunboVideoList=(ListView)channelView.findViewById(R.id.lv_lunboVideoList);
		lv_zhiboVideos.setAdapter(liveAdapter);
		// The live list and the category grid share this activity as item listener, and
		// onItemClick tells them apart by screenState.
		lv_zhiboVideos.setOnItemClickListener(this);
		gv_dianboVideos.setAdapter(typeAdapter);
		gv_dianboVideos.setOnItemClickListener(this);
		tv_nocontenthint=(TextView)channelView.findViewById(R.id.tv_nocontenthint);
		tv_nocontenthint.setVisibility(View.GONE);
		// The third tab's list starts hidden, and its tab case keeps it hidden, showing only the
		// no-content hint.
		lv_lunboVideoList.setVisibility(View.INVISIBLE);
		
		iv_liveicon=(ImageView)programView.findViewById(R.id.iv_liveicon);
		tv_livename=(TextView)programView.findViewById(R.id.tv_livename);
		tv_livedesc=(TextView)programView.findViewById(R.id.tv_live_desc);
		lv_program_detail=(ListView)programView.findViewById(R.id.lv_programinfos);
		rel_liveinfozone=(RelativeLayout)programView.findViewById(R.id.rel_liveinfozone);
		this.initChannel();
	}
	
	/**
	 * 节目首页
	 */
	public void initChannel(){
		// Hides the refresh controls and shows the camera and photo buttons, the reverse of what
		// the two detail screens set.
		this.iv_main_refersh_button.setVisibility(View.INVISIBLE);
		this.iv_main_refersh.setVisibility(View.INVISIBLE);
		this.tv_main_title.setText(R.string.tab_item_channel);
		this.iv_main_camera.setVisibility(View.VISIBLE);
		this.iv_main_camera_img.setVisibility(View.VISIBLE);
		this.iv_main_photo.setVisibility(View.VISIBLE);
		this.iv_main_photo_img.setVisibility(View.VISIBLE);
		this.lin_viewcontainer.removeAllViews();
		this.lin_viewcontainer.addView(channelView);
		// Tab highlight and list visibility inside channelView are not changed here; the refresh
		// branch for state 3 sets them itself afterwards.
		this.screenState=0;
	}
	
	/**
	 * 初始化主功能栏
	 * 直播功能
	 * 点播功能
	 * 轮训功能
	 */
	public void initChannelBar(){
		// Clears all three tab highlights so each tab case in onClick can then mark only its own.
		tv_zhibo.setBackgroundColor(Color.TRANSPARENT);
		tv_dianbo.setBackgroundColor(Color.TRANSPARENT);
		tv_lunbo.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first for every view; the cases below add this
		// screen's own.
		super.onClick(v);
		switch(v.getId()){
		case R.id.tv_zhibo:
			this.initChannelBar();
			tv_zhibo.setBackgroundResource(R.drawable.channel_button);
			lv_zhiboVideos.setVisibility(View.VISIBLE);
			gv_dianboVideos.setVisibility(View.INVISIBLE);
			lv_lunboVideoList.setVisibility(View.INVISIBLE);
			tv_nocontenthint.setVisibility(View.GONE);
			screenState=0;
			break;
		case R.id.tv_dianbo:
			this.initChannelBar();
			tv_dianbo.setBackgroundResource(R.drawable.channel_button);
			lv_zhiboVideos.setVisibility(View.INVISIBLE);
			gv_dianboVideos.setVisibility(View.VISIBLE);
			lv_lunboVideoList.setVisibility(View.INVISIBLE);
			tv_nocontenthint.setVisibility(View.GONE);
			screenState=1;
			break;
		case R.id.tv_lunbo:
			this.initChannelBar();
			tv_lunbo.setBackgroundResource(R.drawable.channel_button);
			// The same flag value as the live detail screen.
			screenState=2;
			lv_zhiboVideos.setVisibility(View.INVISIBLE);
			gv_dianboVideos.setVisibility(View.INVISIBLE);
			lv_lunboVideoList.setVisibility(View.INVISIBLE);
			tv_nocontenthint.setVisibility(View.VISIBLE);
			break;
		
		// Only registered by initLiveProgram, so this fires on the live detail screen; the stored
		// URL is opened with no MIME type, leaving the choice of app to the system.
		case R.id.rel_liveinfozone:
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(currentvideourl);
			it.setData(uri);
			startActivity(it);
			break;
		// Reloads the last chosen category; initVideoDetail hides this button again and fetches
		// page 1 afresh.
		case R.id.btn_main_returnmain:
			this.initVideoDetail(currentTypePosition);
			break;
		case R.id.iv_main_refersh_button:
			// From the live detail (state 2) refresh goes back to the channel screen; from the
			// video list (state 3) it goes back with the category grid shown; in other states
			// nothing happens.
			if(screenState==2){
				initChannel();
			}else if(screenState==3){
				initChannel();
				initChannelBar();
				tv_dianbo.setBackgroundResource(R.drawable.channel_button);
				lv_zhiboVideos.setVisibility(View.GONE);
				gv_dianboVideos.setVisibility(View.VISIBLE);
				// Overrides the 0 that initChannel just set, so grid clicks are again read as
				// category picks.
				screenState=1;
			}
			break;
		// The screen is reset only when uploadVideoOrImage returns true, so a failed upload keeps
		// the current layout.
		case R.id.btn_upload_submit:
			//布局回到节目首页
			if(this.uploadVideoOrImage()){
				this.initChannel();
			}
			break;
		case R.id.btn_upload_cancel:
			this.initChannel();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row position is used directly as an index into the list that
		// backs the current screen: liveChannels, types or videos.
		if(screenState==0){
			System.out.println("channleid-->"+position);
			initLiveProgram(position);
		}else if(screenState==1){
			// initVideoDetail looks the category up again with types.get.
			currentTypePosition=position;
			this.initVideoDetail(position);
		}else if(screenState==3){
			// In state 3 the click comes from lv_video_detail; the URL is kept in currentvideourl
			// and opened as video/mp4. State 2 has no branch, so program list clicks do nothing.
			currentvideourl=videos.get(position).getVideourl();
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(currentvideourl);
			it.setDataAndType(uri, "video/mp4");
			System.out.println("videourl-->"+currentvideourl);
			startActivity(it);
		}
	}

	/**
	 * 直播节目
	 */
	public void initLiveProgram(int channelPosition){
		// channelPosition comes from a row of lv_zhiboVideos, whose adapter was built over
		// liveChannels, so it indexes the same list.
		LiveChannelInfo channelinfo=liveChannels.get(channelPosition);
		int liveid=channelinfo.getId();
		System.out.println("liveid-->"+liveid);
		tv_main_title.setText(R.string.title_liveprogram);
		iv_main_refersh.setVisibility(View.VISIBLE);
		iv_main_refersh_button.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		// Programs are looked up by the channel's id from the database, not by its row position.
		programs=dbmanger.getLivePrograms(liveid);
		String iconPath=channelinfo.getIcon();
		// The icon arrives through a callback; when the loader passes a null drawable, the bundled
		// pic01 image is shown instead.
		asyncImageLoader.loadDrawable(iconPath, new AsyncImageLoader.ImageCallback() {
	          public void imageLoaded(Drawable imageDrawable, String imageUrl){
	        	  if(imageDrawable==null){
	        		  imageDrawable=new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.pic01));
	        	  }
	        	  iv_liveicon.setImageDrawable(imageDrawable);
	          }
	    });  
		tv_livename.setText("名称:"+channelinfo.getName());
		tv_livedesc.setText("简介:"+channelinfo.getRemark());
		programAdapter=new LiveProgramAdapter(this,programs);
		lv_program_detail.setAdapter(programAdapter);
		// Tapping the info zone plays currentvideourl through the rel_liveinfozone case in
		// onClick.
		rel_liveinfozone.setOnClickListener(this);
		this.currentvideourl=channelinfo.getVideourl();
		// Set before the view swap so a later refresh click takes the state-2 branch back to the
		// channel screen.
		screenState=2;
		this.lin_viewcontainer.removeAllViews();
		this.lin_viewcontainer.addView(programView);
	}
	
	/**
	 * 点播栏目详细
	 */
	public void initVideoDetail(int typePosition){
		// typePosition must index types; it comes from a grid click or from currentTypePosition
		// via the return button.
		NoLiveType type=types.get(typePosition);
		String typecode=type.getTypeCode();
		String typename=type.getTypeName();//typename
		System.out.println("typecode--->"+typecode);
		this.tv_main_title.setText(typename);
		this.iv_main_refersh.setVisibility(View.VISIBLE);
		this.iv_main_refersh_button.setVisibility(View.VISIBLE);
		this.btn_main_returnmain.setVisibility(View.GONE);
		this.iv_main_camera.setVisibility(View.GONE);
		this.iv_main_camera_img.setVisibility(View.GONE);
		this.iv_main_photo.setVisibility(View.GONE);
		this.iv_main_photo_img.setVisibility(View.GONE);
		this.videoService=new WonderfulVideoWebService();
		this.currentPageNumber=1;
		// The type code is wrapped in wildcards, so for a code ab the filter reads and
		// sort_identifier like '%ab%', matching any identifier that contains it.
		final String filters="and sort_identifier like '%"+typecode+"%'";
		// The videos are fetched on a worker thread (Android refuses network access on the main
		// thread); the list screen shows when they arrive.
		new Thread(new Runnable(){
			public void run(){
				final List<VideoInfo> found=videoService.getRecommendVideos(currentPageNumber,SystemConast.INITPAGESIZE,filters,"","");
				// Views may only be changed on the UI thread, so the fetched list is handed back
				// through runOnUiThread before the container is touched.
				runOnUiThread(new Runnable(){
					public void run(){
						// videos is replaced only here, on the UI thread, so a later video click
						// indexes the same list the new adapter shows.
						videos=found;
						lin_viewcontainer.removeAllViews();
						lin_viewcontainer.addView(videoListView);
		
						// videoListView is the same inflated view on every load, so these lookups
						// return the same widgets each time.
						lv_video_detail=(ListView)videoListView.findViewById(R.id.lv_videolist);
						tv_videolist_nocontent=(TextView)videoListView.findViewById(R.id.tv_videolist_nocontent);
						// With no results the list is hidden and the hint shown; any earlier
						// adapter stays attached but unseen.
						if(videos.size()==0){
							lv_video_detail.setVisibility(View.GONE);
							tv_videolist_nocontent.setVisibility(View.VISIBLE);
						}else{
							lv_video_detail.setVisibility(View.VISIBLE);
							tv_videolist_nocontent.setVisibility(View.GONE);
							videoAdapter=new VideoListAdapter(ChannelActivity.this,videos,lin_viewcontainer,btn_main_returnmain,iv_main_camera,iv_main_camera_img,iv_main_photo,iv_main_photo_img);
							lv_video_detail.setAdapter(videoAdapter);
							lv_video_detail.setOnItemClickListener(ChannelActivity.this);
						}
						// Set only once the results are shown; until then screenState keeps its
						// earlier value and clicks in the meantime follow that state.
						screenState=3;
					}
				});
			}
		}).start();
	}
}
