/*
 * Hosts the main screen as a TabHost with five tabs, each backed by its own activity, plus a row
 * of five radio buttons that act as the tab bar. Tapping a button resets all buttons to unchecked
 * with their plain icons, then checks the tapped one, gives it its selected icon and switches to
 * the matching tab; the me button opens the options menu instead of switching. The menu either
 * switches to the personal center tab or shows an about dialog. Back, caught in dispatchKeyEvent,
 * asks for confirmation, stores user status 0 and ends the process.
 */
package com.ixriro.sxtv.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.ixriro.sxtv.conast.SystemConast;

public class MainActivity extends TabActivity implements View.OnClickListener{
	/**
	 * Tags serve both as indicator labels and as the keys setCurrentTabByTag uses to switch tabs.
	 */
	private static final String TAB_HOME="tab_home";
	private static final String TAB_CHANNEL="tab_channel";
	private static final String TAB_SQUARE="tab_square";
	private static final String TAB_THEME="tab_theme";
	private static final String TAB_MYSELF="tab_myself";
	private static final String TAB_PRIVATESPACE="tab_private";
	private static final String TAB_PERSONALCENTER="tab_personalcenter";
	/**
	 * Menu.FIRST and the next value give the two items distinct ids for onOptionsItemSelected to
	 * tell apart.
	 */
	private static final int MENU_PERSONAL_ID=Menu.FIRST;
	private static final int MENU_ABOUT_ID=Menu.FIRST+1;
	/**
	 * Plain icons, shown while a button is unchecked; the matching tabDrawableSelected_ fields
	 * hold the checked look.
	 */
	private Drawable tabDrawable_home;
	private Drawable tabDrawable_channel;
	private Drawable tabDrawable_square;
	private Drawable tabDrawable_theme;
	private Drawable tabDrawable_me;
	
	private Drawable tabDrawableSelected_home;
	private Drawable tabDrawableSelected_channel;
	private Drawable tabDrawableSelected_square;
	private Drawable tabDrawableSelected_theme;
	private Drawable tabDrawableSelected_me;
	
	/**
	 * Set in initTab; onClick and onOptionsItemSelected use it, so initTab must run before any
	 * click or menu choice.
	 */
	private TabHost tabNavigate;
	private RadioButton btn_main_home;
	private RadioButton btn_main_channel;
	private RadioButton btn_main_square;
	private RadioButton btn_main_theme;
	private RadioButton btn_main_me;
	
