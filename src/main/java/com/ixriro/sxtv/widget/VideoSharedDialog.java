/*
 * Dialog for writing a share message of at most 140 characters about a video and passing it to
 * WonderfulVideoWebService.setVideoShare. The caller sets userphone and videoid before submit.
 * onCreate adds a TextWatcher that trims input past 140 characters and updates a remaining-count
 * label, and sends both buttons to onClick. Unlike the comment dialog, submit calls the service
 * directly inside the click handler and does not read its return value.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.WonderfulVideoWebService;

/**
 * @Description: 视频分享dialog
 * 
 */
public class VideoSharedDialog extends Dialog implements View.OnClickListener {

	private Context context; // 上下文环境
	private TextView tv_length_hint; // 分享字数提示
	private EditText et_share_content; // 分享内容
	private Button btn_submit; // 提交
	private Button btn_cancel; // 取消

	private String userphone; // 分享的用户
	private String videoid; // 分享视频的id
	private String sharecontent; // 分享的内容

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public VideoSharedDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(int id) {
		// Stores the id as decimal text, so 7 becomes "7".
		this.videoid = String.valueOf(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展现视频分享视图
		setContentView(R.layout.videoshare);
		tv_length_hint = (TextView) findViewById(R.id.tv_videoshare_content_length);
		et_share_content = (EditText) findViewById(R.id.et_videoshare_content);
		et_share_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int len = s.length();
				// The truncating setText calls this method again with 140 characters, which fails
				// this test, so the nesting goes only one level deep.
				if (len > 140) {

					// 超出140字时截断
					et_share_content
							.setText(s.subSequence(0, 140));
					// 提示
					Toast.makeText(context, R.string.error_input_text_toolong,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
					len = 140;
				}
				// Remaining count: an empty box shows 140, and after a cut the re-entered call
				// with exactly 140 characters shows 0.
				tv_length_hint.setText("可以输入文字" + (140 - len) + "个");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_submit = (Button) findViewById(R.id.btn_videoshare_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_videoshare_cancel);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_videoshare_submit: // 点击提交
			sharecontent = et_share_content.getText().toString();
			if (sharecontent.equals("")) {
				// 提示
				Toast.makeText(context, R.string.error_noname,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else {
				WonderfulVideoWebService videoservice = new WonderfulVideoWebService();
				// The service's result is discarded, so the success Toast below follows every
				// non-empty submit.
				videoservice.setVideoShare(userphone, videoid, sharecontent);
				// 关闭当前dialog，弹出Toast
				dismiss();
				// Shown after dismiss; the Toast is built from the stored context rather than the
				// dialog, so it still appears once the dialog is gone.
				Toast.makeText(context, R.string.hint_share_success,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			}
			break;
		case R.id.btn_videoshare_cancel: // 点击取消
			// Closes the dialog without calling the service.
			cancel();
			break;
		}

	}

}
