/*
 * Lists the users that someone follows, showing each one's icon, name and level. Each row also has
 * a button that cancels the follow through UserService, then reloads the list and refreshes the
 * adapter. Before any button is clicked, the owner must call setUserphone with the viewer's own
 * identifier and setCareAdapter with the adapter to refresh. The click handler reads both fields.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.CareUserInfo;
import com.ixriro.sxtv.service.AsyncImageLoader;
import com.ixriro.sxtv.service.UserService;

import java.util.List;

/**
 * 关注用户信息适配器类
 *
 */
public class MyCareUserAdapter extends BaseCustomAdapter
{
	private List<CareUserInfo> careusers;
	private String userphone;///用户自己的手机唯一标识码
	private String carephone;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewGroup lin_viewcontainer;
	private Button btn_main_returnmain;
	private ImageView iv_main_camera;
	private ImageView iv_main_camera_img;
	/**
	 * This is the adapter that the cancel handler refreshes. It stays null until setCareAdapter is
	 * called, and a click before that call fails when the handler uses it.
	 */
	private MyCareUserAdapter careAdapter;
	public MyCareUserAdapter(Context context,List<CareUserInfo> careusers,ViewGroup viewContainer,
			Button btn_main_returnmain,ImageView iv_main_camera,ImageView iv_main_camera_img)
	{
		this.mContext = context;
		this.careusers=careusers;
		mInflater = LayoutInflater.from(context);
		this.lin_viewcontainer=viewContainer;
		this.btn_main_returnmain=btn_main_returnmain;
		this.iv_main_camera=iv_main_camera;
		this.iv_main_camera_img=iv_main_camera_img;
	}
	
	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	
	public String getCarephone() {
		return carephone;
	}

	public void setCarephone(String carephone) {
		this.carephone = carephone;
	}
	
	public MyCareUserAdapter getCareAdapter() {
		return careAdapter;
	}

	public void setCareAdapter(MyCareUserAdapter careAdapter) {
		this.careAdapter = careAdapter;
	}

	public List<CareUserInfo> getCareusers() {
		return careusers;
	}

	/**
	 * The new list replaces the old one by reference. getCount and getView read it on their next
	 * call.
	 */
	public void setCareusers(List<CareUserInfo> careusers) {
		this.careusers = careusers;
	}

	@Override
	public int getCount()
	{
		return careusers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return careusers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The item is final so that the click listener below can still read this row's user after
		// getView returns.
		final CareUserInfo careUser=careusers.get(position);
		View item= mInflater.inflate(R.layout.my_care_item, null);
		
		final ImageView iv_icon=(ImageView)item.findViewById(R.id.iv_mycare_author_icon);
		String iconPath=careUser.getUserIcon();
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
		
		TextView tv_author=(TextView) item.findViewById(R.id.tv_mycare_author);
		tv_author.setText(careUser.getUserName());
		TextView tv_author_grade=(TextView) item.findViewById(R.id.tv_mycare_author_grade);
		// The level is wrapped in a label, so a grade of 3 shows as "等级: 3级".
		String authorGrade="等级: "+careUser.getGrade()+"级";
		tv_author_grade.setText(authorGrade);
		
		// This field is overwritten on every getView call. It therefore holds the followed user of
		// the row built most recently, not of any clicked row.
		carephone=careUser.getCareUser();
		Button btn_cancel_care=(Button) item.findViewById(R.id.btn_video_cancelcare);
		btn_cancel_care.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				///在这里做取消关注的逻辑
				UserService userService=new UserService();
				// The reply is split on "|" and part [1] is shown as the toast. The reply must
				// contain at least one "|", otherwise indexing [1] throws
				// ArrayIndexOutOfBoundsException.
				String[] retarray=userService.cancelCareUser(userphone, careUser.getCareUser()).split("\\|");
				Toast.makeText(mContext, retarray[1], SystemConast.TOAST_DISPLAY_DURITAION).show();	
				///在这里做取消关注刷新列表的逻辑
				List<CareUserInfo> careUsers =userService.getMyCareUser(userphone);
				careAdapter.setCareusers(careUsers);
				careAdapter.notifyDataSetChanged();
			}
		});
		
		return item;
	}
}
