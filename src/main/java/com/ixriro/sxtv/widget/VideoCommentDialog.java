/*
 * Dialog for writing a comment of at most 140 characters on a video and sending it through
 * WonderfulVideoWebService. The caller sets userphone and videoid before submit. onCreate attaches
 * a TextWatcher that trims the text to 140 characters and keeps a remaining-count label current.
 * On submit, non-empty text is sent from a new thread, and the status|message reply is handed back
 * through a Handler, which shows a Toast and closes the dialog on the thread that handled the
 * click.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
 * @Description: 视频评论dialog
 * 
 */
public class VideoCommentDialog extends Dialog implements View.OnClickListener {

	private Context context; // 上下文环境
	private TextView tv_length_hint; // 评论字数提示
	private EditText et_comment_content; // 评论内容
	private Button btn_submit; // 提交
	private Button btn_cancel; // 取消

	private String userphone; // 评论的用户
	private String videoid; // 评论视频的id
	private String commentcontent; // 评论的内容

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public VideoCommentDialog(Context context) {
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
		// Stores the id as decimal text, so 42 becomes "42", the form later passed to
		// setVideoComment.
		this.videoid = String.valueOf(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展现视频评论视图
		setContentView(R.layout.videocomment);
		tv_length_hint = (TextView) findViewById(R.id.tv_videocomment_content_length);
		et_comment_content = (EditText) findViewById(R.id.et_videocomment_content);
		et_comment_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				int len = s.length();
				if (len > 140) {

					// 超出140字时截断
					et_comment_content
							.setText(s.subSequence(0, 140));
					// 提示
					Toast.makeText(context, R.string.error_input_text_toolong,
							SystemConast.TOAST_DISPLAY_DURITAION).show();
					// The setText above re-enters this method with exactly 140 characters, which
					// fails the length test and sets the label to 0. Resetting len makes the outer
					// call write that same count instead of a negative one.
					len = 140;
				}
				// Shows how many characters remain: 100 typed gives 40, and a 150-character paste
				// is cut to 140 and gives 0.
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

		btn_submit = (Button) findViewById(R.id.btn_videocomment_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_videocomment_cancel);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_videocomment_submit: // 点击提交
			commentcontent = et_comment_content.getText().toString();
			if (commentcontent.equals("")) {
				// 提示
				Toast.makeText(context, R.string.error_noname,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else {
				final WonderfulVideoWebService videoservice = new WonderfulVideoWebService();
				// Created on the click's thread, so runnables posted to it run on that thread's
				// looper, where the Toast and dismiss are allowed.
				final Handler handler = new Handler();
				// 在工作线程中提交（主线程不能访问网络），提交期间按钮不可再点
				v.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						final String[] retarray = videoservice.setVideoComment(userphone, videoid,
								commentcontent).split("\\|");
						handler.post(new Runnable() {
							public void run() {
								// 弹出Toast（没有"|"的回复即调用失败，提示网络错误），关闭当前dialog
								Toast.makeText(context, retarray.length > 1 ? retarray[1]
										: context.getString(R.string.error_network_noeffect),
										SystemConast.TOAST_DISPLAY_DURITAION).show();
								// The disabled submit button is never re-enabled, because every
								// reply, including a failed one, ends in dismiss.
								dismiss();
							}
						});
					}
				}).start();
			}
			break;
		case R.id.btn_videocomment_cancel: // 点击取消
			// Closes the dialog without sending anything.
			cancel();
			break;
		}

	}

}
