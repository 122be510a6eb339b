/*
 * Binds a list of LiveChannelInfo objects to list rows, one row per channel. getCount, getItem and
 * getView all read the same list passed to the constructor, and the row id is simply its position.
 * getView fills each row with the channel's name and remark right away. It also asks the inherited
 * asyncImageLoader for the channel icon and sets it in a callback.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.LiveChannelInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;

import java.util.List;

/**
 * 直播频道适配器类
 *
 */
public class LiveChannleAdapter  extends BaseCustomAdapter
{
	private Context mContext;
	private List<LiveChannelInfo> channles;
	private LayoutInflater mInflater;
	/**
	 * The list is stored as given, not copied, so every method reads whatever it holds at call
	 * time.
	 */
	public LiveChannleAdapter(Context context,List<LiveChannelInfo> channles)
	{
		this.mContext=context;
		this.channles=channles;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return channles.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return channles.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is the position, so a row's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final LiveChannelInfo liveItem=channles.get(position);
		// A new row is inflated on every call and convertView is ignored, so no row ever shows
		// leftover content from another channel.
		View item= mInflater.inflate(R.layout.channel_lives_item, null);
		final ImageView icon=(ImageView) item.findViewById(R.id.iv_livechannel_icon);
		
		String iconPath=liveItem.getIcon();
		// A null drawable means the icon could not be loaded, and the pic01 resource is shown
		// instead.
		asyncImageLoader.loadDrawable(iconPath, 
		new AsyncImageLoader.ImageCallback() 
		{
        // The callback holds this row's own icon view, so the loaded or fallback drawable lands
        // only in this row.
        public void imageLoaded(Drawable imageDrawable, String imageUrl) 
        {
        	if(imageDrawable==null)
        	{
        		Resources r = mContext.getResources();
        		Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.pic01);
        		imageDrawable= new BitmapDrawable(bitmap);
        	}
            icon.setImageDrawable(imageDrawable);
        	}
		});
		
		TextView name=(TextView) item.findViewById(R.id.tv_livechannel_name);
		name.setText(liveItem.getName());
		
		TextView liveremark=(TextView) item.findViewById(R.id.tv_livechannel_remark);
		liveremark.setText(liveItem.getRemark());
		
		return item;
	}
}
