/*
 * Fills a list of shared videos and photos, one row per VideoInfo, and turns the host screen into
 * a comment page for a chosen item. getView builds each row. Its share and comment links first
 * check the saved login in shared preferences. The comment link then calls initCommentView, which
 * replaces the contents of the supplied container, hides the camera and photo controls and shows
 * the return button. Comment loading and following run on new threads and post their results back
 * through the Context, which must therefore be an Activity.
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

public class SquareContentAdapter extends BaseCustomAdapter {
	private LayoutInflater mInflater;
	private List<VideoInfo> videos;
	private Context mContext;
	/**
	 * Container whose children initCommentView clears and replaces with the comment layout; the
	 * button and image views below belong to the host screen and are only switched in visibility
	 * here.
	 */
	private ViewGroup lin_viewcontainer;

	private Button btn_main_returnmain;
	private ImageView iv_main_camera, iv_main_camera_img, iv_main_photo,
			iv_main_photo_img;

	public SquareContentAdapter(Context context, List<VideoInfo> videos,
			ViewGroup vcontainer, Button btn_main_returnmain,
			ImageView iv_main_camera, ImageView iv_main_camera_img,
			ImageView iv_main_photo, ImageView iv_main_photo_img) {
		mContext = context;
		this.videos = videos;
		this.mInflater = LayoutInflater.from(context);

		this.lin_viewcontainer = vcontainer;
		this.btn_main_returnmain = btn_main_returnmain;
		this.iv_main_camera = iv_main_camera;
		this.iv_main_camera_img = iv_main_camera_img;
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
		// Ids are plain positions, so they change whenever items are inserted or removed before a
		// given row.
		return position;
	}

	@Override
	public View getView(int position, android.view.View convertView,
			android.view.ViewGroup parent) {
		// Declared final so the click listeners created below capture this row's own item.
		final VideoInfo videoItem = videos.get(position);
		View item = mInflater.inflate(R.layout.square_content_item, null);

		final ImageView iv_icon;
		String iconPath;
		// 设置图标
		iv_icon = (ImageView) item.findViewById(R.id.iv_square_item_icon);
		iconPath = videoItem.getIconName();
		// The callback captures the final iv_icon so the result lands on this row's view.
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A null result is replaced with the bundled pic01 image, so the row still
						// gets an icon.
						if (imageDrawable == null) {
							imageDrawable = new BitmapDrawable(
									BitmapFactory.decodeResource(
											mContext.getResources(),
											R.drawable.pic01));
						}
						iv_icon.setImageDrawable(imageDrawable);
					}
				});

		TextView tv_filetype = (TextView) item
				.findViewById(R.id.tv_square_filetype);
		String videotype;
		// Type "1" marks a picture; every other value is labelled as video. getType() must not
		// return null, or equals throws.
		if (videoItem.getType().equals("1")) {
			videotype = "[图片]";
		} else {
			videotype = "[视频]";
		}
		tv_filetype.setText(videotype);

		TextView tv_title = (TextView) item
				.findViewById(R.id.tv_square_item_videoname);
		String title = videoItem.getName();
		tv_title.setText(title);

		TextView tv_uploadtime = (TextView) item
				.findViewById(R.id.tv_square_item_videoUploadTime);
		String uploadtime = videoItem.getUploadtime();
		tv_uploadtime.setText(uploadtime);

		TextView tv_author = (TextView) item
				.findViewById(R.id.tv_square_item_videoAuthor);
		String author = videoItem.getAuthor();
		tv_author.setText(author);

		// 用户类型
		ImageView iv_author_type = (ImageView) item
				.findViewById(R.id.iv_square_item_authorType);
		String authorType = videoItem.getAuthorType(); // V/T
		// Only an author type ending in V gets the vip badge; INVISIBLE rather than GONE keeps the
		// badge's layout space.
		if (authorType.endsWith("V")) {
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		} else {
			iv_author_type.setVisibility(View.INVISIBLE);
		}

		// 星级
		ImageView iv_degreePic = (ImageView) item
				.findViewById(R.id.iv_square_item_degreePic);
		TextView tv_degree = (TextView) item
				.findViewById(R.id.tv_square_item_degree);
		int degree = videoItem.getDegree();
		System.out.println("degree-->" + degree);
		tv_degree.setText(degree + "分");
		// Degrees 0 to 4 pick the matching star image; any other value leaves iv_degreePic's
		// background as the layout set it, while the text still shows the number, e.g. 5 shows
		// "5分".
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

		default:
			break;
		}

		// 播放次数
		TextView tv_playNum = (TextView) item
				.findViewById(R.id.tv_square_item_playNum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum + "次");

		// 评论数
		TextView tv_commentNum = (TextView) item
				.findViewById(R.id.tv_square_item_commentNum);
		int commentNum = videoItem.getCommentNumber();
		tv_commentNum.setText("(" + commentNum + ")");

		// 分享数
		TextView tv_sharedNum = (TextView) item
				.findViewById(R.id.tv_square_item_sharedNum);
		int sharedNum = videoItem.getSharedNumber();
		tv_sharedNum.setText("(" + sharedNum + ")");

		// 分享按钮
		TextView tv_share_button = (TextView) item
				.findViewById(R.id.sharednum_tag);
		tv_share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is read again at each click: sharing needs a non-empty saved phone and a
				// status of 1, otherwise the error_fristlogin toast is shown.
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(
						SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(
						SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(
						SystemConast.SP_USERSTATUES, 0);
				if (!userphone.equals("") && userstatus == 1) {
					String msg = "我在都市快报客户端上看到视频<"
							+ videoItem.getName() + ">太有意思了，推荐您看看，地址："
							+ videoItem.getVideourl();
					// ACTION_SENDTO with a bare smsto: URI opens an SMS composer with no
					// recipient; sms_body prefills it with the video's name and URL.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:"));
					intent.putExtra("sms_body", msg);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, R.string.error_fristlogin,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
			}
		});

		// 评论按钮
		TextView tv_comment_button = (TextView) item
				.findViewById(R.id.commentnum_tag);
		tv_comment_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences userinfo_sp = mContext.getSharedPreferences(
						SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(
						SystemConast.SP_USERPHONE, "");
				int userstatus = userinfo_sp.getInt(
						SystemConast.SP_USERSTATUES, 0);
				// usertype is passed on so initCommentView can choose between the media context
				// menu and the comment dialog.
				String usertype = userinfo_sp.getString(
						SystemConast.SP_USER_ISVIP, "");
				if (!userphone.equals("") && userstatus == 1) {
					initCommentView(videoItem, userphone, usertype);
				} else {
					Toast.makeText(mContext, R.string.error_fristlogin,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
			}
		});

		return item;
	}

	/**
	 * Swaps the container's content for a comment screen for one video. Comments are fetched on
	 * a worker thread (Android refuses network access on the main thread) and fill the screen's
	 * list when they arrive.
	 */
	public void initCommentView(final VideoInfo videoItem,
			final String userphone, final String usertype) {
		final WonderfulVideoWebService videoService = new WonderfulVideoWebService();
		// A where-clause fragment for the comment query; for video id 42 it reads "and table_id
		// =42".
		final String condition = "and table_id =" + videoItem.getId();

		// Removing the old views first leaves the comment layout as the container's only child.
		lin_viewcontainer.removeAllViews();
		View commentView = View.inflate(mContext, R.layout.comment, null);
		lin_viewcontainer.addView(commentView);

		btn_main_returnmain.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);

		final ImageView iv_icon;
		String iconPath;
		// 设置图标
		iv_icon = (ImageView) commentView
				.findViewById(R.id.iv_main_home_comtent_Icon);
		iconPath = videoItem.getIconName();
		asyncImageLoader.loadDrawable(iconPath,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable == null) {
							imageDrawable = new BitmapDrawable(
									BitmapFactory.decodeResource(
											mContext.getResources(),
											R.drawable.pic01));
						}
						iv_icon.setImageDrawable(imageDrawable);
					}
				});

		// The header repeats the row's display rules (picture/video label, V badge, 0 to 4 stars,
		// play count) against the comment layout's own view ids, so a change to one copy needs the
		// same change in the other.
		TextView tv_filetype = (TextView) commentView
				.findViewById(R.id.tv_filetype);
		String videotype;
		if (videoItem.getType().equals("1")) {
			videotype = "[图片]";
		} else {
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

		// 用户类型
		ImageView iv_author_type = (ImageView) commentView
				.findViewById(R.id.iv_home_comment_authorType);
		String authorType = videoItem.getAuthorType(); // V/T
		if (authorType.endsWith("V")) {
			iv_author_type.setBackgroundResource(R.drawable.vip);
			iv_author_type.setVisibility(View.VISIBLE);
		} else {
			iv_author_type.setVisibility(View.INVISIBLE);
		}

		// 星级
		ImageView iv_degreePic = (ImageView) commentView
				.findViewById(R.id.iv_home_comment_degreePic);
		TextView tv_degree = (TextView) commentView
				.findViewById(R.id.tv_home_comment_degree);
		int degree = videoItem.getDegree();
		tv_degree.setText(degree + "分");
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

		default:
			break;
		}

		// 播放次数
		TextView tv_playNum = (TextView) commentView
				.findViewById(R.id.tv_home_comment_playNum);
		int playNum = videoItem.getPlayNumber();
		tv_playNum.setText(playNum + "次");

		// 发布按钮
		TextView tv_comment = (TextView) commentView
				.findViewById(R.id.tv_home_comment_fabu);
		// This menu opens only through the VIP branch of the click handler below. All four entries
		// share one Intent carrying the video id as a String and the user's phone. The order
		// arguments place the photo entries first (local 0, take 1) and the video entries after
		// (local 2, take 3), whatever order they are added in.
		tv_comment
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						Intent intent = new Intent();
						intent.putExtra(SystemConast.INTENT_VIDEOID,
								String.valueOf(videoItem.getId()));
						intent.putExtra(SystemConast.INTENT_USERPHONE,
								userphone);
						menu.setHeaderTitle(R.string.title_videocomment);
						MenuItem item;
						// 本地录像 - 拍视频
						item = menu
								.add(Menu.NONE, MENU_LOCALVIDEO_COMMENT_ITEMID,
										2, R.string.menu_local_video);
						item.setIntent(intent);
						item = menu.add(Menu.NONE,
								MENU_TAKEVIDEO_COMMENT_ITEMID, 3,
								R.string.menu_take_video);
						item.setIntent(intent);

						// 本地相片 - 拍相片
						item = menu.add(Menu.NONE,
								MENU_LOCALPICTURE_COMMENT_ITEMID, 0,
								R.string.menu_local_photo);
						item.setIntent(intent);
						item = menu.add(Menu.NONE,
								MENU_TAKEPICTURE_COMMENT_ITEMID, 1,
								R.string.menu_take_photo);
						item.setIntent(intent);
					}
				});
		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a saved user type ending in V gets the media menu; everyone else gets a
				// VideoCommentDialog bound to this user's phone and this video's id.
				if (usertype.endsWith("V")) {
					// vip用户
					v.showContextMenu();
				} else {

					// 点击添加评论
					VideoCommentDialog dialog = new VideoCommentDialog(mContext);
					// 设置用户手机号和当前视频的ID
					dialog.setUserphone(userphone);
					dialog.setVideoid(videoItem.getId());
					dialog.show();

				}
			}
		});

		// 关注按钮
		Button btn_home_care;
		btn_home_care = (Button) commentView.findViewById(R.id.btn_home_care);
		btn_home_care.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final UserService userService = new UserService();
				String care_user_phone = videoItem.getRegcode();
				// 直接关注后台账号
				if (care_user_phone.equals("")) {
					care_user_phone = "13000000000";
				}
				// care_user_phone may be reassigned above, so a final copy is needed for the
				// thread to capture it.
				final String care_phone = care_user_phone;
				// Called on a worker thread, as the comments are.
				new Thread(new Runnable() {
					public void run() {
						String retstr = userService.careUser(userphone,
								care_phone);
						// The reply is expected as "code|message"; the pipe is escaped because
						// split takes a regex. The toast shows the second field, or the network
						// error for a reply without "|" (the call failed).
						final String[] retarray = retstr.split("\\|");
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// The cast requires mContext to be an Activity; the toast is built
								// inside runOnUiThread because views may only be touched on the
								// main thread.
								Toast.makeText(mContext, retarray.length > 1 ? retarray[1]
										: mContext.getString(R.string.error_network_noeffect),
										SystemConast.TOAST_DISPLAY_DURITAION).show();
							}
						});
					}
				}).start();
			}
		});

		// 评论列表
		final ListView lv_comments = (ListView) commentView
				.findViewById(R.id.lv_home_comment_allcontent);
		// The list and the empty-state text are final so the worker's UI callback can switch
		// between them.
		final TextView tv_comment_nocontent = (TextView) commentView
				.findViewById(R.id.tv_home_nocomment_content);
		// Fetches comments filtered by the table_id condition, passing 1 and GET_CONTENT_LENGTH
		// plus two empty strings, then hands the result to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// 获取评论信息
				final List comments = videoService.getVideoComment(1,
						SystemConast.GET_CONTENT_LENGTH, condition, "", "");
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// An empty result hides the list and shows the no-comment text; otherwise
						// a new CommentAdapter is attached for this screen.
						if (comments.size() == 0) {
							lv_comments.setVisibility(View.GONE);
							tv_comment_nocontent.setVisibility(View.VISIBLE);
						} else {
							lv_comments.setVisibility(View.VISIBLE);
							tv_comment_nocontent.setVisibility(View.GONE);
							// 初始化adapter
							CommentAdapter cAdapter = new CommentAdapter(mContext, comments);
							lv_comments.setAdapter(cAdapter);

						}
					}
				});
			}
		}).start();
	}

	/** 创建选项 */
	private static final int MENU_LOCALVIDEO_COMMENT_ITEMID = 5;
	/**
	 * Item ids 5 to 8 are given to the four comment menu entries, each of which also carries the
	 * shared intent.
	 */
	private static final int MENU_TAKEVIDEO_COMMENT_ITEMID = 6;

	private static final int MENU_LOCALPICTURE_COMMENT_ITEMID = 7;
	private static final int MENU_TAKEPICTURE_COMMENT_ITEMID = 8;
}
