/*
 * Shows the videos and pictures that the user has uploaded. Each row shows a type-tagged title,
 * upload time, review status, average score with star image, play count, comment count and share
 * count. The comment button is gated on a stored login. When it passes, initCommentView replaces
 * the caller's container with a comment screen and loads comments on a worker thread. The share
 * button, under the same gate, opens an SMS composer with the video's title and address. The
 * container, return button and two camera views passed to the constructor are the views that
 * initCommentView rewrites.
 */
package com.ixriro.sxtv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.MyUploadVideoInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.WonderfulVideoWebService;
import com.ixriro.sxtv.widget.VideoCommentDialog;

import java.util.List;

/**
 * 我 的视频适配器类
 *
 */
public class MyUploadVideoAdapter extends BaseCustomAdapter
{
	private List<MyUploadVideoInfo> videos;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewGroup lin_viewcontainer;
	private Button btn_main_returnmain;
	private ImageView iv_main_camera;
	private ImageView iv_main_camera_img;
	/**
	 * viewContainer receives the comment screen. The return button is shown and both camera views
	 * are hidden when that screen opens.
	 */
	public MyUploadVideoAdapter(Context context,List<MyUploadVideoInfo> videos,ViewGroup viewContainer,
			Button btn_main_returnmain,ImageView iv_main_camera,ImageView iv_main_camera_img)
	{
		this.mContext = context;
		this.videos=videos;
		mInflater = LayoutInflater.from(context);
		this.lin_viewcontainer=viewContainer;
		this.btn_main_returnmain=btn_main_returnmain;
		this.iv_main_camera=iv_main_camera;
		this.iv_main_camera_img=iv_main_camera_img;
	}
	
	public List<MyUploadVideoInfo> getVideos()
	{
		return videos;
	}

	public void setVideos(List<MyUploadVideoInfo> videos)
	{
		this.videos = videos;
	}

	@Override
	public int getCount()
	{
		return videos.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final MyUploadVideoInfo videoItem=videos.get(position);
		// Every call inflates a new my_upload_item row and ignores convertView. Each row and its
		// listeners therefore belong to one videoItem only.
		View item= mInflater.inflate(R.layout.my_upload_item, null);
		
		final ImageView iv_icon=(ImageView) item.findViewById(R.id.iv_myupload_item_icon);
		String iconPath=videoItem.getIcon();
		asyncImageLoader.loadDrawable(iconPath, 
		new AsyncImageLoader.ImageCallback() 
		{
	        public void imageLoaded(Drawable imageDrawable, String imageUrl) 
	        {	    
	        	if(imageDrawable==null)
	        	{
	        		Resources r = mContext.getResources();
	        		Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.pic01);
	        		imageDrawable= new BitmapDrawable(bitmap);
	        	}
	            iv_icon.setImageDrawable(imageDrawable);
	        	}
		});
		
		TextView tv_title=(TextView) item.findViewById(R.id.tv_myupload_title);
		String filetype=videoItem.getFiletype();
		String title=videoItem.getTitle();
		// Any filetype other than "0" is labelled as a picture. A null filetype throws here.
		if(filetype.equals("0"))///0表示视频
		{
			title="[视频]"+title;
		}else////1表示图片
		{
			title="[图片]"+title;
		}
		tv_title.setText(title);

		TextView tv_uploadtime=(TextView) item.findViewById(R.id.tv_myupload_item_uploadtime);
		String uploadtime=videoItem.getUploadTime();
		tv_uploadtime.setText(uploadtime);
		
		TextView tv_status=(TextView) item.findViewById(R.id.tv_myupload_item_status);
		String status=videoItem.getStatus();
		// Only the value "3" counts as not reviewed; every other status, including an empty
		// string, shows as reviewed.
		if(status.equals("3"))///3表示未审核
		{
			status="未审核";
		}else
		{
			status="已审核";
		}
		tv_status.setText(status);

