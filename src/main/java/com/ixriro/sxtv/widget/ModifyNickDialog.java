/*
 * Dialog that lets the user type a new nickname and submits it along with the phone number and old
 * nickname supplied through the setters. The caller must set userphone and old_nickname before
 * submit is pressed. onCreate inflates the layout and sends both button clicks to onClick. A
 * non-empty entry goes to UserService.modifyNickName, whose reply is read as status|message.
 * Status "1" copies the new name into the TextView given to the constructor, and in every case the
 * message is shown in a Toast before the dialog closes.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.UserService;

/**
 * @Description: 修改用户昵称dialog
 * 
 */
public class ModifyNickDialog extends Dialog implements View.OnClickListener {

	private Context context; // 上下文环境
	private EditText et_NewNickName; // 新昵称
	private Button btn_submit; // 提交
	private Button btn_cancel; // 取消

	/**
	 * Must be set through setUserphone before submit; it is passed unchanged to modifyNickName.
	 */
	private String userphone; // 手机号码
	private String old_nickname; // 老昵称
	private String new_nickname; // 新昵称

	private TextView tv_user_name; // 用户昵称

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public ModifyNickDialog(Context context, TextView tv_user_name) {
		super(context, R.style.Dialog);
		this.context = context;
		// Kept so that a successful change can update the caller's name label directly.
		this.tv_user_name = tv_user_name;
	}

	public String getOld_nickname() {
		return old_nickname;
	}

	public void setOld_nickname(String old_nickname) {
		this.old_nickname = old_nickname;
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
		// 展现修改用户昵称视图
		setContentView(R.layout.modifynick);
		et_NewNickName = (EditText) findViewById(R.id.et_UserNewNickName);
		btn_submit = (Button) findViewById(R.id.btn_modifynick_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_modifynick_cancel);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifynick_submit: // 点击提交
			new_nickname = et_NewNickName.getText().toString();
			// Only an exactly empty string is rejected, so input made only of spaces still reaches
			// the service.
			if (new_nickname.equals("")) {
				// 提示
				Toast.makeText(context, R.string.error_noname,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else {
				UserService userservice = new UserService();
				// The reply is split on a literal "|", escaped because split takes a regex.
				// Element 0 is the status and element 1 the message, so "1|done" gives status "1"
				// and message "done".
				String[] retarray = userservice.modifyNickName(userphone,
						old_nickname, new_nickname).split("\\|");
				if (retarray[0].equals("1")) { // 成功
					// 界面显示新昵称
					tv_user_name.setText(new_nickname);
				}
				// 弹出Toast，关闭当前dialog
				Toast.makeText(context, retarray[1],
						SystemConast.TOAST_DISPLAY_DURITAION).show();
				// Reached after both success and failure, so the dialog closes once the service
				// has answered.
				dismiss();
			}
			break;
		case R.id.btn_modifynick_cancel: // 点击取消
			// cancel() closes the dialog without calling the service and also fires any cancel
			// listener set on the dialog.
			cancel();
			break;
		}

	}

}
