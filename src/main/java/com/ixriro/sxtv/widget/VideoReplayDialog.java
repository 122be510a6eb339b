/*
 * Dialog that posts a text reply to a video together with one attached image or video file as a
 * multipart upload. The caller must set filepath, bp_icon, filetype, userphone and videoid before
 * the dialog is first shown, because onCreate reads the path and icon to fill the thumbnail and
 * the file name, path and type labels. The text box uses the same 140-character trimming and
 * remaining-count label as the other comment dialogs. On submit, non-empty text becomes form
 * fields, with an MD5 of the phone plus the current year-month as username. HttpClientService
 * uploads them from a new thread, and the message pulled from the reply is shown through a Handler
 * before the dialog closes.
 */
package com.ixriro.sxtv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriro.sxtv.activity.R;
import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.service.HttpClientService;
import com.ixriro.sxtv.service.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 视频回复dialog
 * 
 */
public class VideoReplayDialog extends Dialog implements View.OnClickListener {

	private Context context; // 上下文环境
	private TextView tv_length_hint; // 评论字数提示
	private EditText et_comment_content; // 评论内容
	private Button btn_submit; // 提交
	private Button btn_cancel; // 取消

	private ImageView iv_fileicon;
	private TextView tv_file_name; // 文件名
	private TextView tv_file_path; // 文件路径
	private TextView tv_file_type; // 文件类型

	private String userphone; // 评论的用户
	private String videoid; // 评论视频的id
	private String commentcontent; // 评论的内容
	/**
	 * The value 1 is labelled as an image and any other value as a video; it is sent in decimal as
	 * the img_or_vide field.
	 */
	private int filetype; // 评论文件类型：图片或视频
	private Bitmap bp_icon; // 文件图标
	private String filepath; // 文件路径
	private File uploadfile; // 评论上传文件

	/**
	 * One client per dialog instance, used from the upload thread.
	 */
	private HttpClientService httpClient = new HttpClientService();

	/*
	 * 构造函数
	 * 
	 * @param context
	 */
	public VideoReplayDialog(Context context) {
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

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	// 得到文件类型
	public int getFiletype() {

		return filetype;
	}

	// 设置文件类型
	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	// 得到文件图标
	public Bitmap getBp_icon() {
		return bp_icon;
	}

	// 设置文件图标
	public void setBp_icon(Bitmap bp_icon) {
		this.bp_icon = bp_icon;
	}

	// 得到文件路径
	public String getFilepath() {
		return filepath;
	}

	// 设置文件路径
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展现视频评论视图
		setContentView(R.layout.comment_replay);

		// 初始化对话框图标
		iv_fileicon = (ImageView) findViewById(R.id.iv_replay_Thumbnail);
		// bp_icon is read only here in onCreate, so setting it after the dialog has been created
		// does not change the thumbnail.
		iv_fileicon.setImageBitmap(bp_icon);
		// 得到上传文件
		uploadfile = new File(filepath);
		System.out.println("filepath--->" + filepath);
		// 得到文件名展现到界面
		tv_file_name = (TextView) findViewById(R.id.tv_commentreplay_filename);
		tv_file_name.setText(uploadfile.getName());
		// 得到文件路径
		tv_file_path = (TextView) findViewById(R.id.tv_commentreplay_filepath);
		tv_file_path.setText(uploadfile.getAbsolutePath());
		// 得到文件类型，1为图片
		tv_file_type = (TextView) findViewById(R.id.tv_commentreplay_filetype);
		if (filetype == 1)
			tv_file_type.setText("图片");
		else
			tv_file_type.setText("视频");

		tv_length_hint = (TextView) findViewById(R.id.tv_videoreplay_content_length);
		et_comment_content = (EditText) findViewById(R.id.et_videoreplay_content);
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
					len = 140;
				}
				// Remaining-count label. The truncating setText re-enters this watcher with
				// exactly 140 characters, so the label ends at 0 without further recursion.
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

		btn_submit = (Button) findViewById(R.id.btn_videoreplay_submit);
		btn_submit.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_videoreplay_cancel);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_videoreplay_submit: // 点击提交
			final Map<String, String> params = new HashMap<String, String>();
			final Map<String, File> files = new HashMap<String, File>();
			commentcontent = et_comment_content.getText().toString();
			if (commentcontent.equals("")) {
				// 提示
				Toast.makeText(context, R.string.error_noname,
						SystemConast.TOAST_DISPLAY_DURITAION).show();
			} else {
				System.out.println(userphone + "--->" + videoid + "--->"
						+ commentcontent + "--->" + filetype);
				// The username field carries the MD5 of the phone followed by the
				// getCurrentYearMonth string, so the value sent for one user changes each calendar
				// month.
				String md5phone = ToolUtil.getMD5Str(userphone
						+ this.getCurrentYearMonth());
				params.put("username", md5phone);
				params.put("video_id", videoid);
				params.put("content", commentcontent);
				params.put("img_or_vide", String.valueOf(filetype));

				// The file is keyed by its own name in a map created fresh on each click, so it
				// holds exactly this one entry.
				files.put(uploadfile.getName(), uploadfile);

				final Handler handler = new Handler();
				// 在工作线程中上传（主线程不能访问网络），上传期间按钮不可再点
				v.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						// Stays null if post throws IOException, which leads to the network-error
						// message below.
						String reply = null;
						try {
							reply = httpClient.post(
									SystemConast.VIDEOCOMMENT_URL, params, files);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Declared final so that the posted Runnable can capture it.
						final String result;
						if (reply == null) {
							// 上传失败（没有网络或服务器出错）
							result = context.getString(R.string.error_network_noeffect);
						} else {
							// The message comes from the second comma-separated piece. For
							// {"code":1,"msg":"ok"} that piece is "msg":"ok"}, and splitting it on
							// ":" gives "ok"}. substring(1, length-2) then drops the leading quote
							// and the trailing quote and brace, leaving ok.
							String[] retarray = reply.split("\\,");
							String[] keyValue = retarray[1].split("\\:");
							result = keyValue[1].substring(1,
									keyValue[1].length() - 2);
						}
						System.out.println("comment replay-->" + result);
						handler.post(new Runnable() {
							public void run() {
								// 弹出Toast，关闭当前dialog
								Toast.makeText(context, result,
										SystemConast.TOAST_DISPLAY_DURITAION).show();

								// Runs on the UI thread for success and failure alike, so the
								// disabled submit button is not used again.
								dismiss();
							}
						});
					}
				}).start();
			}
			break;
		case R.id.btn_videoreplay_cancel: // 点击取消
			cancel();
			break;
		}

	}

	/**
	 * Builds the year followed by the month padded to two digits. Calendar.MONTH counts from 0,
	 * hence the +1, so the fourth month becomes 04 and the twelfth 12.
	 */
	public String getCurrentYearMonth() {
		String nowdate = "";
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		nowdate = nowdate + year;
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10) {
			nowdate = nowdate + "0" + month;
		} else {
			nowdate = nowdate + month;
		}
		return nowdate;
	}

}
