/*
 * Binds a list of VideoInfo records to list rows and, on request, replaces a host container with a
 * comment screen for one record. getView fills a row with the icon, type, title, counters and
 * rating stars, and wires the row's share and comment labels. Both labels check the login state
 * stored in shared preferences before they act. initCommentView swaps the container's content for
 * the comment layout, toggles the host controls passed to the constructor, and runs network calls
 * on worker threads whose results are posted back through the Activity's UI thread. The Context
 * given to the constructor must therefore be an Activity.
 */
package com.ixriro.sxtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.VideoCommentDialog;

import java.util.List;

/**
 * 视频列表的adapter类，在内部对视频评论窗口进行初始化
 */
public class VideoListAdapter extends BaseCustomAdapter {
	
	/**
	 * Used for inflation, resources, preferences, toasts and starting activities, and cast to
	 * Activity to post worker-thread results to the UI thread.
	 */
	private Context mContext;
	/**
	 * The caller's list, held by reference and read directly by getCount, getItem and getView.
	 */
	private List<VideoInfo> videos;
	private LayoutInflater	mInflater;	

	/**
	 * Host container whose children initCommentView removes and replaces with the comment layout.
	 */
	private ViewGroup lin_viewcontainer;
	/**
	 * Host controls owned by the caller: initCommentView makes this button visible and hides the
	 * four camera and photo images below.
	 */
	private Button btn_main_returnmain;
	private ImageView iv_main_camera;
	private ImageView iv_main_camera_img;
	
	private ImageView iv_main_photo;
	private ImageView iv_main_photo_img;
	
	/**
	 * These ids identify the four items added to the comment context menu in initCommentView.
	 */
	private final static int MENU_LOCALVIDEO_COMMENT_ITEMID = 0x05;// 本地视频评论
	private final static int MENU_TAKEVIDEO_COMMENT_ITEMID = 0x06;// 拍摄视频评论
	private final static int MENU_LOCALPICTURE_COMMENT_ITEMID = 0x07;// 本地照片评论
	private final static int MENU_TAKEPICTURE_COMMENT_ITEMID = 0x08;// 拍摄照片评论 

	/**
	 * Only stores references; nothing is inflated or loaded until getView or initCommentView runs.
	 */
	public VideoListAdapter(Context context,
			List<VideoInfo> videos,ViewGroup lin_subviewcontainer,Button btn_main_returnmain,
			ImageView iv_main_camera ,ImageView iv_main_camera_img,ImageView iv_main_photo ,ImageView iv_main_photo_img) {
		super();
		this.mContext = context;
		this.videos = videos;
		this.mInflater = LayoutInflater.from(context);
		this.lin_viewcontainer = lin_subviewcontainer;
		this.btn_main_returnmain = btn_main_returnmain;
		this.iv_main_camera = iv_main_camera;
		this.iv_main_camera_img = iv_main_camera_img;
		
		this.iv_main_photo =  iv_main_photo;
		this.iv_main_photo_img =  iv_main_photo_img;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final VideoInfo videoItem =  videos.get(position);
		
		// A new row is inflated on every call and convertView is never used, so each row gets
		// fresh views and listeners.
		final View item = mInflater.inflate(R.layout.videolist_item, null);
		
		final ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_videolist_item_icon);
		String iconPath = videoItem.getIconName();
		// The icon is set from the callback; a null drawable, meaning a failed load, is replaced
		// by pic01 before it is set.
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
						
				if(imageDrawable == null){
					//下载图片错误时使用的默认图片
					imageDrawable = new BitmapDrawable(
							BitmapFactory.decodeResource(mContext
									.getResources(),
									R.drawable.pic01));
				}