		ImageView iv_degreePic=(ImageView) item.findViewById(R.id.iv_myupload_item_degreepic);
		TextView tv_degree=(TextView) item.findViewById(R.id.tv_myupload_item_degree);
		// totalGrade and gradeNum must be numeric strings, or Integer.valueOf throws
		// NumberFormatException.
		int totalGrade=Integer.valueOf(videoItem.getTotalGrade());
		int gradeNumber=Integer.valueOf(videoItem.getGradeNum());
		int avgGrade=0;
		if(gradeNumber>0)
		{
			// This is integer division, so 14 points from 4 ratings gives 3, which shows "3分" and
			// star3. When there are no ratings, the division is skipped and the score stays 0.
			avgGrade=totalGrade/gradeNumber;
		}
		String strdegree=avgGrade+"分";
		tv_degree.setText(strdegree);
		// Only averages 0 to 4 have a star image. Any other value matches no case and leaves the
		// background untouched.
		switch(avgGrade)
		{
			case(0):
				iv_degreePic.setBackgroundResource(R.drawable.star0);
				break;
			case(1):
				iv_degreePic.setBackgroundResource(R.drawable.star1);
				break;
			case(2):
				iv_degreePic.setBackgroundResource(R.drawable.star2);
				break;
			case(3):
				iv_degreePic.setBackgroundResource(R.drawable.star3);
				break;
			case(4):
				iv_degreePic.setBackgroundResource(R.drawable.star4);
				break;
		}
		
		TextView tv_playNum=(TextView) item.findViewById(R.id.tv_myupload_item_playnum);
		String playNum=videoItem.getPlayNum();
		tv_playNum.setText(playNum+"次");
		
		TextView tv_commentNum=(TextView) item.findViewById(R.id.tv_myupload_item_commentnum);
		String commentNum=videoItem.getCommentNum();
		tv_commentNum.setText("("+commentNum+")");
		
