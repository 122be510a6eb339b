/*
 * Feeds the home list with one row per VideoInfo and turns a row into a full comment screen on
 * demand. getView fills each row and wires two tags, which both first check the login stored in
 * the user SharedPreferences. The comment tag then calls initCommentView, and the share tag opens
 * an SMS draft. initCommentView replaces the contents of lin_viewcontainer, switches the outer
 * header views handed to the constructor, and loads the comments on a worker thread before giving
 * them to a CommentAdapter on the UI thread. The context must be an Activity, because both worker
 * threads cast it to post their results back.
 */
package com.ixriro.sxtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.ixriro.sxtv.model.VideoCommentInfo;
import com.ixriro.sxtv.model.VideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.VideoCommentDialog;

import java.util.List;

public class HomeContentAdapter extends BaseCustomAdapter {

	/**
	 * Menu item ids for the four ways to attach media to a comment; every item carries the same
	 * intent, so these ids are what tells them apart.
	 */
	private static final int MENU_LOCALVIDEO_COMMENT_ITEMID = 5;
	private static final int MENU_TAKEVIDEO_COMMENT_ITEMID = 6;
	private static final int MENU_LOCALPICTURE_COMMENT_ITEMID = 7;
	private static final int MENU_TAKEPICTURE_COMMENT_ITEMID = 8;
	private List<VideoInfo> videos;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewGroup lin_viewcontainer;
	private Button btn_main_returnmain;
	private ImageView iv_main_camera;
	private ImageView iv_main_camera_img;
	private ImageView iv_main_photo;
	private ImageView iv_main_photo_img;

	/**
	 * Besides the rows' data, the constructor takes views that live outside the list: the
	 * container the comment screen is swapped into, a return button, and the camera and photo
	 * buttons with their images, all toggled by initCommentView.
	 */
	public HomeContentAdapter(Context context, List<VideoInfo> videos,
			ViewGroup lin_viewcontainer, Button btn_main_returnmain,
			ImageView iv_main_camera, ImageView iv_main_camera_img,
			ImageView iv_main_photo, ImageView iv_main_photo_img) {
		this.mContext = context;
		this.videos = videos;
		this.mInflater = LayoutInflater.from(context);
		this.lin_viewcontainer = lin_viewcontainer;
		this.btn_main_returnmain = btn_main_returnmain;
		this.iv_main_camera = iv_main_camera;
		this.iv_main_camera_img = iv_main_camera_img;
		this.iv_main_photo = iv_main_photo;
		this.iv_main_photo_img = iv_main_photo_img;
	}

	public int getCount() {
		return this.videos.size();
	}

