/*
 * Builds the theme screen's list rows, one per VideoInfo, and opens a comment page for a chosen
 * item inside a container owned by the host screen. getView fills each row from its VideoInfo and
 * wires two buttons. Both buttons first check the login values in the user-info SharedPreferences.
 * Share opens an SMS composer. Comment calls initCommentView, which swaps the container's content
 * for a comment page and toggles the main-screen controls passed to the constructor. Follow
 * requests and comment loading run on worker threads and post their results back through
 * runOnUiThread, so the Context must be an Activity, and for initCommentView a ThemeActivity.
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
import com.ixriro.sxtv.activity.ThemeActivity;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.VideoCommentDialog;

import java.util.List;

public class ThemeContentAdapter extends BaseCustomAdapter {

	private LayoutInflater mInflater;
	private List<VideoInfo> videos;
	private Context mContext;
	/**
	 * Container whose children initCommentView removes and replaces with the comment page, so the
	 * list it held is no longer shown.
	 */
	private ViewGroup lin_viewcontainer;
	/**
	 * Main-screen controls owned by the activity; initCommentView shows the return button and
	 * hides all four camera and photo images.
	 */
	private Button btn_main_returnmain;
    private ImageView iv_main_camera;
    private ImageView iv_main_camera_img;
    private ImageView iv_main_photo;
    private ImageView iv_main_photo_img;
    private Integer mainpage_state;
    
	/**
	 * Distinct ids for the four comment-menu items; the order in which the menu lists them is set
	 * separately by the order argument to menu.add.
	 */
	private static final int MENU_LOCALPICTURE_COMMENT_ITEMID = 7;
	private static final int MENU_LOCALVIDEO_COMMENT_ITEMID = 5;
	
	private static final int MENU_TAKEPICTURE_COMMENT_ITEMID = 8;
	private static final int MENU_TAKEVIDEO_COMMENT_ITEMID = 6;
    
	/**
	 * Keeps the list by reference, so getCount and getView read whatever the caller's list holds
	 * at that moment.
	 */
	public ThemeContentAdapter(Context context, List<VideoInfo> videos,ViewGroup container,Button btn_main_returnmain,
			ImageView iv_main_camera,ImageView iv_main_camera_img,Integer mainpage_state,
			ImageView iv_main_photo,ImageView iv_main_photo_img) {
		this.mContext = context;
		this.videos = videos;
		this.mInflater = LayoutInflater.from(context);
		this.lin_viewcontainer = container;
		this.btn_main_returnmain = btn_main_returnmain;
		this.iv_main_camera = iv_main_camera;
		this.iv_main_camera_img = iv_main_camera_img;
		this.mainpage_state = mainpage_state;
		this.iv_main_photo = iv_main_photo;
		this.iv_main_photo_img = iv_main_photo_img;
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
		// The row position doubles as the id; the VideoInfo's own id is not used here.
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoInfo videoItem = videos.get(position);
        // Inflates a fresh row on every call, so each row's listeners and icon callback capture
        // only that row's views and videoItem.
        View item = mInflater.inflate(R.layout.theme_content_item, null);
        
        /*********************显示图标******************************/

        final ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_theme_item_icon);
        String iconPath = videoItem.getIconName();
        // The callback may run after this method has returned, so it writes into the final iv_icon
        // captured from this row.
        asyncImageLoader.loadDrawable(iconPath,new AsyncImageLoader.ImageCallback(){
	        public void imageLoaded(Drawable imageDrawable,String imageUrl){ 
	        	// A null drawable means the icon could not be loaded; the bundled pic01 bitmap is
	        	// shown in its place.
	        	if(imageDrawable==null){
	        		imageDrawable = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic01));
	        	}
	        	iv_icon.setImageDrawable(imageDrawable);
        	}
        });
        
        /*********************显示文件类型******************************/
        TextView tv_filetype = (TextView) item.findViewById(R.id.tv_theme_item_type);
        String videotype;
        // Only type "1" is labelled as a picture ("[图片]"); any other value, including an empty
        // string, is labelled as a video.
        if(videoItem.getType().equals("1")){
        	videotype = "[图片]";
        } else {
        	videotype = "[视频]";
        }
        tv_filetype.setText(videotype);
        
        /*********************显示图标视频名称******************************/
        TextView tv_title = (TextView) item.findViewById(R.id.tv_theme_item_videoname);
        String title = videoItem.getName();
        tv_title.setText(title);
        
        /*********************显示视频上传日期******************************/
        TextView tv_uploadtime = (TextView) item.findViewById(R.id.tv_theme_item_videoUploadTime);
        String uploadtime = videoItem.getUploadtime();
        tv_uploadtime.setText(uploadtime);
        
        /*********************显示视频上传人******************************/
        TextView tv_author = (TextView) item.findViewById(R.id.tv_theme_item_videoAuthor);
        String author = videoItem.getAuthor();
        tv_author.setText(author);
        
        /*********************显示视频上传人类型******************************/
        ImageView iv_author_type = (ImageView) item.findViewById(R.id.iv_theme_item_authorType);
        String authorType = videoItem.getAuthorType();
        // An author type ending in "V", e.g. "1V", shows the vip badge. INVISIBLE, rather than
        // GONE, keeps the badge's space so the row layout does not shift.
        if(authorType.endsWith("V")){
        	iv_author_type.setBackgroundResource(R.drawable.vip);
        	iv_author_type.setVisibility(View.VISIBLE);
        } else {
        	iv_author_type.setVisibility(View.INVISIBLE);
        }
        
        /*********************显示视频优美度******************************/
        ImageView iv_degreePic = (ImageView) item.findViewById(R.id.iv_theme_item_degreePic);
        TextView tv_degree = (TextView) item.findViewById(R.id.tv_theme_item_degree);
        int degree = videoItem.getDegree();
        System.out.println("degree-->" + degree);
        tv_degree.setText(degree + "分");
        // Degrees 0 to 4 map to star0 to star4. Any other value sets no star image, and the view
        // keeps the background from the layout, while the text still shows the number, e.g. "7分".
        switch (degree){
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
        
        /*********************显示视频播放次数******************************/
        TextView tv_playNum = (TextView) item.findViewById(R.id.tv_theme_item_playNum);
        int playNum = videoItem.getPlayNumber();
        // Counts are shown with unit text, e.g. 12 plays becomes "12次", and 3 comments becomes
        // "(3)".
        tv_playNum.setText(playNum+"次");
        
        /*********************显示视频评论次数******************************/
        TextView tv_commentNum = (TextView) item.findViewById(R.id.tv_theme_item_commentNum);
        int commentNum = videoItem.getCommentNumber();
        tv_commentNum.setText("("+ commentNum +")");
        
        /*********************显示视频分享次数******************************/
        TextView tv_sharedNum = (TextView) item.findViewById(R.id.tv_theme_item_sharedNum);
        int sharedNum = videoItem.getSharedNumber();
        tv_sharedNum.setText("("+sharedNum+")");
        
		/*****************设置视频对象分享次数的监听********************/
		TextView tv_share_button = (TextView) item.findViewById(R.id.sharednum_tag);
		tv_share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing counts as logged in only when a phone is stored and the status is
				// exactly 1. A missing key reads as "" or 0, which fails the check and shows the
				// first-login toast.
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);
				if(userphone.equals("") || userstatus != 1){
					Toast.makeText(mContext,R.string.error_fristlogin,SystemConast.TOAST_DISPLAY_DURITAION).show();
				}else{
					String msg = "我在晨光资讯客户端上看到视频<"+videoItem.getName()+">太有意思了，推荐您看看，地址："+videoItem.getVideourl();
					// The "smsto:" URI names no recipient, so the user picks one in the SMS app.
					// The sms_body extra pre-fills the message with the video's name and URL.
					Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
					intent.putExtra("sms_body",msg);
					mContext.startActivity(intent);
				}
			}
		});
		
		/*****************设置视频对象评论次数的监听********************/
		TextView tv_comment_button = (TextView) item.findViewById(R.id.commentnum_tag);
		tv_comment_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);
				// The VIP flag is read here and passed on, because initCommentView uses it to
				// choose between the media context menu and the plain text dialog.
				String usertype = userinfo_sp.getString(SystemConast.SP_USER_ISVIP, "");
				if(userphone.equals("") || userstatus != 1){
					Toast.makeText(mContext,R.string.error_fristlogin,SystemConast.TOAST_DISPLAY_DURITAION).show();
				}else{
					initCommentView(videoItem, userphone, usertype);
				}
			}
		});
        return item;
    }
	
	/**
	 * Loads page 1 of comments (up to GET_CONTENT_LENGTH) on a worker thread (Android refuses
	 * network access on the main thread); they fill the list when they arrive. The condition is a
	 * clause appended to other criteria, e.g. id 42 gives "and table_id =42". The rest mirrors the
	 * list row, then adds the publish, follow and comment-list parts.
	 */
	public void initCommentView(final VideoInfo videoItem,final String userphone,final String usertype){
		// A single service instance is captured by the comment-loading thread started at the end
		// of this method.
		final WonderfulVideoWebService videoService = new WonderfulVideoWebService();
		final String condition = "and table_id ="+videoItem.getId();
		// The old content must be removed before the comment page is added, otherwise both would
		// be stacked in the container.
		lin_viewcontainer.removeAllViews();
		View commentView = View.inflate(mContext, R.layout.comment, null);
		lin_viewcontainer.addView(commentView);
		btn_main_returnmain.setVisibility(View.VISIBLE);
    	iv_main_camera.setVisibility(View.GONE);
    	iv_main_camera_img.setVisibility(View.GONE);
    	iv_main_photo.setVisibility(View.GONE);
    	iv_main_photo_img.setVisibility(View.GONE);
    	((ThemeActivity) mContext).state = 2;
    	
		/*********************显示图标******************************/
        final ImageView iv_icon = (ImageView) commentView.findViewById(R.id.iv_main_home_comtent_Icon);
        String iconPath = videoItem.getIconName();
        asyncImageLoader.loadDrawable(iconPath,new AsyncImageLoader.ImageCallback(){
	        public void imageLoaded(Drawable imageDrawable,String imageUrl){ 
	        	if(imageDrawable==null){
	        		imageDrawable = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic01));
	        	}
	        	iv_icon.setImageDrawable(imageDrawable);
        	}
        });
        
        /*********************显示文件类型******************************/
        TextView tv_filetype = (TextView) commentView.findViewById(R.id.tv_filetype);
        String videotype;
        if(videoItem.getType().equals("1")){
        	videotype = "[图片]";
        } else {
        	videotype = "[视频]";
        }
        tv_filetype.setText(videotype);
        
        /*********************显示图标视频名称******************************/
        TextView tv_title = (TextView) commentView.findViewById(R.id.tv_home_comment_videoname);
        String title = videoItem.getName();
        tv_title.setText(title);
        
        /*********************显示视频上传日期******************************/
        TextView tv_uploadtime = (TextView) commentView.findViewById(R.id.tv_home_comment_videoUploadTime);
        String uploadtime = videoItem.getUploadtime();
        tv_uploadtime.setText(uploadtime);
        
        /*********************显示视频上传人******************************/
        TextView tv_author = (TextView) commentView.findViewById(R.id.tv_home_comment_videoAuthor);
        String author = videoItem.getAuthor();
        tv_author.setText(author);
        
        /*********************显示视频上传人类型******************************/
        ImageView iv_author_type = (ImageView) commentView.findViewById(R.id.iv_home_comment_authorType);
        String authorType = videoItem.getAuthorType();
        if(authorType.endsWith("V")){
        	iv_author_type.setBackgroundResource(R.drawable.vip);
        	iv_author_type.setVisibility(View.VISIBLE);
        } else {
        	iv_author_type.setVisibility(View.INVISIBLE);
        }
        
        /*********************显示视频优美度******************************/
        ImageView iv_degreePic = (ImageView) commentView.findViewById(R.id.iv_home_comment_degreePic);
        TextView tv_degree = (TextView) commentView.findViewById(R.id.tv_home_comment_degree);
        int degree = videoItem.getDegree();
        // Same star mapping as the list row, so degrees outside 0 to 4 show no star image. Unlike
        // the row, no share count is shown here.
        tv_degree.setText(degree + "分");
        switch (degree){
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
        
        /*********************显示视频播放次数******************************/
        TextView tv_playNum = (TextView) commentView.findViewById(R.id.tv_home_comment_playNum);
        int playNum = videoItem.getPlayNumber();
        tv_playNum.setText(playNum+"次");
        
        TextView tv_comment = (TextView) commentView.findViewById(R.id.tv_home_comment_fabu);
        // The context menu is only opened from the click listener below, for VIP users. Each item
        // gets the same intent, carrying the video id as a String and the user's phone.
        tv_comment.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
        	public void onCreateContextMenu(ContextMenu menu, View v,
    				ContextMenu.ContextMenuInfo menuInfo) {
    			Intent intent = new Intent();
    			intent.putExtra(SystemConast.INTENT_VIDEOID, String.valueOf(videoItem.getId()));
    			intent.putExtra(SystemConast.INTENT_USERPHONE, userphone);
    			menu.setHeaderTitle(R.string.title_videocomment);
        		// The display order is given by the third argument: local photo 0, take photo 1,
        		// local video 2, take video 3. The item ids do not affect the order.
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
		//点击发布评论按钮
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A VIP type (ending in "V") may attach media through the context menu; everyone
				// else gets VideoCommentDialog with the phone and the numeric video id.
				if(usertype.endsWith("V")){
					v.showContextMenu();
				} else {
					VideoCommentDialog dialog = new VideoCommentDialog(mContext);
					dialog.setUserphone(userphone);
					dialog.setVideoid(videoItem.getId());
					dialog.show();
				}
			}
		});
		
        Button btn_home_care = (Button) commentView.findViewById(R.id.btn_home_care);
        btn_home_care.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final UserService userService = new UserService();
				// An empty regcode is replaced by the fixed number below, so careUser is never
				// called with an empty string.
				String care_user_phone = videoItem.getRegcode();
				if(care_user_phone.equals("")){
					care_user_phone = "13000000000";
				}
				// The copy is final so that the Runnable can capture it; care_user_phone is
				// reassigned and cannot be captured.
				final String care_phone = care_user_phone;
				// Called on a worker thread, as the comments are. The reply is split on "|",
				// escaped because split takes a regex and a bare "|" matches everywhere. The
				// message is the second field, e.g. "0|done" shows "done"; a reply without one
				// (the call failed) shows the network error.
				new Thread(new Runnable() {
					public void run() {
						// The result array is final so that the UI-thread Runnable can read it
						// after this worker thread has finished.
						final String[] retarray = userService.careUser(userphone, care_phone).split("\\|");
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext,retarray.length>1?retarray[1]:mContext.getString(R.string.error_network_noeffect),SystemConast.TOAST_DISPLAY_DURITAION).show();
							}
						});
					}
				}).start();
			}
		});
        
        //设置全部评论
        final ListView lv_comments = (ListView) commentView.findViewById(R.id.lv_home_comment_allcontent);
        final TextView tv_comment_nocontent = (TextView) commentView.findViewById(R.id.tv_home_nocomment_content);
        new Thread(new Runnable() {
        	public void run() {
        		// The list is raw, with no type parameter, and is handed unchanged to
        		// CommentAdapter. The two empty strings are passed through to getVideoComment as
        		// they are.
        		final List comments = videoService.getVideoComment(1,SystemConast.GET_CONTENT_LENGTH, condition , "","") ;
        		((Activity) mContext).runOnUiThread(new Runnable() {
        			public void run() {
        				// Each branch sets both views, so exactly one of the comment list and the
        				// no-comment text is visible.
        				if(comments.size()==0){
        					lv_comments.setVisibility(View.GONE);
        					tv_comment_nocontent.setVisibility(View.VISIBLE);
        				}else{
        					lv_comments.setVisibility(View.VISIBLE);
        					tv_comment_nocontent.setVisibility(View.GONE);
        					// A new CommentAdapter is built for every load, because the comment
        					// page itself is rebuilt each time initCommentView runs.
        					CommentAdapter cAdapter = new CommentAdapter(mContext,comments);
        					lv_comments.setAdapter(cAdapter);
        				}
        			}
        		});
        	}
        }).start();
	}

}
