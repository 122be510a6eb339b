/*
 * Builds a list of plain text rows from the string array R.array.video_replay, showing its first
 * len entries with a fixed size, minimum height, padding and black text.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;

public class ListItemAdapter extends BaseAdapter {

	private Context mContext;
	private int length = 0;
	public ListItemAdapter(Context context,int len){
		mContext = context;
		// len must not exceed the length of video_replay, or getView throws
		// ArrayIndexOutOfBoundsException for the positions past the array's end.
		length = len;
	}
	
	@Override
	public int getCount() {
		return length;
	}

	/**
	 * getItem returns null and every id is 0, so callers can identify a row only by its position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(mContext);
		// The array is read from resources on each call and indexed directly by position.
		String text = mContext.getResources().getStringArray(R.array.video_replay)[position];
		textView.setText(text);
		//设置文字大小
		textView.setTextSize(24);
		//设置LayoutParams的宽和高，分别是填充父类和包含内容
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		//设置文本为垂直居中
		textView.setGravity(Gravity.CENTER_VERTICAL);
		//设置最小高度为65
		textView.setMinHeight(65);
		//设置颜色
		textView.setTextColor(Color.BLACK);
		//设置空白部分
		textView.setPadding(15,0,15,0);
		//设置图片和文字之间的距离为15个像素
		textView.setCompoundDrawablePadding(15);
		return textView;
	}

}