	public Object getItem(int position) {
		return this.videos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * videoItem is final so the click listeners below act on the video of this row, not on
	 * whichever position is drawn last.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoInfo videoItem = this.videos.get(position);
		View item = this.mInflater.inflate(R.layout.home_content_item, null);
		final ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_main_home_item_icon);
		String iconPath = videoItem.getIconName();
		// The callback swaps in pic01 when the loader hands back null, so a failed icon load still
		// shows an image.
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Drawable drawable = imageDrawable;
						if (imageDrawable == null) {
							Bitmap bmpDefaultPic = BitmapFactory
									.decodeResource(mContext.getResources(),
											R.drawable.pic01);
							drawable = new BitmapDrawable(bmpDefaultPic);
						}
						iv_icon.setImageDrawable(drawable);

					}
				});
		TextView tv_filetype = (TextView) item.findViewById(R.id.tv_videotype);
		String videotype = "";
		// Only type "1" gets the picture tag; any other value, including an empty one, is labeled
		// as video.
		if(videoItem.getType().equals("1")){
			videotype = "[图片]";
		}else{
			videotype = "[视频]";
		}
		tv_filetype.setText(videotype);
		TextView tv_title = (TextView) item
				.findViewById(R.id.tv_home_item_videoname);
		String title = videoItem.getName();
		tv_title.setText(title);
		TextView tv_uploadtime = (TextView) item
				.findViewById(R.id.tv_home_item_videoUploadTime);
		String uploadtime = videoItem.getUploadtime();
		tv_uploadtime.setText(uploadtime);
		TextView tv_author = (TextView) item
				.findViewById(R.id.tv_home_item_videoAuthor);
		String author = videoItem.getAuthor();
		tv_author.setText(author);
		ImageView iv_author_type = (ImageView) item
				.findViewById(R.id.iv_home_item_authorType);
		String authorType = videoItem.getAuthorType();
		// The VIP badge shows when the author type ends in an upper-case "V"; unlike
		// CommentAdapter no upper-casing is done, so a trailing "v" hides it. INVISIBLE keeps the
		// badge's space so rows line up.
		if (authorType.endsWith("V")) {
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		} else {
			iv_author_type.setVisibility(View.INVISIBLE);
		}
		ImageView iv_degreePic = (ImageView) item
				.findViewById(R.id.iv_home_item_degreePic);
		TextView tv_degree = (TextView) item
				.findViewById(R.id.tv_home_item_degree);
		// For example degree 3 gives the text "3分" and the star3 image. Only 0 to 4 pick a star
		// image; any other value leaves the background from the layout while the text still shows
		// the number.
		int degree = videoItem.getDegree();
		String strdegree = degree + "分";
		tv_degree.setText(strdegree);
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
		TextView tv_playNum = (TextView) item
				.findViewById(R.id.tv_home_item_playNum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum + "次");
		TextView tv_commentNum = (TextView) item
				.findViewById(R.id.tv_home_item_commentNum);
		int commentNum = videoItem.getCommentNumber();
		tv_commentNum.setText("("+commentNum+")");

		TextView tv_sharedNum = (TextView) item
				.findViewById(R.id.tv_home_item_sharedNum);
		int sharedNum = videoItem.getSharedNumber();
		tv_sharedNum.setText("("+sharedNum+")");
		TextView tv_comment_button = (TextView) item
				.findViewById(R.id.tv_commentnum_tag);
		tv_comment_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A user counts as logged in only with a non-empty stored phone and a status of
				// exactly 1, so the defaults "" and 0 mean logged out.
				SharedPreferences userinfo_sp = HomeContentAdapter.this.mContext
						.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(
						SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(
						SystemConast.SP_USERSTATUES, 0);
				// The VIP flag is not checked here; it is passed on so initCommentView can choose
				// between the media menu and the plain comment dialog.
				String usertype = userinfo_sp.getString(
						SystemConast.SP_USER_ISVIP, "");
				if ((userphone.equals("")) || (userstatus != 1)) {
					Toast.makeText(HomeContentAdapter.this.mContext,
							R.string.error_fristlogin,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				} else {
					HomeContentAdapter.this.initCommentView(videoItem,
							userphone, usertype);
				}
			}
		});
		TextView tv_share_button = (TextView) item
				.findViewById(R.id.tv_sharednum_tag);
		tv_share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences uspref = HomeContentAdapter.this.mContext
						.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String user_phone = uspref.getString(
						SystemConast.SP_USERPHONE, "");
				int user_status = uspref.getInt(SystemConast.SP_USERSTATUES, 0);
				// Same login rule as the comment tag, without reading the VIP flag.
				if ((user_phone.equals("")) || (user_status != 1)) {
					Toast.makeText(HomeContentAdapter.this.mContext,
							R.string.error_fristlogin,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				} else {
					// The message quotes the video name in angle brackets and ends with its URL,
					// so a video without a URL is shared with an empty address.
					String msg = "我在都市快报客户端上看到视频<"
							+ videoItem.getName() + ">太有意思了，推荐您看看，地址："
							+ videoItem.getVideourl();
					// ACTION_SENDTO with a bare "smsto:" URI opens an SMS composer with no
					// recipient, and the sms_body extra prefills the text.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:"));
					intent.putExtra("sms_body", msg);

					HomeContentAdapter.this.mContext.startActivity(intent);
				}
			}
		});
		return item;
	}

	/**
	 * Replaces everything in lin_viewcontainer with the comment screen for one video. The comments
	 * are fetched on a worker thread (Android refuses network access on the main thread) and fill
	 * the screen's list when they arrive.
	 */
	public void initCommentView(final VideoInfo videoItem,
			final String userphone, final String usertype) {
		final WonderfulVideoWebService videoService = new WonderfulVideoWebService();
		// The filter is sent to the comment service as a clause string; for video id 42 it reads
		// "and table_id=42".
		final String condition = "and table_id=" + videoItem.getId();
		// Clearing first means the comment screen fully replaces the home content; the return
		// button is then shown and the camera and photo controls hidden, so only the way back
		// remains.
		this.lin_viewcontainer.removeAllViews();

		View commentView = View.inflate(this.mContext, R.layout.comment, null);
		this.lin_viewcontainer.addView(commentView);
		this.btn_main_returnmain.setVisibility(View.VISIBLE);
		this.iv_main_camera.setVisibility(View.GONE);
		this.iv_main_camera_img.setVisibility(View.GONE);
		this.iv_main_photo.setVisibility(View.GONE);
		this.iv_main_photo_img.setVisibility(View.GONE);

		final ImageView iv_icon = (ImageView) commentView
				.findViewById(R.id.iv_main_home_comtent_Icon);
		String iconPath = videoItem.getIconName();
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Drawable drawable = imageDrawable;
						if (imageDrawable == null) {
							Bitmap bmpDefaultPic = BitmapFactory
									.decodeResource(mContext.getResources(),
											R.drawable.pic01);
							drawable = new BitmapDrawable(bmpDefaultPic);
						}
						iv_icon.setImageDrawable(drawable);

					}
				});
		Bitmap bmpDefaultPic = BitmapFactory.decodeResource(
				this.mContext.getResources(), R.drawable.pic01);
		Drawable defaultDrawable = new BitmapDrawable(bmpDefaultPic);
		iv_icon.setImageDrawable(defaultDrawable);
		TextView tv_filetype = (TextView) commentView
				.findViewById(R.id.tv_filetype);
		String videotype = "";
		if(videoItem.getType().equals("1")){
			videotype = "[图片]";
		}else{
			videotype = "[视频]";
		}
		tv_filetype.setText(videotype);
		TextView tv_title = (TextView) commentView
				.findViewById(R.id.tv_home_comment_videoname);
		String title = videoItem.getName();
		tv_title.setText(title);
		TextView tv_uploadtime = (TextView) commentView
				.findViewById(R.id.tv_home_comment_videoUploadTime);
		String uploadtime = videoItem.getUploadtime();
		tv_uploadtime.setText(uploadtime);
		TextView tv_author = (TextView) commentView
				.findViewById(R.id.tv_home_comment_videoAuthor);
		String author = videoItem.getAuthor();
		tv_author.setText(author);
		ImageView iv_author_type = (ImageView) commentView
				.findViewById(R.id.iv_home_comment_authorType);
		String authorType = videoItem.getAuthorType();
		if (authorType.endsWith("V")) {
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		} else {
			iv_author_type.setVisibility(View.INVISIBLE);
		}
		ImageView iv_degreePic = (ImageView) commentView
				.findViewById(R.id.iv_home_comment_degreePic);
		TextView tv_degree = (TextView) commentView
				.findViewById(R.id.tv_home_comment_degree);
		int degree = videoItem.getDegree();
		tv_degree.setText(degree + "分");
		// Same degree-to-star mapping as in the list rows, with the same fallback for values
		// outside 0 to 4.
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
		TextView tv_playNum = (TextView) commentView
				.findViewById(R.id.tv_home_comment_playNum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum + "次");
		TextView tv_comment = (TextView) commentView
				.findViewById(R.id.tv_home_comment_fabu);
		// The menu is opened from the comment tag's click handler for VIP users. All four items
		// carry one intent holding the video id as a string and the user phone, so whoever handles
		// the selection can tell them apart only by item id.
		tv_comment
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,
							android.view.ContextMenu.ContextMenuInfo menuInfo) {
						Intent intent = new Intent();
						intent.putExtra(SystemConast.INTENT_VIDEOID,
								String.valueOf(videoItem.getId()));
						intent.putExtra(SystemConast.INTENT_USERPHONE,
								userphone);
						menu.setHeaderTitle(R.string.title_videocomment);
						// The order arguments (2, 3, 0, 1) sort the menu as local photo, take
						// photo, local video, take video, which differs from the id order 5 to 8.
						MenuItem localVideoMenu = menu.add(Menu.NONE,
								MENU_LOCALVIDEO_COMMENT_ITEMID, 2,
								R.string.menu_local_video);
						localVideoMenu.setIntent(intent);
						MenuItem takeVideoMenu = menu.add(Menu.NONE,
								MENU_TAKEVIDEO_COMMENT_ITEMID, 3,
								R.string.menu_take_video);
						takeVideoMenu.setIntent(intent);
						MenuItem localPictureMenu = menu.add(Menu.NONE,
								MENU_LOCALPICTURE_COMMENT_ITEMID, 0,
								R.string.menu_local_photo);
						localPictureMenu.setIntent(intent);
						MenuItem takePictureMenu = menu.add(Menu.NONE,
								MENU_TAKEPICTURE_COMMENT_ITEMID, 1,
								R.string.menu_take_photo);
						takePictureMenu.setIntent(intent);
					}
				});
		tv_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// usertype is the stored VIP flag: a value ending in "V" opens the media menu, and
				// anything else, including "", opens VideoCommentDialog with the phone and video
				// id for a text comment.
				if (usertype.endsWith("V")) {
					v.showContextMenu();
				} else {
					VideoCommentDialog dialog = new VideoCommentDialog(
							HomeContentAdapter.this.mContext);
					dialog.setUserphone(userphone);
					dialog.setVideoid(videoItem.getId());
					dialog.show();
				}
			}
		});
		Button btn_home_care = (Button) commentView
				.findViewById(R.id.btn_home_care);
		btn_home_care.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final UserService userService = new UserService();
				String care_user_phone = videoItem.getRegcode();
				// An empty regcode is replaced by a fixed number before careUser is called, so the
				// request always carries a target phone.
				if(care_user_phone.equals("")){
					care_user_phone="10000000000";
				}
				final String care_phone = care_user_phone;
				// Called on a worker thread, as the comments are. The reply is split on "|" and
				// its second field is shown; a reply without one (the call failed) shows the
				// network error.
				new Thread(new Runnable() {
					public void run() {
						final String[] retarray = userService.careUser(userphone, care_phone).split("\\|");
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										HomeContentAdapter.this.mContext,
										retarray.length > 1 ? retarray[1] : mContext.getString(R.string.error_network_noeffect),
										SystemConast.TOAST_DISPLAY_DURITAION).show();
							}
						});
					}
				}).start();
			}
		});
		final ListView lv_comments = (ListView) commentView
				.findViewById(R.id.lv_home_comment_allcontent);
		
		final TextView tv_comment_nocontent = (TextView) commentView
		.findViewById(R.id.tv_home_nocomment_content);
		// The fetch asks for page 1 with up to SystemConast.GET_CONTENT_LENGTH comments under the
		// table_id filter, with empty strings for the last two arguments. The result goes back
		// through runOnUiThread because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final List<VideoCommentInfo> comments = videoService.getVideoComment(1,
						SystemConast.GET_CONTENT_LENGTH, condition, "", "");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// An empty result hides the list and shows the no-comment text; otherwise
						// a new CommentAdapter is built over the fetched list each time the screen
						// opens.
						if (comments.size() == 0) {
							lv_comments.setVisibility(View.GONE);
							tv_comment_nocontent.setVisibility(View.VISIBLE);
						} else {
							lv_comments.setVisibility(View.VISIBLE);
							tv_comment_nocontent.setVisibility(View.GONE);
							CommentAdapter cAdapter = new CommentAdapter(mContext, comments);
							lv_comments.setAdapter(cAdapter);
						}
					}
				});
			}
		}).start();
	}
}
