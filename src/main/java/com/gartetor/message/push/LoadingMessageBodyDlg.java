/*
 * Shows a loading layout while MessageBodyLoader fetches the body of the PushMessage passed in the
 * intent extra "pushMessage". The loader reports its outcome to a LoadingDialogListener that is
 * bound to this activity, and that listener is attached before load is called.
 */
package com.gartetor.message.push;

import lib.core.ui.BaseActivity;
import app.main.message.MessageBodyLoader;
import app.main.message.PushMessage;
import app.main.push.listener.LoadingDialogListener;

import android.os.Bundle;

import com.gartetor.xjwwezzqtsg.R;

public class LoadingMessageBodyDlg extends BaseActivity {

	public PushMessage pushMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_message);
		pushMessage = (PushMessage) getIntent().getSerializableExtra("pushMessage");
		MessageBodyLoader bodyLoader = new MessageBodyLoader(this);
		bodyLoader.setListener(new LoadingDialogListener(this));
		
		bodyLoader.load(pushMessage); 
	}
	
}
