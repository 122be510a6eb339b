/*
 * Shows a list of NoLiveType entries, each row holding an asynchronously loaded icon and the type
 * name. Unlike the other list adapters, it reuses convertView when one is supplied. It inflates a
 * new row only when convertView is null. The count, items and position-based ids all come from the
 * list given to the constructor.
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
import com.ixriro.sxtv.model.NoLiveType;
import com.ixriro.sxtv.service.AsyncImageLoader;

import java.util.List;

public class NoLiveTypeAdapter extends BaseCustomAdapter
{
	private Context mContext;
	private List<NoLiveType> types;
	private LayoutInflater mInflater;
	public NoLiveTypeAdapter(Context context,List<NoLiveType> types)
	{
		this.mContext=context;
		this.types=types;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return types.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return types.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final NoLiveType typeItem=types.get(position);
		View item;
		// A recycled view is assumed to be a channel_nolive_type_item row, since the icon and name
		// ids are looked up in it next.
		if(convertView==null)
		{
			item= mInflater.inflate(R.layout.channel_nolive_type_item, null);
		}else
		{
			 item=convertView;
		}
		// The icon view is final so that the loader callback can set the drawable after getView
		// has returned.
		final ImageView icon=(ImageView) item.findViewById(R.id.iv_nolive_type_icon);
		
		String iconPath=typeItem.getIcon();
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
            icon.setImageDrawable(imageDrawable);
        	}
		});
		// The name is set on every call, so a recycled row always shows the current type's name.
		TextView name=(TextView) item.findViewById(R.id.tv_nolive_type_name);
		name.setText(typeItem.getTypeName());
		return item;
	}

}
