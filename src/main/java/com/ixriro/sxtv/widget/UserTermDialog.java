/*
 * Shows the terms layout in a dialog that uses the Dialog style, and dismisses it when its confirm
 * button is pressed. The button only exists after onCreate has run, which happens when the dialog
 * is first shown.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixriro.sxtv.activity.R;

/**
 * @Description: 用户条款dialog
 * 
 */
public class UserTermDialog extends Dialog implements View.OnClickListener {

	private Button btn_submit; // 确定

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public UserTermDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展现用户条款视图
		setContentView(R.layout.userterm);
		// The lookup must come after setContentView, or findViewById finds no button.
		btn_submit = (Button) findViewById(R.id.btn_userterm_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only this id is handled; clicks from any other view do nothing.
		case R.id.btn_userterm_submit: // 点击确定，关闭当前dialog
			dismiss();
			break;
		}
	}

}
