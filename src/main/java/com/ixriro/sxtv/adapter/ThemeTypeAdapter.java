/*
 * Supplies list rows for theme categories, one per ThemeTypeInfo, each showing an icon, a type
 * name and a remark. The icon comes from the inherited asyncImageLoader and falls back to the
 * bundled pic01 image.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.ThemeTypeInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;

import java.util.List;

public class ThemeTypeAdapter extends BaseCustomAdapter {

	private LayoutInflater mInflater ;
	private List<ThemeTypeInfo> types ;
	private Context mContext;
    
	public ThemeTypeAdapter(Context context, List<ThemeTypeInfo> types) {
		this.mContext = context;
		this.types = types;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates a new row on every call; the position is used only to pick the ThemeTypeInfo.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeTypeInfo typeItem = types.get(position);
        View item = mInflater.inflate(R.layout.theme_type_item, null);
        
        /*********************显示图标******************************/
        final ImageView icon = (ImageView) item.findViewById(R.id.iv_theme_icon);
        String iconPath = typeItem.getIcon();
        // The callback may fire after getView returns, so it targets the final icon view of this
        // row. A null result is replaced with the pic01 bitmap.
        asyncImageLoader.loadDrawable(iconPath,new AsyncImageLoader.ImageCallback(){
	        public void imageLoaded(Drawable imageDrawable,String imageUrl){ 
	        	if(imageDrawable==null){
	        		imageDrawable = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic01));
	        	}
	        	icon.setImageDrawable(imageDrawable);
        	}
        });
        
        /*********************显示主题名称******************************/
        TextView name = (TextView) item.findViewById(R.id.tv_theme_name);
        name.setText(typeItem.getTypename());
        
        /*********************显示说明***********************************/
        TextView tv_remark = (TextView) item.findViewById(R.id.tv_theme_remark);
        // The name and remark are set directly from the ThemeTypeInfo, with no formatting or
        // defaults applied.
        tv_remark.setText(typeItem.getRemark());
        
        return item;
    }
}