				iv_icon.setImageDrawable(imageDrawable);
		}
		});
		final TextView tv_filetype = (TextView) item.findViewById(R.id.tv_videolist_item_type);
		
		String videotype;
		// Type "1" is labeled as a picture; every other value, including an empty one, is labeled
		// as a video.
		if(videoItem.getType().equals("1")){
			videotype = "[图片]";
		}else{
			videotype = "[视频]";
		}
		tv_filetype.setText(videotype);
		
		final TextView tv_title = (TextView) item.findViewById(R.id.tv_videolist_item_name);
		String title = videoItem.getName();
		tv_title.setText(title);
		
		final TextView tv_uploadtime = (TextView) item.findViewById(R.id.tv_videolist_item_uploadtime);
		String uploadtime = videoItem.getUploadtime();
		tv_uploadtime.setText(uploadtime);
		
		final TextView tv_author = (TextView) item.findViewById(R.id.tv_videolist_item_author);
		String author = videoItem.getAuthor();
		tv_author.setText(author);
		final ImageView iv_author_type = (ImageView) item.findViewById(R.id.iv_videolist_item_authortype);
		String authorType = videoItem.getAuthorType();
		// The badge shows only when the author type ends with "V". INVISIBLE rather than GONE
		// keeps the badge's space in the row.
		if(authorType.endsWith("V")){
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		}else{
			iv_author_type.setVisibility(View.INVISIBLE);
		}

		final ImageView iv_degreePic = (ImageView) item.findViewById(R.id.iv_videolist_item_degreepic);
		final TextView tv_degree = (TextView) item.findViewById(R.id.tv_videolist_item_degree);
		int degree = videoItem.getDegree();
		System.out.println("degree-->"+degree);
		// A degree of 3, for example, is shown as "3分" and selects star3; values outside 0 to 4
		// get the text but no star background.
		tv_degree.setText(degree+"分");
		switch (degree) {
		case 0:
			iv_degreePic.setBackgroundResource(R.drawable.star0);
			break;
		case 1:
			iv_degreePic.setBackgroundResource(R.drawable.star1);
			break;
		case 2:
			iv_degreePic.setBackgroundResource(R.drawable.star2);
			break;
		case 3:
			iv_degreePic.setBackgroundResource(R.drawable.star3);
			break;
		case 4:
			iv_degreePic.setBackgroundResource(R.drawable.star4);
			break;
		}
		
		final TextView tv_playNum = (TextView) item.findViewById(R.id.tv_videolist_item_playnum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum+"次");
		
		final TextView tv_commentNum = (TextView) item.findViewById(R.id.tv_videolist_item_commentnum);
		int commentNum =videoItem.getCommentNumber();
		// Counts are wrapped in parentheses, so 5 becomes "(5)".
		tv_commentNum.setText("("+commentNum+")");
		
		final TextView tv_sharedNum = (TextView) item.findViewById(R.id.tv_videolist_item_sharednum);
		int sharedNum = videoItem.getSharedNumber();
		tv_sharedNum.setText("("+sharedNum+")");
		TextView tv_shared_button = (TextView) item.findViewById(R.id.sharednum_tag);
		tv_shared_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Logged in means a non-empty stored phone and a status of exactly 1. The defaults
				// "" and 0 make a missing preference count as logged out.
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0); 
				
				if(!userphone.equals("") && (userstatus ==1)){				
					// The share opens the SMS app with an ACTION_SENDTO intent to an empty
					// "smsto:" address, so the user picks the recipient; the body carries the
					// video name and URL.
					String msg="我在都市快报客户端上看到视频<"+videoItem.getName()+">太有意思了，推荐您看看，地址："+videoItem.getVideourl();
					Intent intent=new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
					intent.putExtra("sms_body",msg);
					mContext.startActivity(intent);/** 用于发短信的分享 **/
					
				}else{
					Toast.makeText(mContext, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();					
				}
				
			}
		});
		TextView tv_comment_button = (TextView) item.findViewById(R.id.commentnum_tag);
		tv_comment_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);
				// The flag read here is passed to initCommentView, where a value ending in "V"
				// enables media comments.
				String usertype = userinfo_sp.getString(SystemConast.SP_USER_ISVIP, "");
				
				//验证用户是否已登录
				if(!userphone.equals("") && (userstatus ==1)){
					initCommentView(videoItem,userphone,usertype);

				}else{
					Toast.makeText(mContext, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();
					
				}
				
			}
		});
		
			
		return item;
	}
		
	/**
	 * Must run on the UI thread because it changes views directly. It starts one worker thread at
	 * once to load comments, plus one more for each click on the follow button. The phone and user
	 * type come from the login check on the row's comment label.
	 */
	public void initCommentView(final VideoInfo videoItem,final String userphone,final String usertype) {

		// 评论查询所用的服务和条件（获取在方法末尾的工作线程中）
		final WonderfulVideoWebService videoService = new WonderfulVideoWebService();
		// Filter for this item's comments: an id of 42 gives "and table_id =42", with the id
		// concatenated unquoted.
		final String condition = "and table_id ="+videoItem.getId();
		
		//根据内容，创建评论界面
		// 重新设置背景view
		lin_viewcontainer.removeAllViews();
		
		View commentView = View.inflate(mContext, R.layout.comment, null);		
		lin_viewcontainer.addView(commentView);
		
		// Shows the return button and hides the camera and photo controls while the comment screen
		// is up; nothing in this adapter restores them.
		btn_main_returnmain.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		
		final ImageView iv_icon = (ImageView) commentView.findViewById(R.id.iv_main_home_comtent_Icon);
		String iconPath = videoItem.getIconName();
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
						
				if(imageDrawable == null){
					//下载图片错误时使用的默认图片
					imageDrawable = new BitmapDrawable(
							BitmapFactory.decodeResource(mContext
									.getResources(),
									R.drawable.pic01));
				}

				iv_icon.setImageDrawable(imageDrawable);
		}
		});
		TextView tv_filetype = (TextView) commentView.findViewById(R.id.tv_filetype);
		String videotype;
		if(videoItem.getType().equals("1")){
			videotype = "[图片]";
		}else{
			videotype = "[视频]";
		}
		tv_filetype.setText(videotype);
		
		TextView tv_title = (TextView) commentView.findViewById(R.id.tv_home_comment_videoname);
		String title = videoItem.getName();
		tv_title.setText(title);
		TextView tv_uploadtime = (TextView) commentView.findViewById(R.id.tv_home_comment_videoUploadTime);
		String uploadtime = videoItem.getUploadtime();
		tv_uploadtime.setText(uploadtime);
		TextView tv_author = (TextView) commentView.findViewById(R.id.tv_home_comment_videoAuthor);
		String author = videoItem.getAuthor();
		tv_author.setText(author);
		
		final ImageView iv_author_type = (ImageView) commentView.findViewById(R.id.iv_home_comment_authorType);
		if(videoItem.getAuthorType().endsWith("V")){
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		}else{
			iv_author_type.setVisibility(View.INVISIBLE);
		}
		
		final ImageView iv_degreePic = (ImageView) commentView.findViewById(R.id.iv_home_comment_degreePic);
		final TextView tv_degree = (TextView) commentView.findViewById(R.id.tv_home_comment_degree);
		int degree = videoItem.getDegree();
		tv_degree.setText(degree+"分");
		// Same mapping as in getView: 0 to 4 select a star image, and any other value leaves the
		// background unset.
		switch (degree) {
		case 0:
			iv_degreePic.setBackgroundResource(R.drawable.star0);
			break;
		case 1:
			iv_degreePic.setBackgroundResource(R.drawable.star1);
			break;
		case 2:
			iv_degreePic.setBackgroundResource(R.drawable.star2);
			break;
		case 3:
			iv_degreePic.setBackgroundResource(R.drawable.star3);
			break;
		case 4:
			iv_degreePic.setBackgroundResource(R.drawable.star4);
			break;
		
		}
		
		TextView tv_playNum = (TextView) commentView.findViewById(R.id.tv_home_comment_playNum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum+"次");
		
		TextView tv_comment = (TextView) commentView.findViewById(R.id.tv_home_comment_fabu);
		
		// Builds the media comment menu, which opens on a long press or through showContextMenu
		// below. Items are added with orders 2, 3, 0 and 1, so they display as local photo, take
		// photo, local video, take video. Every item carries the same intent, holding the video id
		// as a string and the user's phone.
		tv_comment.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				
				Intent intent = new Intent();
				intent.putExtra(SystemConast.INTENT_VIDEOID, String.valueOf(videoItem.getId()));
				intent.putExtra(SystemConast.INTENT_USERPHONE, userphone);
				
				menu.setHeaderTitle(R.string.title_videocomment);
				MenuItem localVideoMenu = menu.add(Menu.NONE, MENU_LOCALVIDEO_COMMENT_ITEMID, 2, R.string.menu_local_video);
				localVideoMenu.setIntent(intent);
				
				MenuItem takeVideoMenu = menu.add(Menu.NONE, MENU_TAKEVIDEO_COMMENT_ITEMID, 3, R.string.menu_take_video);
				takeVideoMenu.setIntent(intent);
				MenuItem localPictureMenu = menu.add(Menu.NONE, MENU_LOCALPICTURE_COMMENT_ITEMID, 0, R.string.menu_local_photo);
				localPictureMenu.setIntent(intent);
				
				MenuItem takePictureMenu = menu.add(Menu.NONE, MENU_TAKEPICTURE_COMMENT_ITEMID, 1, R.string.menu_take_photo);
				takePictureMenu.setIntent(intent);
				
			}
		});
		
		tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//如果用户为会员可以进行视频评论，否则只进行文本评论
				if(usertype.endsWith("V")){
					v.showContextMenu();
				}else{
						
						VideoCommentDialog dialog = new VideoCommentDialog(mContext);
						dialog.setUserphone(userphone);
						dialog.setVideoid(videoItem.getId());
						dialog.show();
				}		
				
			}
		});
		
		// Each click starts its own worker thread, so repeated clicks send repeated follow
		// requests.
		Button btn_home_care = (Button) commentView.findViewById(R.id.btn_home_care);
		btn_home_care.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final UserService userService = new UserService();
				// An empty registration code is replaced by a fixed number, so careUser always
				// receives a non-empty phone.
				String care_user_phone = videoItem.getRegcode();
				if(care_user_phone.equals("")){
					care_user_phone = "13800000000";
				}
				final String care_phone = care_user_phone;
				//在工作线程中关注（主线程不能访问网络），没有"|"的回复（调用失败）提示网络错误
				new Thread(new Runnable() {
					public void run() {
						// This runs on the worker thread because it is a network call. A reply
						// like "1|done" splits into two parts and the second part is shown. A
						// reply with no "|" has only one part, which triggers the network error
						// message instead.
						String retstr = userService.careUser(userphone, care_phone);
						final String[] retarray = retstr.split("\\|");
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
							    Toast.makeText(mContext,retarray.length>1?retarray[1]:mContext.getString(R.string.error_network_noeffect),SystemConast.TOAST_DISPLAY_DURITAION).show(); 
							}
						});
					}
				}).start();
			}
		});
		
		final ListView lv_comments = (ListView) commentView.findViewById(R.id.lv_home_comment_allcontent);
		
		final TextView tv_comment_nocontent = (TextView) commentView.findViewById(R.id.tv_home_nocomment_content);
		
		// 在工作线程中获取评论（主线程不能访问网络）
		new Thread(new Runnable() {
			public void run() {
				// Fetched on the worker thread with this item's filter; the list is only read
				// inside the UI-thread runnable below.
				final List comments = videoService.getVideoComment(1,SystemConast.GET_CONTENT_LENGTH,condition,"","");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// An empty result hides the list and shows the no-comment label. Otherwise
						// the label is hidden and the list shows the fetched items through a new
						// CommentAdapter.
						if(comments.size() ==0){
							
							lv_comments.setVisibility(View.GONE);
							tv_comment_nocontent.setVisibility(View.VISIBLE);
							
						}else{
							lv_comments.setVisibility(View.VISIBLE);
							tv_comment_nocontent.setVisibility(View.GONE);
							
							CommentAdapter cAdapter= new CommentAdapter(mContext,comments);		

							lv_comments.setAdapter(cAdapter);
						}
					}
				});
			}
		}).start();

	}	

}
