/*
 * Sets up the member screen from the person layout. It looks up the main zone, the refresh button
 * and image, both camera image views and the title, draws the title in fake bold, and registers
 * itself as the click listener on the refresh button and on iv_main_camera.
 */
package com.ixriro.sxtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener 
{
      private RelativeLayout rel_person_main_zone;
      private ImageView iv_main_refersh_button,iv_main_refersh,
	  iv_main_camera,iv_main_camera_img;
	  
      private TextView tv_main_title;
      private View mainView;
      private View ruleview;
      
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person);
		  this.rel_person_main_zone=(RelativeLayout)this.findViewById(R.id.rel_person_main_zone);
		  this.iv_main_refersh_button=(ImageView)this.findViewById(R.id.iv_main_refersh_button);
		  // This field is bound to the view id iv_main_fresh, a different id from the refresh
		  // button above.
		  this.iv_main_refersh=(ImageView)this.findViewById(R.id.iv_main_fresh);
          this.tv_main_title=(TextView)this.findViewById(R.id.tv_main_title);
          tv_main_title.getPaint().setFakeBoldText(true);
		  this.iv_main_refersh_button.setOnClickListener(this);		  
		  this.iv_main_camera=(ImageView)this.findViewById(R.id.iv_main_camera);
		  this.iv_main_camera.setOnClickListener(this);
		  this.iv_main_camera_img=(ImageView)this.findViewById(R.id.iv_main_camera_img);
	  }
	 	
	@Override
	public void onClick(View v) 
	{
	}
}