	private SharedPreferences userParameterPrefs;
	private SharedPreferences.Editor userParameterEditor;
    	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The no-title and fullscreen settings come before setContentView, since window features
		// must be requested before content is set; the three init calls after it need the inflated
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.main); 
		this.initTab();
		this.initNavigateButton();
		this.initUserParmeter();
	}
	
	public void initTab(){
		tabNavigate=this.getTabHost();
		// Each spec's indicator is just its tag string, and its content is an intent for the
		// activity shown inside the tab.
		TabHost.TabSpec tabHomeNavigate=tabNavigate.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
		Intent homeIntent=new Intent(this, HomeActivity.class);
		tabHomeNavigate.setContent(homeIntent);
		tabNavigate.addTab(tabHomeNavigate);
		TabHost.TabSpec tabChannelNavigate=tabNavigate.newTabSpec(TAB_CHANNEL).setIndicator(TAB_CHANNEL);
		Intent channelIntent=new Intent(this, ChannelActivity.class);
		tabChannelNavigate.setContent(channelIntent);
		tabNavigate.addTab(tabChannelNavigate);
		TabHost.TabSpec tabSquareNavigate=tabNavigate.newTabSpec(TAB_SQUARE).setIndicator(TAB_SQUARE);
		Intent squareIntent=new Intent(this, SquareActivity.class);
		tabSquareNavigate.setContent(squareIntent);
		tabNavigate.addTab(tabSquareNavigate);
		TabHost.TabSpec tabThemeNavigate=tabNavigate.newTabSpec(TAB_THEME).setIndicator(TAB_THEME);
		Intent themeIntent=new Intent(this, ThemeActivity.class);
		tabThemeNavigate.setContent(themeIntent);
		tabNavigate.addTab(tabThemeNavigate);
		// The personal center tab is reached only through the options menu, because the me button
		// opens the menu instead of switching tabs.
		TabHost.TabSpec tabPersonalNavigate=tabNavigate.newTabSpec(TAB_PERSONALCENTER).setIndicator(TAB_PERSONALCENTER);
		Intent personalIntent=new Intent(this, PersonActivity.class);
		tabPersonalNavigate.setContent(personalIntent);
		tabNavigate.addTab(tabPersonalNavigate);
		// Home is the starting tab; initNavigateButton marks the home button to match.
		tabNavigate.setCurrentTabByTag(TAB_HOME);
	}
	
	public void initNavigateButton(){
		// Both icon sets are loaded before any button state is set, because
		// initNavigateButtonStatus and onClick read these fields.
		this.tabDrawable_home=this.getResources().getDrawable(R.drawable.home);
		tabDrawableSelected_home=this.getResources().getDrawable(R.drawable.home1);
		tabDrawable_channel=this.getResources().getDrawable(R.drawable.channel);
		tabDrawableSelected_channel=this.getResources().getDrawable(R.drawable.channel1);
		tabDrawable_square=this.getResources().getDrawable(R.drawable.square);
		tabDrawableSelected_square=this.getResources().getDrawable(R.drawable.square1);
		tabDrawable_theme=this.getResources().getDrawable(R.drawable.theme);
		tabDrawableSelected_theme=this.getResources().getDrawable(R.drawable.theme1);
		tabDrawable_me=this.getResources().getDrawable(R.drawable.me);
		tabDrawableSelected_me=this.getResources().getDrawable(R.drawable.me1);
		this.btn_main_home=(RadioButton)this.findViewById(R.id.btn_main_home);
		this.btn_main_channel=(RadioButton)this.findViewById(R.id.btn_main_channel);
		this.btn_main_square=(RadioButton)this.findViewById(R.id.btn_main_square);
		this.btn_main_theme=(RadioButton)this.findViewById(R.id.btn_main_theme);
		this.btn_main_me=(RadioButton)this.findViewById(R.id.btn_main_me);
				
		this.btn_main_home.setOnClickListener(this);
		this.btn_main_channel.setOnClickListener(this);
		this.btn_main_square.setOnClickListener(this);
		this.btn_main_theme.setOnClickListener(this);
		this.btn_main_me.setOnClickListener(this);
		// Resets every button first, then checks home and gives it the selected icon, so the bar
		// agrees with the home tab chosen in initTab.
		initNavigateButtonStatus();
		btn_main_home.setChecked(true);
		btn_main_home.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_home, null, null);		
	}
	
	/**
	 * Puts all five buttons in the unchecked state with their plain icons drawn above the text;
	 * callers then mark exactly one button as selected.
	 */
	public void initNavigateButtonStatus(){
		this.btn_main_home.setChecked(false);
		this.btn_main_channel.setChecked(false);
		this.btn_main_square.setChecked(false);
		this.btn_main_theme.setChecked(false);
		this.btn_main_me.setChecked(false);
		btn_main_home.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawable_home, null, null);		
		btn_main_channel.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawable_channel, null, null);
		btn_main_square.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawable_square, null, null);
		btn_main_theme.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawable_theme, null, null);
		btn_main_me.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawable_me, null, null);
	}
	
	public void initUserParmeter(){
		userParameterPrefs=MainActivity.this.getSharedPreferences(SystemConast.USER_PARAMETER_FILE, Context.MODE_PRIVATE);
		userParameterEditor=userParameterPrefs.edit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The two items are added in id order; returning super's result lets the platform decide
		// whether the menu is shown.
		menu.add(Menu.NONE, MENU_PERSONAL_ID, Menu.NONE, R.string.menu_personal).setIcon(R.drawable.personalcenter);
		menu.add(Menu.NONE, MENU_ABOUT_ID, Menu.NONE, R.string.menu_about).setIcon(R.drawable.about);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so each selection counts as handled here.
		switch(item.getItemId()){
		case MENU_PERSONAL_ID:
			// Only the tab changes; the radio buttons keep their state, so when the menu was
			// opened from the me button, that button stays checked.
			tabNavigate.setCurrentTabByTag(TAB_PERSONALCENTER);
			break;
		case MENU_ABOUT_ID:
			AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			aboutDialogBuilder.setIcon(R.drawable.dialoglogo);
			aboutDialogBuilder.setTitle(R.string.app_name);
			aboutDialogBuilder.setMessage(R.string.app_introduce);
			aboutDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cancel dismisses the dialog and changes nothing else.
					dialog.cancel();
				}
			});								
			aboutDialogBuilder.create().show();
		break;
		}
		return true;
	}
	
	
	@Override
	public void onClick(View v){
		// Every case runs in the same order: reset all buttons, check the tapped one, set its
		// selected icon, then act, so exactly one button looks selected afterwards.
		switch(v.getId()){
			case R.id.btn_main_home:
				initNavigateButtonStatus();
				btn_main_home.setChecked(true);
				btn_main_home.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_home, null, null);
				tabNavigate.setCurrentTabByTag(TAB_HOME);
			    break;
			case R.id.btn_main_channel:
				initNavigateButtonStatus();
				btn_main_channel.setChecked(true);
				btn_main_channel.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_channel, null, null);
				tabNavigate.setCurrentTabByTag(TAB_CHANNEL);
				break;
			case R.id.btn_main_square:
				initNavigateButtonStatus();
				btn_main_square.setChecked(true);
				btn_main_square.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_square, null, null);
				tabNavigate.setCurrentTabByTag(TAB_SQUARE);
				break;
			case R.id.btn_main_theme:
				initNavigateButtonStatus();
				btn_main_theme.setChecked(true);
				btn_main_theme.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_theme, null, null);
				tabNavigate.setCurrentTabByTag(TAB_THEME);
				break;
			case R.id.btn_main_me:
				initNavigateButtonStatus();
				btn_main_me.setChecked(true);
				btn_main_me.setCompoundDrawablesWithIntrinsicBounds(null, tabDrawableSelected_me, null, null);
				// Shows the options menu and leaves the current tab in place; the tab changes only
				// if the personal item is picked.
				openOptionsMenu();
				break;
				
		}
	}
	
	
	/**
	 * Other keys are still dispatched normally first. On Back key-down only, a confirm dialog
	 * appears; Back is not dispatched on, so onKeyDown does not open a second one. Returns true for
	 * every event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Non-Back keys go through normal dispatch, but its result is discarded and true is
		// returned below.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) super.dispatchKeyEvent(event);

		// Only ACTION_DOWN opens the dialog, so one press, with its matching key-up, yields a
		// single dialog.
		if ( event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) 
		{		
			System.out.println("begin dispatch key event");
			new AlertDialog.Builder(this) 
		    .setTitle("退出提示") 
		    .setIcon(R.drawable.dialoglogo) 
		    .setMessage("你确定要退出吗?") 
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		    { 
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            { 
	            	// Stores user status 0 before the process ends.
	            	int userstatus=0;
	    			// Same file and key that LoadActivity sets to 0 on a launch with network.
	    			SharedPreferences userinfo_sp=MainActivity.this.getSharedPreferences(SystemConast.USERINFO_SPFILE, Context.MODE_PRIVATE);
	    			SharedPreferences.Editor userinfo_editor=userinfo_sp.edit();
	    			userinfo_editor.putInt(SystemConast.SP_USERSTATUES, userstatus);
	    			userinfo_editor.commit();
	            	MainActivity.this.finish(); 
	                // System.exit after finish ends the process, so the tab activities get no
	                // further callbacks.
	                System.exit(0); 
	            } 
	           }) 
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() 
	              { 
	                  public void onClick(DialogInterface dialog, int which) 
	                   {  
	                   } 
	               }) 
	          .show(); 
		} 
		return true;
	}

	/**
	 * Calls the default handling, then consumes every key. dispatchKeyEvent never passes Back on,
	 * so the Back dialog here is not reached through normal key dispatch.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{                  
			System.out.println("begin exit");
			new AlertDialog.Builder(this) 
		    .setTitle("退出提示") 
		    .setIcon(R.drawable.ic_launcher) 
		    .setMessage("你确定要退出吗?") 
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
	        { 
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            { 
	            	MainActivity.this.finish(); 
	                System.exit(0); 
	            } 
	        }) 
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() 
	              { 
	                  public void onClick(DialogInterface dialog, int which) 
	               {  
	               } 
	           }) 
	          .show(); 
		}                           
	    return true;  
	}
}
