/*
 * Shows a dialog-style activity that asks the yes/no question given in the "msg" extra. The answer
 * goes to the DialogCallback registered in DialogCallbacks under the "id" extra, and then the
 * activity finishes. Pressing back reports code 2. Through the static finishWithResult, code
 * outside the activity, such as the button listeners built with it, can report a result code.
 */
package com.gartetor.upload.book;

import lib.core.ui.BaseActivity;
import shared.core.common.ResourceUtils;
import app.core.callback.DialogCallback;
import app.core.callback.DialogCallbacks;
import app.module.upload.dialog.CancelClickListener;
import app.module.upload.dialog.OkClickListener;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialogActivity extends BaseActivity {
	/** 返回对话结果的目标ID */
	private String targetId;
	private Button cancelButton;
	private Button okButton;
	private View dividerLine;
	private LinearLayout contentLayout;
	
	@Override
	public void onBackPressed() {
		// Code 2 is delivered to the callback before the default back handling runs.
		notifyAndFinish(targetId, 2);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// This call exists only from Honeycomb on, and it is made before super.onCreate. With
			// it, a touch outside the window cannot close the dialog without reporting a result.
			this.setFinishOnTouchOutside(false);
		}
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "customer_dialog_activity"));
		initViews();
	}
	
	private void initViews() {
		cancelButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "btnCancel"));
		okButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "btnOk"));
		
		dividerLine = findViewById(ResourceUtils.getResId(this, "id", "vDividerLine"));
		contentLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "vContent"));
		contentLayout.setVisibility(View.VISIBLE);
		
		/** 按钮容器*/
		okButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		okButton.setText("是");
		cancelButton.setText("否");
		dividerLine.setVisibility(View.VISIBLE);
		
		/** 初始化ID，返回结果*/
		targetId = getIntent().getStringExtra("id");
		final String message = getIntent().getStringExtra("msg");
		
		// The message layout is inflated with no parent, and only its tvMessage view is added to
		// the content area.
		View vMessage = LayoutInflater.from(this).inflate(
				ResourceUtils.getResId(this, "layout","customer_dialog_message"), null);
		TextView tvMessage = (TextView)vMessage.findViewById(ResourceUtils.getResId(this, "id", "tvMessage"));
		tvMessage.setText(message);
		
		contentLayout.addView(tvMessage);
		
		okButton.setOnClickListener(new OkClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	public static void finishWithResult(AlertDialogActivity activity, String targetId, int resultCode) {
		activity.notifyAndFinish(targetId, resultCode);
	}
	
	private void notifyAndFinish(String targetId, int resultCode) {
		// If no callback is registered under the id, no result is delivered, but the activity
		// still finishes.
		DialogCallback callback = DialogCallbacks.get(targetId);
		if(callback != null) {
			callback.onResult(resultCode);
		}
		finish();
	}
}
