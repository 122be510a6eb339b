/*
 * Shows a list of LiveProgramInfo entries, one row per program, each with its play time and
 * program text. The list given to the constructor is the single source for the count, the items
 * and the rows. Each item's id is its position.
 */
package com.ixriro.sxtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.model.LiveProgramInfo;

import java.util.List;

/**
 * 直播节目信息适配器类
 * 
 */
public class LiveProgramAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<LiveProgramInfo> programs;
	private LayoutInflater mInflater;

	public LiveProgramAdapter(Context context, List<LiveProgramInfo> programs) 
	{
		this.mContext = context;
		this.programs = programs;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return programs.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final LiveProgramInfo program = programs.get(position);
		// Each call inflates a fresh live_program_item row and ignores convertView. Both text
		// fields are therefore always set from the current program only.
		View item = mInflater.inflate(R.layout.live_program_item, null);

		TextView tv_playtime = (TextView) item
				.findViewById(R.id.tv_program_item_playtime);
		tv_playtime.setText(program.getPlaytime());

		TextView tv_program = (TextView) item
				.findViewById(R.id.tv_program_item_playcontent);
		tv_program.setText(program.getProgram());

		return item;
	}

}