		TextView tv_sharedNum=(TextView) item.findViewById(R.id.tv_myupload_item_sharednum);
		String sharedNum=videoItem.getShareNum();
		tv_sharedNum.setText("("+sharedNum+")");
		
		
		TextView tv_comment_button=(TextView) item.findViewById(R.id.commentnum_tag);
		tv_comment_button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				///在这里做视频评论逻辑
				SharedPreferences userinfo_sp=mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");  
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);///0表示未激活；1表示已激活
				if(!userphone.equals("")&&userstatus==1)
				{
					///初始化评论界面
					initCommentView(videoItem,userphone);
				}else
				{
					Toast.makeText(mContext, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
			}
		});
		
		TextView tv_share_button=(TextView) item.findViewById(R.id.sharednum_tag);
		tv_share_button.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				///在这里做视频分享逻辑
				SharedPreferences userinfo_sp=mContext.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
				String userphone = userinfo_sp.getString(SystemConast.SP_USERPHONE, "");  
				int userstatus = userinfo_sp.getInt(SystemConast.SP_USERSTATUES, 0);///0表示未激活；1表示已激活
				if(!userphone.equals("")&&userstatus==1)///用户已激活，可以通过短信推荐
				{
					String msg="我在晨光资讯客户端上看到视频<"+
							videoItem.getTitle()+
					">太有意思了，推荐您看看，地址："+videoItem.getVideourl();
					// ACTION_SENDTO with a bare "smsto:" URI opens an SMS composer with no
					// recipient. The message goes in the "sms_body" extra.
					Uri smsToUri = Uri.parse("smsto:");     
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);     
					intent.putExtra("sms_body", msg);     
					mContext.startActivity(intent);
				}else
				{
					Toast.makeText(mContext, R.string.error_fristlogin, SystemConast.TOAST_DISPLAY_DURITAION).show();
				}
			}
		});
		
		return item;
	}
	
	/**
	 * 初始化评论界面
	 */
	public void initCommentView(final MyUploadVideoInfo videoItem,final String userphone)
	{
		final WonderfulVideoWebService videoService=new WonderfulVideoWebService();
		// This condition fragment starts with "and", so the service appends it to its own query.
		// For an id of 42 it reads "and table_id =42".
		final String condition="and table_id ="+videoItem.getId();
		///初始化评论界面
		lin_viewcontainer.removeAllViews();
		View commentView=View.inflate(mContext, R.layout.comment, null);
		lin_viewcontainer.addView(commentView);
		btn_main_returnmain.setVisibility(View.VISIBLE);
		iv_main_camera.setVisibility(View.GONE);
		iv_main_camera_img.setVisibility(View.GONE);
		
		final ImageView iv_icon=(ImageView)commentView.findViewById(R.id.iv_main_home_comtent_Icon);
		///构建图片
		String iconPath=videoItem.getIcon();
		asyncImageLoader.loadDrawable(iconPath, 
		new AsyncImageLoader.ImageCallback() 
		{
    	public void imageLoaded(Drawable imageDrawable, String imageUrl) 
    	{
        	if(imageDrawable==null)
        	{
        		Resources r = mContext.getResources();
        		Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.pic01);
        		imageDrawable= new BitmapDrawable(bitmap);
        	}
            iv_icon.setImageDrawable(imageDrawable);
        	}
		});
		TextView tv_title=(TextView) commentView.findViewById(R.id.tv_home_comment_videoname);
		String title=videoItem.getTitle();
		tv_title.setText(title);
		TextView tv_uploadtime=(TextView) commentView.findViewById(R.id.tv_home_comment_videoUploadTime);
		String uploadtime=videoItem.getUploadTime();
		tv_uploadtime.setText(uploadtime);
		
		TextView tv_author=(TextView) commentView.findViewById(R.id.tv_home_comment_videoAuthor);
		String author=videoItem.getAuthor();
		tv_author.setText(author);
		
		ImageView iv_author_type=(ImageView) commentView.findViewById(R.id.iv_home_comment_authorType);
		iv_author_type.setVisibility(View.GONE);
		
		ImageView iv_degreePic=(ImageView) commentView.findViewById(R.id.iv_home_comment_degreePic);
		TextView tv_degree=(TextView) commentView.findViewById(R.id.tv_home_comment_degree);
		// This is the same average-and-star mapping as in the list row, so both screens show the
		// same score for a video.
		int totalGrade=Integer.valueOf(videoItem.getTotalGrade());
		int gradeNumber=Integer.valueOf(videoItem.getGradeNum());
		int avgGrade=0;
		if(gradeNumber>0)
		{
			avgGrade=totalGrade/gradeNumber;
		}
		String strdegree=avgGrade+"分";
		tv_degree.setText(strdegree);
		switch(avgGrade)
		{
			case(0):
				iv_degreePic.setBackgroundResource(R.drawable.star0);
				break;
			case(1):
				iv_degreePic.setBackgroundResource(R.drawable.star1);
				break;
			case(2):
				iv_degreePic.setBackgroundResource(R.drawable.star2);
				break;
			case(3):
				iv_degreePic.setBackgroundResource(R.drawable.star3);
				break;
			case(4):
				iv_degreePic.setBackgroundResource(R.drawable.star4);
				break;
		}
		
		TextView tv_playNum=(TextView) commentView.findViewById(R.id.tv_home_comment_playNum);
		String playNum=videoItem.getPlayNum();
		tv_playNum.setText(playNum+"次");
		
		TextView tv_comment=(TextView) commentView.findViewById(R.id.tv_home_comment_fabu);
		tv_comment.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The dialog receives the viewer's phone and the video id as an int, so getId must
				// be numeric.
				VideoCommentDialog dialog = new VideoCommentDialog(mContext);
				dialog.setUserphone(userphone);
				dialog.setVideoid(Integer.valueOf(videoItem.getId()));
				dialog.show();
			}
		});
		
		Button btn_home_care=(Button) commentView.findViewById(R.id.btn_home_care);
		btn_home_care.setVisibility(View.GONE);
				
		final ListView lv_comments=(ListView) commentView.findViewById(R.id.lv_home_comment_allcontent);
		final TextView tv_comment_nocontent=(TextView) commentView.findViewById(R.id.tv_home_nocomment_content);
		
		///在工作线程中获取评论（主线程不能访问网络），取到后填入列表
		new Thread(new Runnable()
		{
			public void run()
			{
				// This fetches page 1 with up to GET_CONTENT_LENGTH comments.
				final List comments=videoService.getVideoComment(1, SystemConast.GET_CONTENT_LENGTH, condition, "","");
				((Activity) mContext).runOnUiThread(new Runnable()
				{
					public void run()
					{
						// An empty result hides the list and shows the no-comment text. Otherwise,
						// the list is shown with a new CommentAdapter over the fetched comments.
						if(comments.size()==0)
						{
							lv_comments.setVisibility(View.GONE);
							tv_comment_nocontent.setVisibility(View.VISIBLE);
						}else
						{
							lv_comments.setVisibility(View.VISIBLE);
							tv_comment_nocontent.setVisibility(View.GONE);
							CommentAdapter cAdapter=new CommentAdapter(mContext,comments);
							lv_comments.setAdapter(cAdapter);
						}
					}
				});
			}
		}).start();
	}
	
	
}
