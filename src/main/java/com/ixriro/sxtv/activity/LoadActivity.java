/*
 * Shows a loading screen, over a background image saved on an earlier launch if one exists, and
 * when the network is usable fills the local database and preferences before handing over to
 * MainActivity. onCreate starts nine threads. Eight of them each run one fetch-and-store task
 * chosen by InitRunnable's type, then set that task's volatile flag whether the task succeeds or
 * throws. The ninth spins until all eight flags are set, closes the database and sends a message
 * to loadHandler, which starts MainActivity on the UI thread and finishes this screen. Without
 * network only a toast is shown and the screen stays.
 */
package com.ixriro.sxtv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ConfigInfo;
import com.ixriro.sxtv.model.LiveChannelInfo;
import com.ixriro.sxtv.model.NoLiveType;
import com.ixriro.sxtv.model.ThemeTypeInfo;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.ChannelService;
import com.ixriro.sxtv.service.GlobleConfigService;
import com.ixriro.sxtv.service.ThemeService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

import java.util.List;

public class LoadActivity extends BaseActivity
{ 
	private AnimationDrawable loadingAnimation;
	/**
	 * Results of the content tasks are kept in fields written by the task threads; each list is
	 * passed to the database manager only by the thread that fetched it.
	 */
	private  List<VideoInfo> videos;
	private WonderfulVideoWebService videoService;
	private ChannelService channelService;
	private ThemeService themeService;
	private GlobleConfigService configService;
	private List<VideoInfo> squareVideos;
	private List<LiveChannelInfo> lives;
	private List<NoLiveType> nolivetypes;
	private List<ThemeTypeInfo> themetypes;
	/**
	 * One completion flag per task. They are volatile so the waiting thread in case 99 sees writes
	 * made on the other threads, and they are only ever set to true, on success or on exception.
	 */
	private volatile boolean isWonderfulinitfinish=false;
	private volatile boolean isLiveChannelinitfinish=false;
	private volatile boolean isNoliveChannelinitfinish=false;
	private volatile boolean isSquarevideoinitfinish=false;
	private volatile boolean isThemeVideoinitfinish=false;
	private volatile boolean isConfigParameterinitfinish=false;
	private volatile boolean isHomeAdvImagesFinish =false;
	private volatile boolean isStartImageFinsh=false;
	private String advImages;
	/**
	 * Read from the same key that task 8 writes the start image path into, so a path fetched on
	 * one launch becomes the background on the next.
	 */
	private String backgroundImagePath=null;
	private ImageView iv_loading_anim;
	private RelativeLayout rel_loadbg_zone;
	/**
	 * Shared by onCreate and by tasks 7 and 8, which commit through this one editor instance from
	 * their own threads.
	 */
	SharedPreferences userinfo_sp;
	SharedPreferences.Editor userinfo_editor;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	    super.onWindowFocusChanged(hasFocus);
	    if(hasFocus)
	    {  
	    	// Started here rather than in onCreate because a frame animation runs only once its
	    	// view is attached to a window, which is the case when focus arrives; it restarts on
	    	// each regain of focus and is not stopped in this class.
	    	loadingAnimation.start();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.load);
		userinfo_sp=LoadActivity.this.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
		userinfo_editor=userinfo_sp.edit();
		backgroundImagePath=userinfo_sp.getString(SystemConast.SP_LOGIN_BACKGROUD, "");
		rel_loadbg_zone=(RelativeLayout)this.findViewById(R.id.rel_loadbg_zone);	
		// The empty-string default means no path was stored, so on a first launch nothing is
		// decoded and the layout's own background stays.
		if(backgroundImagePath!=null&&!backgroundImagePath.equals(""))
		{
			rel_loadbg_zone.setBackgroundDrawable(new BitmapDrawable(this.getResources(),BitmapFactory.decodeFile(backgroundImagePath)));
		}
		iv_loading_anim=(ImageView)this.findViewById(R.id.iv_load_anim);
		loadingAnimation=(AnimationDrawable)iv_loading_anim.getDrawable();
		// Everything below runs only if the base class reports the network usable; otherwise no
		// thread starts and this screen never moves on to MainActivity.
		if(this.isNetworkEffect())
		{
			// User status is reset to 0 on each launch with network, the same value MainActivity
			// stores on a confirmed exit.
			userinfo_editor.putInt(SystemConast.SP_USERSTATUES, 0);
			userinfo_editor.commit();
			
			// The database is prepared before any task starts, because tasks 1 to 6 write into it;
			// tasks 7 and 8 write preferences.
			dbmanger.initAllDatabase();
			// The eight task threads run at the same time and may finish in any order; their flags
			// are the only thing the waiting thread checks.
			Thread wonderfulvideoThread=new Thread(new InitRunnable(SystemConast.WODERFULVIDEOS_INITFLAG));
			wonderfulvideoThread.start();
			Thread liveChannelThread=new Thread(new InitRunnable(SystemConast.LIVECHANNEL_INITFLAG));
			liveChannelThread.start();
			Thread noLiveChannelThread=new Thread(new InitRunnable(SystemConast.NOLIVECHANNEL_INITFLAG));
			noLiveChannelThread.start();
			Thread squareVideoThread=new Thread(new InitRunnable(SystemConast.SQUAREVIDEOS_INITFLAG));
			squareVideoThread.start();
			Thread themeThread=new Thread(new InitRunnable(SystemConast.THEMEVIDEO_INITFLAG));
			themeThread.start();
			Thread configThread=new Thread(new InitRunnable(SystemConast.GLOBAL_CONFIG_INITFLAG));
			configThread.start();
			Thread advThread=new Thread(new InitRunnable(SystemConast.HOME_ADV_IMAGES_INITFLAG));
			advThread.start();
			Thread startImagesThread=new Thread(new InitRunnable(SystemConast.START_IMAGES_INITFLAG));
			startImagesThread.start();
			// This thread fetches nothing: it waits on the flags of the eight tasks above and then
			// triggers the move to MainActivity.
			Thread initThread=new Thread(new InitRunnable(SystemConast.INIT_FINISH));
			initThread.start();
		}else{
			// Without network the animation still runs but nothing else happens; only Back,
			// through its dialog, leaves the screen.
			Toast.makeText(this, R.string.error_network_noeffect, SystemConast.TOAST_DISPLAY_DURITAION).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// Every key is consumed because true is returned for all codes; only Back opens the exit
		// dialog.
		if (keyCode ==KeyEvent.KEYCODE_BACK) 
		{ 
			System.out.println("begin exit");
			new AlertDialog.Builder(this) 
		    .setTitle("退出提示") 
		    .setIcon(R.drawable.dialoglogo) 
		    .setMessage("你确定要退出吗?") 
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		    { 
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            { 
	            	// finish is followed by System.exit, which ends the whole process, including
	            	// any init threads still running.
	            	LoadActivity.this.finish(); 
	                System.exit(0); 
	            } 
	           }) 
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() 
	              { 
	                  // Cancel only closes the dialog; loading carries on.
	                  public void onClick(DialogInterface dialog, int which) 
	                   {  
	                   } 
	               }) 
	          .show(); 
		} 
		return true; 
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, the main thread; handleMessage therefore starts MainActivity on the UI thread
	 * although the message comes from the waiting thread.
	 */
	private Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Only code 0 is handled, while case 99 sends SystemConast.LOADSTATUS, so the two must
			// agree for the switch to MainActivity to happen.
			case 0:
				Intent intent=new Intent();
				intent.setClass(LoadActivity.this, MainActivity.class);
				LoadActivity.this.startActivity(intent);
				LoadActivity.this.finish();
				break;
			}
		}
	};
	
	/**
	 * Runs one startup task chosen by inittype: 1 to 8 each fetch and store one kind of data, 99
	 * waits for the others, and any other value does nothing.
	 */
	class InitRunnable implements Runnable{
		int inittype;
		public InitRunnable(int inittype){
			this.inittype=inittype;
		}
		@Override
		public void run() {
			// An exception prints its trace and still sets the failing task's flag, as a failed
			// service call does (it returns no rows), so case 99 still opens MainActivity.
			try{
				switch(inittype){
				case 1:
					videoService=new WonderfulVideoWebService();
					videos=videoService.getWondefulVideos(1, SystemConast.GET_CONTENT_LENGTH, "", "", "");				
					dbmanger.addWonderfulVideos(videos);
					isWonderfulinitfinish=true;
					System.out.println("isWonderfulinitfinish-->"+isWonderfulinitfinish);
					break;
				case 2:
					channelService=new ChannelService();
					lives=channelService.getLiveChannels();
					dbmanger.addLiveChannels(lives);
					isLiveChannelinitfinish=true;
					System.out.println("isLiveChannelinitfinish-->"+isLiveChannelinitfinish);
					break;
				case 3:
					channelService=new ChannelService();
					nolivetypes=channelService.getNoLiveTypes();
					dbmanger.addNoLiveChannels(nolivetypes);
					isNoliveChannelinitfinish=true;
					System.out.println("isNoliveChannelinitfinish-->"+isNoliveChannelinitfinish);
					break;
				case 4:
					videoService=new WonderfulVideoWebService();
					// Query fragment that narrows recommended videos to sort identifiers
					// containing hxwdy; it goes in as the condition argument, with page and length
					// as in case 1.
					String condition="and sort_identifier like '%hxwdy%'";
					squareVideos=videoService.getRecommendVideos(1, SystemConast.GET_CONTENT_LENGTH, condition, "", "");	
					dbmanger.addSquareVideos(squareVideos);
					isSquarevideoinitfinish=true;
					System.out.println("isSquarevideoinitfinish-->"+isSquarevideoinitfinish);
					break;
				case 5:
					themeService=new ThemeService();
					themetypes=themeService.getThemeTypes();
					dbmanger.addThemeType(themetypes);
					isThemeVideoinitfinish=true;
					System.out.println("isThemeVideoinitfinish-->"+isThemeVideoinitfinish);
					break;
				case 6:
					configService=new GlobleConfigService();
					ConfigInfo globalConfig=configService.getGlobalConfig();
					dbmanger.addGlobalConfig(globalConfig);
					isConfigParameterinitfinish=true;
					break;
				case 7:
					configService=new GlobleConfigService();
					advImages=configService.getHomeImages();
					// The home image list is kept as a single string in preferences rather than in
					// the database.
					userinfo_editor.putString(SystemConast.SP_ADV_IMAGES, advImages);
					userinfo_editor.commit();
					isHomeAdvImagesFinish=true;
					break;
				case 8:
					configService=new GlobleConfigService();
					String startImagePath=configService.getStartImage();
					// Overwrites the path that onCreate reads as the background, so a new start
					// image shows from the next launch.
					userinfo_editor.putString(SystemConast.SP_LOGIN_BACKGROUD, startImagePath);
					userinfo_editor.commit();
					isStartImageFinsh=true;
					break;
				case 99:
					// wait until every init task is done, then open the main screen
					while(true){
						if(isWonderfulinitfinish
								&&isLiveChannelinitfinish
								&&isNoliveChannelinitfinish
								&&isSquarevideoinitfinish
								&&isThemeVideoinitfinish
								&&isConfigParameterinitfinish
								&&isStartImageFinsh
								&& isHomeAdvImagesFinish){
							// Closed only after all eight flags are set, by which point every task
							// has finished its database calls.
							dbmanger.closedb();
							loadHandler.sendEmptyMessage(SystemConast.LOADSTATUS);
							break;
						}
					}
					
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
				switch(inittype){
				case 1: isWonderfulinitfinish=true; break;
				case 2: isLiveChannelinitfinish=true; break;
				case 3: isNoliveChannelinitfinish=true; break;
				case 4: isSquarevideoinitfinish=true; break;
				case 5: isThemeVideoinitfinish=true; break;
				case 6: isConfigParameterinitfinish=true; break;
				case 7: isHomeAdvImagesFinish=true; break;
				case 8: isStartImageFinsh=true; break;
				}
			}
		}	
	}
}
