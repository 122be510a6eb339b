/*
 * Lets a logged-in user pick or capture a photo or video, preview it, and then either upload it
 * with a title and text or attach it as a reply to a video. A click on the photo or camera view
 * checks the login flag and registers a context menu. The chosen menu item starts a gallery or
 * camera activity, using its own id as the request code. onActivityResult dispatches on that code,
 * either to initUploadView, which swaps the container's contents for the upload form, or to a
 * VideoReplayDialog fed by getDataBitmap and getDataFilePath. Mutable fields such as
 * takeImageFile, isImage, filetype, duration, filepath, videoId and userphone carry state from one
 * callback to the next, so the order of calls matters. uploadVideoOrImage runs the service call on
 * a new thread and reports the outcome through baseHandler.
 */
package com.ixriro.sxtv.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ConfigInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.DBManger;
import com.ixriro.sxtv.service.ToolUtil;
import com.ixriro.sxtv.service.UserService;
import com.ixriro.sxtv.widget.VideoReplayDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BaseActivity extends Activity implements OnClickListener {
	/**
	 * Opened in onCreate and onResume, then closed and set to null in onPause. The form builders
	 * reopen it if they find it null.
	 */
	public DBManger dbmanger;
	// main
	public ImageView iv_main_refersh_button;
	public ImageView iv_main_refersh;
	public Button btn_main_returnmain;
	public ImageView iv_main_camera;
	public ImageView iv_main_camera_img;
	public ImageView iv_main_photo;
	public ImageView iv_main_photo_img;
	public TextView tv_main_title;
	public ViewGroup lin_viewcontainer;
	// upload
	public View uploadView;
	public Spinner spin_upload_item;
	public ImageView iv_upload_item_icon;
	public Button btn_upload_submit;
	public Button btn_upload_cancel;
	/**
	 * Display names from dbmanger.getUploadTypes. A spinner position is used directly as an index
	 * into this array.
	 */
	public String[] typeStr;
	public ArrayAdapter<String> adapter;
	public UserService uploadService = new UserService();
	/**
	 * Assigned only by the spinner's selection listener, which maps the displayed name back to a
	 * code through dbmanger.
	 */
	public String uploadtype;
	public String info_title;
	public String info_content;
	/**
	 * Preview bitmap shown on the form. The upload thread recycles it before calling the service.
	 */
	public Bitmap bmp_upload_img;
	public EditText et_upload_title;
	public EditText et_upload_content;
	/**
	 * filetype, isImage and duration are set in onActivityResult before the form is built, and are
	 * then passed to the upload service. isImage 1 means image and 0 means video, and baseHandler
	 * reads it again to pick its toast text.
	 */
	public String filetype;
	public int isImage;
	public String duration;
	/**
	 * Set by initUploadView from the camera file or from the media row's data column. The upload
	 * thread reads it.
	 */
	public String filepath;
	// menu flag
	public static final int MENU_LOCALVIDEO_ITEMID = 1;
	public static final int MENU_TAKEVIDEO_ITEMID = 2;
	public static final int MENU_LOCALPHOTO_ITEMID = 3;
	public static final int MENU_TAKEPHOTO_ITEMID = 4;
	// video comment
	private static final int MENU_LOCALVIDEO_COMMENT_ITEMID = 5;
	private static final int MENU_TAKEVIDEO_COMMENT_ITEMID = 6;
	private static final int MENU_LOCALPICTURE_COMMENT_ITEMID = 7;
	private static final int MENU_TAKEPICTURE_COMMENT_ITEMID = 8;
	public Uri uri_upload_img;
	/**
	 * Target file for a camera capture. When it is non-null, the next image result is treated as
	 * coming from the camera; gallery picks and initUploadView set it back to null.
	 */
	public File takeImageFile = null;
	public String videoId;
	public String userphone;
	//global image async load
	public static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	// config file info
	public ConfigInfo config;		
	/**
	 * requestWindowFeature only takes effect before content is set, so a subclass must call this
	 * before its own setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dbmanger = new DBManger(this);
	}
	/**
	 * Opens an SMS composer with the body filled in. The "smsto:" URI carries no number, so the
	 * user chooses the recipient.
	 */
	public void sendMessage(String message){
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		smsIntent.putExtra("sms_body", message);
		startActivity(smsIntent);
	}
	// system call
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Only the photo and camera views get menu items; a menu for any other view gets none
		// added here.
		super.onCreateContextMenu(menu, v, menuInfo);
		switch (v.getId()) {
		case R.id.iv_main_photo:
			menu.setHeaderTitle(R.string.title_photo_upload);
			menu.add(0, MENU_LOCALPHOTO_ITEMID, 0, R.string.menu_local_photo);
			menu.add(0, MENU_TAKEPHOTO_ITEMID, 0, R.string.menu_take_photo);
			break;
		case R.id.iv_main_camera:
			menu.setHeaderTitle(R.string.title_video_upload);
			menu.add(0, MENU_LOCALVIDEO_ITEMID, 0, R.string.menu_local_video);
			menu.add(0, MENU_TAKEVIDEO_ITEMID, 0, R.string.menu_take_video);
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Read only by the four comment cases. For the plain upload items this may be null and is
		// never used.
		Intent videoIntent = item.getIntent();
		switch (item.getItemId()) {
		// get upload image
			case MENU_LOCALPICTURE_COMMENT_ITEMID:
				videoId = videoIntent.getStringExtra(SystemConast.INTENT_VIDEOID);
				userphone = videoIntent.getStringExtra(SystemConast.INTENT_USERPHONE);
				// a gallery pick: no earlier camera file may stand in for it
				takeImageFile = null;
				Intent intent_local_pic = new Intent();
				intent_local_pic.setType("image/*");
				intent_local_pic.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent_local_pic,
						MENU_LOCALPICTURE_COMMENT_ITEMID);
				break;
			case MENU_TAKEPICTURE_COMMENT_ITEMID:
				videoId = videoIntent.getStringExtra(SystemConast.INTENT_VIDEOID);
				userphone = videoIntent.getStringExtra(SystemConast.INTENT_USERPHONE);
				// mkdir creates only the last directory on the path, so the parent directories of
				// TEM_FILE_PATH must already exist. The file name is the current millisecond count
				// plus ".jpg".
				String base_path_take_pic = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + SystemConast.TEM_FILE_PATH;
				File image_take_path = new File(base_path_take_pic);
				if (!image_take_path.exists()) {
					image_take_path.mkdir();
				}
				String save_path_take_pic = base_path_take_pic
						+ System.currentTimeMillis() + ".jpg";
				takeImageFile = new File(save_path_take_pic);
				// Passing this file URI as EXTRA_OUTPUT makes the camera write the full image to
				// takeImageFile. The result intent may then carry no data URI, which is why later
				// steps read the file instead.
				Uri uri_take_pic = Uri.fromFile(takeImageFile);
				System.out.println("photo save path-->" + base_path_take_pic);
				Intent intent_take_pic = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent_take_pic.putExtra(MediaStore.EXTRA_OUTPUT, uri_take_pic);
				startActivityForResult(intent_take_pic,
						MENU_TAKEPICTURE_COMMENT_ITEMID);
				break;
			case MENU_LOCALVIDEO_COMMENT_ITEMID:
				videoId = videoIntent.getStringExtra(SystemConast.INTENT_VIDEOID);
				userphone = videoIntent.getStringExtra(SystemConast.INTENT_USERPHONE);
				Intent intent_local_video = new Intent();
				intent_local_video.setType("video/*");
				intent_local_video.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent_local_video,
						MENU_LOCALVIDEO_COMMENT_ITEMID);
				break;
			case MENU_TAKEVIDEO_COMMENT_ITEMID:
				videoId = videoIntent.getStringExtra(SystemConast.INTENT_VIDEOID);
				userphone = videoIntent.getStringExtra(SystemConast.INTENT_USERPHONE);
				// The capture is capped at 15 seconds and at UPLOAD_FILE_MAX_LENGTH bytes. This is
				// the same cap that initUploadView checks when it decides whether to hide the
				// submit button.
				Intent intent_take_video_comment = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent_take_video_comment.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
						MediaRecorder.VideoEncoder.DEFAULT);
				intent_take_video_comment.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15); // seconds
				intent_take_video_comment.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
						SystemConast.UPLOAD_FILE_MAX_LENGTH);
				startActivityForResult(intent_take_video_comment,
						MENU_TAKEVIDEO_COMMENT_ITEMID);
				break;
		// Unlike the comment cases, the plain upload items leave videoId and userphone as they
		// were; userphone comes from isUserLogin instead.
		case MENU_LOCALPHOTO_ITEMID:
			// intent to open Gallery and get image
			takeImageFile = null;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, MENU_LOCALPHOTO_ITEMID);
			break;
		case MENU_TAKEPHOTO_ITEMID:
			// do from camera
			String base_path = Environment.getExternalStorageDirectory().getAbsolutePath() + SystemConast.TEM_FILE_PATH;
			File image_path = new File(base_path);
			if (!image_path.exists()) {
				image_path.mkdir();
			}
			String save_path = base_path + System.currentTimeMillis() + ".jpg";
			takeImageFile = new File(save_path);
			Uri imageuri = Uri.fromFile(takeImageFile);
			System.out.println("photo save path-->" + base_path);
			Intent intent_take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent_take.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
			startActivityForResult(intent_take, MENU_TAKEPHOTO_ITEMID);
			break;
		case MENU_LOCALVIDEO_ITEMID:
			// intent to open Gallery and get video
			Intent intent_video = new Intent();
			intent_video.setType("video/*");
			intent_video.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent_video, MENU_LOCALVIDEO_ITEMID);
			break;
		case MENU_TAKEVIDEO_ITEMID:
			// do from camera
			Intent intent_take_video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent_take_video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
					MediaRecorder.VideoEncoder.DEFAULT);
			intent_take_video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15); // seconds
			intent_take_video.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
					SystemConast.UPLOAD_FILE_MAX_LENGTH);
			startActivityForResult(intent_take_video, MENU_TAKEVIDEO_ITEMID);
			break;
		}
		// Handled here: the comment items' intents only carry the video id and phone, and a false
		// return would have the menu start them as activities.
		return true;
	}
	//check network status
	public boolean isNetworkEffect() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo_wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfo_mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// a device may lack a network type, then its info is null
		if ((networkInfo_wifi == null || !networkInfo_wifi.isConnected())
				&& (networkInfo_mobile == null || !networkInfo_mobile.isConnected())) {
			return false;
		}
		return true;
	}
	/**
	 * Looks up the media row's _ID through the URI, then asks MediaStore for its MICRO_KIND
	 * thumbnail, using the pic01 drawable if none comes back. It returns null when the cursor is
	 * null or empty, or when the id is null. inSampleSize 2 halves each side, so a 640x480 source
	 * decodes to 320x240.
	 */
	public Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {
		Bitmap videoThumbnail = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		options.inDither = false;
		String[] projection = { MediaStore.Video.Media._ID };
		Cursor cursor = cr.query(uri, projection, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			String mediaId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media._ID));
			if (mediaId == null) {
				System.out.println("get video thumbanil--videoid");
			} else {
				cursor.close();
				// The _ID string must be numeric here, or parseLong throws.
				long mediaIdLong = Long.parseLong(mediaId);
				videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr,
						mediaIdLong, MediaStore.Video.Thumbnails.MICRO_KIND,
						options);
				System.out.println("return bitmp-->" + videoThumbnail);
				if (videoThumbnail == null) {
					videoThumbnail = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.pic01, options);
				}
			}
		} else {
			System.out.println("get video thumbanil--cursor");
		}
		return videoThumbnail;
	}
	/**
	 * Decodes the image at half size from the URI's stream. If decoding yields null, it falls back
	 * to the small "data" bitmap that a camera puts in the result extras. Any exception is printed
	 * and the method returns whatever was decoded so far, which may be null.
	 */
	public Bitmap getImageThumbnail(Intent data, ContentResolver cr,
			Uri uri) {
		Bitmap imageThumbnail = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			InputStream in = cr.openInputStream(uri);
			imageThumbnail = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (imageThumbnail == null) {
				// get image thumbnail
				Bundle bun_icon = data.getExtras();
				if (bun_icon != null) {
					imageThumbnail = (Bitmap) bun_icon.get("data");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageThumbnail;
	}
	/**
	 * Replaces the main screen with the upload form. It hides the main controls, fills the type
	 * spinner, builds the preview and resolves the file path and length, then disables submit when
	 * the file is too large. filetype, duration and isImage must already be set by the caller.
	 */
	public void initUploadView(Intent data, int isImage) {
		Uri uri = null;
		// for main view
		iv_main_refersh_button.setVisibility(View.INVISIBLE);
		iv_main_refersh.setVisibility(View.INVISIBLE);
		btn_main_returnmain.setVisibility(View.GONE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		tv_main_title.setText(R.string.title_file_upload);
		uploadView = View.inflate(this, R.layout.upload, null);
		spin_upload_item = (Spinner) uploadView
				.findViewById(R.id.spin_upload_type_item);
		if(dbmanger == null){
			dbmanger = new DBManger(this);
		}
		// Each call reloads the type list and builds a new adapter, so the spinner always reflects
		// the current database contents.
		typeStr = dbmanger.getUploadTypes();
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeStr);
		spin_upload_item.setAdapter(adapter);
		spin_upload_item.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				uploadtype = dbmanger.getUploadTypeCode(typeStr[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		iv_upload_item_icon = (ImageView) uploadView
				.findViewById(R.id.iv_upload_item_icon);
		// set image view bitmap
		if (isImage == 0) {
			// video
			uri = data.getData();
			System.out.println("image url-->" + uri);
			ContentResolver cr = this.getContentResolver();
			bmp_upload_img = getVideoThumbnail(cr, uri);
		} else {
			// image
			if (takeImageFile != null) {
				ContentResolver cr = this.getContentResolver();
				try {
					// insertImage copies the camera file into the MediaStore and returns a content
					// URI string. Here that URI serves only the thumbnail, since the path and
					// length below come straight from takeImageFile. A FileNotFoundException
					// leaves uri null and the preview unchanged.
					uri = Uri.parse(MediaStore.Images.Media.insertImage(cr,
							takeImageFile.getAbsolutePath(), null, null));
					bmp_upload_img = getImageThumbnail(data, cr, uri);
					System.out.println("image url-->" + uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				uri = data.getData();
				System.out.println("image url-->" + uri);
				ContentResolver cr = this.getContentResolver();
				bmp_upload_img = getImageThumbnail(data, cr, uri);
			}
		}
		iv_upload_item_icon.setImageBitmap(bmp_upload_img);
		//get upload image file length and path
		int filelength = 0;
		// For a camera image, the path and length come from the file itself. Otherwise the data
		// column of the URI's row gives the path; that column name is shared by video rows, so the
		// same query serves videos.
		if(isImage == 1 && takeImageFile != null){
			//take Iamge case
			filepath = takeImageFile.getAbsolutePath();
			filelength = (int) takeImageFile.length();
			System.out.println("file path-->" + filepath);
			System.out.println(filepath+ "--" +filelength);
		}else{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filepath = cursor.getString(column_index);
			System.out.println("file path-->" + filepath);
			filelength = getFileLength(filepath);
			System.out.println(filepath+ "--" +filelength);
		}
		// Cleared after use; the gallery menu items clear it too, since getDataBitmap and
		// getDataFilePath do not.
		takeImageFile = null;
		// add submit button
		btn_upload_submit = (Button) uploadView
				.findViewById(R.id.btn_upload_submit);
		//format upload file length max length
		if(filelength >= SystemConast.UPLOAD_FILE_MAX_LENGTH){
			btn_upload_submit.setVisibility(View.INVISIBLE);
			Toast.makeText(this,R.string.hint_upload_file_toobig, SystemConast.TOAST_DISPLAY_DURITAION).show();
		}
		// Both buttons report to this activity's onClick, which has no case for their ids. They
		// fall to default and do nothing unless onClick is overridden.
		btn_upload_submit.setOnClickListener(this);
		btn_upload_cancel = (Button) uploadView
				.findViewById(R.id.btn_upload_cancel);
		btn_upload_cancel.setOnClickListener(this);
		et_upload_title = (EditText) uploadView
				.findViewById(R.id.et_upload_title);
		et_upload_content = (EditText) uploadView
				.findViewById(R.id.et_upload_content);
		// refersh whole view
		lin_viewcontainer.removeAllViews();
		lin_viewcontainer.addView(uploadView);
	}
	//get file length
	public int getFileLength(String path){
		int fileLength = 0;
		FileInputStream fis = null;
		try{
			File file = new File(path);
			fis = new FileInputStream(file);
			fileLength = fis.available();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				fis.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return fileLength;
	}
	/**
	 * Builds the same form by the same steps as initUploadView, including clearing takeImageFile
	 * at the end. The same fields and preconditions apply.
	 */
	public void initVideoCommentView(Intent data, int isImage) {
		Uri uri = null;
		// for main view
		iv_main_refersh_button.setVisibility(View.INVISIBLE);
		iv_main_refersh.setVisibility(View.INVISIBLE);
		btn_main_returnmain.setVisibility(View.GONE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		iv_main_photo.setVisibility(View.GONE);
		iv_main_photo_img.setVisibility(View.GONE);
		tv_main_title.setText(R.string.title_file_upload);
		uploadView = View.inflate(this, R.layout.upload, null);
		spin_upload_item = (Spinner) uploadView
				.findViewById(R.id.spin_upload_type_item);
		if(dbmanger == null){
			dbmanger = new DBManger(this);
		}
		typeStr = dbmanger.getUploadTypes();
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeStr);
		spin_upload_item.setAdapter(adapter);
		spin_upload_item.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				uploadtype = dbmanger.getUploadTypeCode(typeStr[position]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		iv_upload_item_icon = (ImageView) uploadView
				.findViewById(R.id.iv_upload_item_icon);
		// set image view bitmap
		if (isImage == 0) {
			// video
			uri = data.getData();
			System.out.println("image url-->" + uri);
			ContentResolver cr = this.getContentResolver();
			bmp_upload_img = getVideoThumbnail(cr, uri);
		} else {
			// image
			if (takeImageFile != null) {
				ContentResolver cr = this.getContentResolver();
				try {
					uri = Uri.parse(MediaStore.Images.Media.insertImage(cr,
							takeImageFile.getAbsolutePath(), null, null));
					bmp_upload_img = getImageThumbnail(data, cr, uri);
					System.out.println("image url-->" + uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				uri = data.getData();
				System.out.println("image url-->" + uri);
				ContentResolver cr = this.getContentResolver();
				bmp_upload_img = getImageThumbnail(data, cr, uri);
			}
		}
		iv_upload_item_icon.setImageBitmap(bmp_upload_img);
		//get upload image file length and path
		int filelength = 0;
		if(isImage == 1 && takeImageFile != null){
			//take Iamge case
			filepath = takeImageFile.getAbsolutePath();
			filelength = (int) takeImageFile.length();
			System.out.println("file path-->" + filepath);
			System.out.println(filepath+ "--" +filelength);
		}else{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filepath = cursor.getString(column_index);
			System.out.println("file path-->" + filepath);
			filelength = getFileLength(filepath);
			System.out.println(filepath+ "--" +filelength);
		}
		takeImageFile = null;
		// add submit button
		btn_upload_submit = (Button) uploadView
				.findViewById(R.id.btn_upload_submit);
		//format upload file length max length
		if(filelength >= SystemConast.UPLOAD_FILE_MAX_LENGTH){
			btn_upload_submit.setVisibility(View.INVISIBLE);
			Toast.makeText(this,R.string.hint_upload_file_toobig, SystemConast.TOAST_DISPLAY_DURITAION).show();
		}
		btn_upload_submit.setOnClickListener(this);
		btn_upload_cancel = (Button) uploadView
				.findViewById(R.id.btn_upload_cancel);
		btn_upload_cancel.setOnClickListener(this);
		et_upload_title = (EditText) uploadView
				.findViewById(R.id.et_upload_title);
		et_upload_content = (EditText) uploadView
				.findViewById(R.id.et_upload_content);
		// refersh whole view
		lin_viewcontainer.removeAllViews();
		lin_viewcontainer.addView(uploadView);
	}
	/**
	 * Makes the preview bitmap the same way the form builders do, but touches no views and does
	 * not clear takeImageFile. The caller must clear it later if a later gallery result is not to
	 * be mistaken for a camera image.
	 */
	public Bitmap getDataBitmap(Intent data,int isImageOrvideo){
		Bitmap bmp_icon = null;
		Uri uri = null;
		if(isImageOrvideo == 0){
			// video
			uri = data.getData();
			System.out.println("image url-->" + uri);
			ContentResolver cr = this.getContentResolver();
			bmp_icon = getVideoThumbnail(cr, uri);
		}else{
			// image
			if (takeImageFile != null) {
				ContentResolver cr = this.getContentResolver();
				try {
					uri = Uri.parse(MediaStore.Images.Media.insertImage(cr,
							takeImageFile.getAbsolutePath(), null, null));
					bmp_icon = getImageThumbnail(data, cr, uri);
					System.out.println("image url-->" + uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				uri = data.getData();
				System.out.println("image url-->" + uri);
				ContentResolver cr = this.getContentResolver();
				bmp_icon = getImageThumbnail(data, cr, uri);
			}
		}
		return bmp_icon;
	}
	/**
	 * Chooses the branch from the isImage field rather than a parameter, so the caller must set
	 * isImage first; onActivityResult does this before calling. A camera image yields
	 * takeImageFile's path; anything else yields the data column of the result's URI.
	 */
	public String getDataFilePath(Intent data){
		String filepath_temp = "";
		//get upload image file length and path
		if(isImage == 1 && takeImageFile != null){
			//take Iamge case
			filepath_temp = takeImageFile.getAbsolutePath();
			System.out.println("file path-->" + filepath_temp);
		}else{
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filepath_temp = cursor.getString(column_index);
			System.out.println("file path-->" + filepath_temp);
		}
		return filepath_temp;
	}
	// get the selected video or image and show convert icon
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// for video comment
			case MENU_LOCALPICTURE_COMMENT_ITEMID:
				// local picture
				isImage = 1;
				VideoReplayDialog localPicDialog = new VideoReplayDialog(this);
				localPicDialog.setUserphone(userphone);
				localPicDialog.setFiletype(isImage);
				localPicDialog.setVideoid(videoId);
				localPicDialog.setBp_icon(getDataBitmap(data, isImage));
				localPicDialog.setFilepath(getDataFilePath(data));
				localPicDialog.show();
				break;
			case MENU_TAKEPICTURE_COMMENT_ITEMID:
				// take picture
				isImage = 1;
				VideoReplayDialog takePicDialog = new VideoReplayDialog(this);
				takePicDialog.setUserphone(userphone);
				takePicDialog.setFiletype(isImage);
				takePicDialog.setVideoid(videoId);
				takePicDialog.setBp_icon(getDataBitmap(data, isImage));
				takePicDialog.setFilepath(getDataFilePath(data));
				takePicDialog.show();
				break;
			case MENU_LOCALVIDEO_COMMENT_ITEMID:
				// local video
				isImage = 0;
				VideoReplayDialog localVideoDialog = new VideoReplayDialog(this);
				localVideoDialog.setUserphone(userphone);
				localVideoDialog.setFiletype(isImage);
				localVideoDialog.setVideoid(videoId);
				localVideoDialog.setBp_icon(getDataBitmap(data, isImage));
				localVideoDialog.setFilepath(getDataFilePath(data));
				localVideoDialog.show();
				break;
			case MENU_TAKEVIDEO_COMMENT_ITEMID:
				// take video
				String commentStorageState = Environment.getExternalStorageState();
				if (commentStorageState.equals(Environment.MEDIA_MOUNTED)) {
					try {
						Uri uri = data.getData();
						AssetFileDescriptor videoAsset = this
								.getContentResolver().openAssetFileDescriptor(
										uri, "r");
						FileInputStream in = videoAsset.createInputStream();
						String filename = ToolUtil.getCurrentDate() + ".mp4";
						File tmp = new File(Environment
								.getExternalStorageDirectory()
								+ "/" + SystemConast.TMP_PATH, filename);
						FileOutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at the end of the stream; the > 0 test ends the loop on
						// that, and on a zero-length read too.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
						System.out.println("video record is finish");
						isImage = 0;
						VideoReplayDialog takeVideoDialog = new VideoReplayDialog(this);
						takeVideoDialog.setUserphone(userphone);
						takeVideoDialog.setFiletype(isImage);
						takeVideoDialog.setVideoid(videoId);
						takeVideoDialog.setBp_icon(getDataBitmap(data, isImage));
						takeVideoDialog.setFilepath(tmp.getAbsolutePath());
						takeVideoDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						// the copy could not be written to the storage card
						Toast.makeText(this, R.string.error_no_sdcard,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_sdcard,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
				break;
			case MENU_LOCALPHOTO_ITEMID:
				// local picture
				filetype = ".png";
				duration = "0";
				isImage = 1;
				initUploadView(data, isImage);
				break;
			case MENU_TAKEPHOTO_ITEMID:
				// take picture
				filetype = ".png";
				duration = "0";
				isImage = 1;
				initUploadView(data, isImage);
				break;
			case MENU_LOCALVIDEO_ITEMID:
				// local video
				filetype = ".mp4";
				duration = "20480";
				isImage = 0;
				initUploadView(data, isImage);
				break;
			case MENU_TAKEVIDEO_ITEMID:
				// take video
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					try {
						Uri uri = data.getData();
						AssetFileDescriptor videoAsset = this
								.getContentResolver().openAssetFileDescriptor(
										uri, "r");
						FileInputStream in = videoAsset.createInputStream();
						String filename = ToolUtil.getCurrentDate() + ".mp4";
						File tmp = new File(Environment
								.getExternalStorageDirectory()
								+ "/" + SystemConast.TMP_PATH, filename);
						FileOutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
						System.out.println("video record is finish");
						filetype = ".mp4";
						duration = "20480";
						isImage = 0;
						// init upload view
						initUploadView(data, isImage);
					} catch (Exception e) {
						e.printStackTrace();
						// the copy could not be written to the storage card
						Toast.makeText(this, R.string.error_no_sdcard,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_sdcard,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		// A click only registers the view for a context menu, and only for a logged-in user.
		// registerForContextMenu makes a later long press open the menu.
		switch (v.getId()) {
		case R.id.iv_main_photo:
			if (isUserLogin()) {
				// register context menu
				registerForContextMenu(iv_main_photo);
			}else{
				Toast.makeText(this, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();
			}
			break;
		case R.id.iv_main_camera:
			if (isUserLogin()) {
				// register context menu
				registerForContextMenu(iv_main_camera);
			}else{
				Toast.makeText(this, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Also stores the saved phone in the userphone field. It returns true only when the phone is
	 * non-empty and the status is 1; the defaults of "" and 0 make missing preferences count as
	 * logged out.
	 */
	public boolean isUserLogin(){
		SharedPreferences userinfo_sp = this.getSharedPreferences(SystemConast.USERINFO_SPFILE, MODE_PRIVATE);
		userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");
		int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES,0);
		if (userphone.equals("") || userstatus != 1) {
			return false;
		}
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("on pause");
		if(dbmanger != null){
			dbmanger.closedb();
			dbmanger = null;
		}
	}
	@Override
	protected void onResume() {
		System.out.println("on resume");
		super.onResume();
		if(dbmanger == null){
			dbmanger = new DBManger(this);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	// message hadler
	public Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// upload finish
				int uploadResult = msg.arg1;
				// A what of 0 marks a finished upload. arg1 0 means failure and any other value
				// means success.
				if (isImage == 0) {
					// video
					if (uploadResult == 0) {
						Toast.makeText(BaseActivity.this,
								R.string.hint_video_upload_fail,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					} else {
						Toast.makeText(BaseActivity.this,
								R.string.hint_video_upload_success,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					}
				} else {
					// image
					if (uploadResult == 0) {
						Toast.makeText(BaseActivity.this,
								R.string.hint_image_upload_fail,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					} else {
						Toast.makeText(BaseActivity.this,
								R.string.hint_image_upload_success,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Checks the trimmed title, then the content, and shows a toast and returns false if either is
	 * empty. Otherwise it starts the upload thread and returns true at once, so true means the
	 * upload started, not that it succeeded.
	 */
	public boolean uploadVideoOrImage() {
		info_title = et_upload_title.getText().toString().trim();
		if (info_title.equals("")) {
			Toast.makeText(BaseActivity.this, R.string.hint_upload_title_null,
					SystemConast.TOAST_DISPLAY_DURITAION).show();
		} else {
			info_content = et_upload_content.getText().toString().trim();
			if (info_content.equals("")) {
				Toast
						.makeText(BaseActivity.this,
								R.string.hint_upload_content_null,
								SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else {
				// upload
				Thread uploadThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The preview bitmap, if one could be made, is released before uploading. The
						// service reads the file from filepath and does not use the bitmap.
						if (bmp_upload_img != null) {
							bmp_upload_img.recycle();
						}
						// These fields are read on the background thread when it runs, so they
						// must not change until the call has begun.
						String result = uploadService
								.uploadVideoOrImage(
										BaseActivity.this.userphone,
										BaseActivity.this.filepath,
										BaseActivity.this.filetype,
										BaseActivity.this.uploadtype,
										BaseActivity.this.info_title,
										BaseActivity.this.info_content,
										BaseActivity.this.duration,
										BaseActivity.this.isImage);
						// The service result is expected as "code|rest". Only the first field is
						// read, so "1|ok" gives arg1 1; anything else, such as the "" of a failed
						// call, gives 0.
						String[] arrRes = result.split("\\|");
						Message msg = new Message();
						// The handler is only told success or failure; the rest of the result
						// string is dropped.
						msg.arg1 = arrRes[0].equals("1") ? 1 : 0;
						msg.what = 0;
						baseHandler.sendMessage(msg);
					}
				});
				uploadThread.start();
				return true;
			}
		}
		return false;
	}

}
