/*
 * Dialog that collects a new password twice and submits it along with the phone number and old
 * password supplied through the setters. onCreate inflates the layout and sends both buttons to
 * onClick. The caller must set userphone and oldPasswd before submit, because they go to
 * UserService.modifyPasswd unchanged. The submit checks run in order: first whether either field
 * is empty, then whether the two entries differ, and only input that passes both reaches the
 * service. Its status|message reply is shown as a Toast and the dialog closes, whatever the status
 * field says.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.UserService;

/**
 * @Description: 修改用户密码dialog
 * 
 */
public class ModifyPasswdDialog extends Dialog implements View.OnClickListener {

	private Context context; // 上下文环境
	private EditText et_NewPasswd; // 新密码
	/**
	 * Compared with et_NewPasswd character for character; only the first entry's value is sent.
	 */
	private EditText et_NewSecondPasswd; // 第二次输入的新密码
	private Button btn_submit; // 提交
	private Button btn_cancel; // 取消

	private String userphone; // 手机号码
	private String oldPasswd; // 老密码
	private String newPasswd; // 新密码
	private String newSecondPasswd; // 第二次输入新密码

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public ModifyPasswdDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	public String getOldPasswd() {
		return oldPasswd;
	}

	public void setOldPasswd(String oldPasswd) {
		this.oldPasswd = oldPasswd;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展现修改用户密码视图
		setContentView(R.layout.modifypasswd);
		et_NewPasswd = (EditText) findViewById(R.id.et_UserNewPasswd);
		et_NewSecondPasswd = (EditText) findViewById(R.id.et_UserNewSecondPasswd);
		btn_submit = (Button) findViewById(R.id.btn_modifypasswd_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_modifypasswd_cancel);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypasswd_submit: // 点击提交
			newPasswd = et_NewPasswd.getText().toString();
			newSecondPasswd = et_NewSecondPasswd.getText().toString();
			// 新密码不能为空
			if (newPasswd.equals("") || newSecondPasswd.equals("")) {
				// 提示
				Toast.makeText(context, R.string.error_nopasswd,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else if (!newPasswd.equals(newSecondPasswd)) { // 两次新密码不相等
				// Reached only when both fields are non-empty, so an empty pair reports the
				// empty-field message rather than a mismatch.
				Toast.makeText(context, R.string.error_passwdnosame,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else { // 合法
				UserService userservice = new UserService();
				// Split on the escaped "|"; element 1 is the message shown, and element 0 (the
				// status) is not read here.
				String[] retarray = userservice.modifyPasswd(userphone,
						oldPasswd, newPasswd).split("\\|");
				// 弹出Toast，关闭当前dialog
				Toast.makeText(context, retarray[1],
						SystemConast.TOAST_DISPLAY_DURITAION).show();
				dismiss();
			}
			break;
		case R.id.btn_modifypasswd_cancel: // 点击取消
			// Closes the dialog without contacting the service.
			cancel();
			break;
		}

	}

}
