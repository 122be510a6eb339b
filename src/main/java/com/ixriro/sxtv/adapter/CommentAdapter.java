/*
 * Adapts a list of VideoCommentInfo into comment rows for a ListView, one row per comment in list
 * order. Each row shows the author, a badge for user types ending in "V", the time and the text.
 * When the comment has its own picture, the row also gets a thumbnail, loaded through the
 * inherited asyncImageLoader, that opens the comment's video when tapped.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.VideoCommentInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;

import java.util.List;

public class CommentAdapter extends BaseCustomAdapter {
	private List<VideoCommentInfo> comments;
	private Context mContext;
	private LayoutInflater mInflater;

	public CommentAdapter(Context context, List<VideoCommentInfo> comments) {
		this.mContext = context;
		this.comments = comments;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return this.comments.size();
	}

	public Object getItem(int position) {
		return this.comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row is inflated on each call rather than reusing convertView, so no listener or
	 * visibility set for an earlier comment carries over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = this.mInflater.inflate(R.layout.comment_content, null);
		final VideoCommentInfo comment = this.comments.get(position);
		TextView tv_UserName = (TextView) item.findViewById(R.id.tv_comment_user_name);
		tv_UserName.setText(comment.getUserName());
		ImageView iv_UserType = (ImageView) item.findViewById(R.id.iv_commentUserType);
		// Upper-casing makes a lowercase "v" suffix show the badge too. A hidden badge still keeps
		// its space in the row.
		if (comment.getUserType().toUpperCase().endsWith("V"))
			iv_UserType.setVisibility(View.VISIBLE);
		else
			iv_UserType.setVisibility(View.INVISIBLE);
		TextView tv_CommentTime = (TextView) item.findViewById(R.id.tv_commenttime);
		tv_CommentTime.setText(comment.getAddTime());
		TextView tv_CommentContent = (TextView) item.findViewById(R.id.tv_comment_content);
		tv_CommentContent.setText(comment.getContent());
		final ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_comment_videoicon);
		ImageView iv_play = (ImageView) item.findViewById(R.id.iv_videoplay_button);
		String iconpath = comment.getPicpath();
		System.out.println(comment.getContent() + "---iconpath-->" + iconpath);
		System.out.println(comment.getContent() + "---videourl-->" + comment.getVideourl());
		// A picpath equal to SystemConast.WEBURL counts as no picture: the thumbnail and play
		// button are removed from the layout (GONE, not INVISIBLE), and no click handler is set.
		if (!SystemConast.WEBURL.equals(iconpath)){
			asyncImageLoader.loadDrawable(iconpath, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					Drawable drawable = imageDrawable;
					// A null drawable means the load gave no image, and the bundled pic01 is shown
					// instead so the thumbnail never stays blank.
					if(imageDrawable == null){
						Bitmap bmpDefaultPic = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.pic01);
						drawable = new BitmapDrawable(bmpDefaultPic);
					}
					iv_icon.setImageDrawable(drawable);

				}
			});
			iv_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String currentvideourl =comment.getVideourl();
					System.out.println("comment video-->" + currentvideourl);
					// ACTION_VIEW with type video/mp4 hands the URL to whichever installed app
					// handles mp4 video; if none does, startActivity throws
					// ActivityNotFoundException.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(currentvideourl);
					intent.setDataAndType(uri, "video/mp4");
					mContext.startActivity(intent
							);
				}
			});
		}else{
			iv_icon.setVisibility(View.GONE);
			iv_play.setVisibility(View.GONE);
		}
		return item;
	}
}
