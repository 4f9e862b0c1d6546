/*
 * Runs a dictation screen: it records speech through a SpeechRecognizer, shows the recognized text
 * in resultView and returns that text to the caller when the user leaves. onCreate inflates the
 * layout, initViews wires the buttons and views, the recognizer is created once, and listening
 * starts either at once or after RECORD_AUDIO is granted. startListening applies the recognizer
 * parameters and schedules StartListeningTask; stopListening halts the recognizer and runs the
 * heartbeat view with a stop callback. The public fields and static accessors let the helper
 * classes (listeners, handler, post tasks) read and change this activity's state.
 */
package com.gartetor.ui;

import lib.core.util.Logger;
import shared.core.common.ResourceUtils;
import app.main.ui.EndButtonPostTask;
import app.main.ui.HeartBeatStopCallback;
import app.main.ui.InitListenerImpl;
import app.main.ui.RecognizerListenerImpl;
import app.main.ui.RootViewPostTask;
import app.main.ui.SpeechHandler;
import app.main.ui.StartButtonPostTask;
import app.main.ui.StartListeningTask;
import lib.app.util.UrlUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.document.SpeechInfo;
import com.gartetor.widget.HeartBeatShapeView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeechActivity extends Activity implements View.OnClickListener {

	public static final String TAG = SpeechActivity.class.getSimpleName();
	/**
	 * Set true by initViews, cleared by onBackPressed, and read by onResume to decide whether to
	 * reapply the layout.
	 */
	public boolean viewsInitialized;
	// 语音听写对象
	public SpeechRecognizer recognizer;

	public TextView resultView;

	public HeartBeatShapeView heartBeatView;

	/**
	 * Read only in onBackPressed, where it is added to the result as "parcelObject" when non-null.
	 */
	public SpeechInfo speechInfo;

	/**
	 * Handed to SpeechRecognizer.createRecognizer in onCreate.
	 */
	public InitListener initListener = new InitListenerImpl(this);

	/**
	 * Must match the code checked in onRequestPermissionsResult, which ignores other codes.
	 */
	public int permissionRequestCode = 1;

	/**
	 * Both helpers are built in field initializers with this activity, so they exist before
	 * onCreate runs.
	 */
	public Handler handler = new SpeechHandler(this);
	public RecognizerListener recognizerListener = new RecognizerListenerImpl(this);

	/**
	 * Set by startListening and cleared by stopListening; onClick uses it to decide whether the
	 * start button starts or stops.
	 */
	public boolean listening;

	// 供外部回调类访问的方法
	public static String getTag() {
		return TAG;
	}

	/**
	 * These static accessors give the external callback classes access to activity state.
	 */
	public static boolean isListening(SpeechActivity activity) {
		return activity.listening;
	}

	public static HeartBeatShapeView getHeartBeatView(SpeechActivity activity) {
		return activity.heartBeatView;
	}

	public static Handler getHandler(SpeechActivity activity) {
		return activity.handler;
	}

	public static RecognizerListener getRecognizerListener(SpeechActivity activity) {
		return activity.recognizerListener;
	}

	public static SpeechRecognizer getRecognizer(SpeechActivity activity) {
		return activity.recognizer;
	}

	public static TextView getResultView(SpeechActivity activity) {
		return activity.resultView;
	}

	/**
	 * Returns the value it was given, so a caller can set and test the flag in one expression.
	 */
	public static boolean setListening(SpeechActivity activity, boolean listening) {
		activity.listening = listening;
		return listening;
	}

	/**
	 * Clears viewsInitialized before the recognizer is stopped, so that a later onResume sets the
	 * layout again.
	 */
	@Override
	public void onBackPressed() {
		viewsInitialized = false;
		stopListening();
		// The result intent is set only for non-empty text; otherwise finish() leaves Android's
		// default result, RESULT_CANCELED.
		String result = resultView.getText().toString();
		if (result != null && !result.equals("")) {
			Intent data = new Intent();
			data.putExtra("result", result);
			if (speechInfo != null) {
				data.putExtra("parcelObject", speechInfo);
			}
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Resource ids are looked up by name at runtime, so the start button toggles between
		// startListening and stopListening depending on listening.
		if (id == ResourceUtils.getResourceId(this, "id", "btnStartSpeech")) {
			if (!listening) {
				startListening(v);
			} else {
				stopListening();
			}
		} else if (id == ResourceUtils.getResourceId(this, "id", "btnEndSpeech")) {
			// The end button behaves exactly like Back, so it also returns the recognized text.
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "layout", "activity_speech"));
		initViews();

		// 将YOUR_APP_ID替换成您申请的APPID
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		if (null == recognizer) {
			// 创建语音识别对象
			SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
			// The recognizer is created only once per instance, after SpeechUtility.createUtility
			// has set up the SDK.
			recognizer = SpeechRecognizer.createRecognizer(this, initListener);
		}
		// 申请录音权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and later the permission is granted at runtime; if it is missing,
			// listening starts from onRequestPermissionsResult instead of here.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.RECORD_AUDIO },
						this.permissionRequestCode);
			} else {
				// heartBeatView serves only as the View whose postDelayed schedules the start
				// task.
				startListening(heartBeatView);
			}
		} else {
			// Below API 23 the permission comes from the manifest at install time, so listening
			// starts at once.
			startListening(heartBeatView);
		}
	}

	@Override
	public void onDestroy() {
		// The heartbeat animation is stopped before super.onDestroy; the recognizer is cancelled
		// and then destroyed.
		heartBeatView.stop();
		super.onDestroy();
		if (recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == this.permissionRequestCode) {
			// An empty grantResults array, as for a cancelled request, counts as a denial: a toast
			// is shown and the activity closes.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startListening(heartBeatView);
			} else {
				Toast.makeText(SpeechActivity.this, "权限获取失败！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		// Checks that the speech service is installed before the activity resumes.
		SpeechUtility.getUtility().checkServiceInstalled();
		super.onResume();
		// The layout is set again only when viewsInitialized is false; initViews sets it to true
		// and onBackPressed clears it.
		if (!viewsInitialized) {
			setContentView(ResourceUtils.getResourceId(this, "layout",
					"activity_speech"));
		}
	}

	/**
	 * Must run after setContentView, because every view is found by id; resultView and
	 * heartBeatView must be set before startListening or stopListening is called.
	 */
	public final void initViews() {
		viewsInitialized = true;
		View rootView = findViewById(ResourceUtils.getResourceId(this, "id", "rootLayout"));
		// Each post task runs after the view is laid out, so it can work with measured sizes.
		rootView.post(new RootViewPostTask(this, rootView));

		Button startSpeechButton = (Button) findViewById(ResourceUtils.getResourceId(this,
				"id", "btnStartSpeech"));
		startSpeechButton.post(new StartButtonPostTask(this,
				startSpeechButton));

		Button endSpeechButton = (Button) findViewById(ResourceUtils.getResourceId(this,
				"id", "btnEndSpeech"));
		endSpeechButton.post(new EndButtonPostTask(this, endSpeechButton));
		resultView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id",
				"tvContent"));

		// Raises both buttons in their parent's drawing order so other children do not cover them.
		startSpeechButton.bringToFront();
		endSpeechButton.bringToFront();
		startSpeechButton.setOnClickListener(this);
		endSpeechButton.setOnClickListener(this);
		heartBeatView = (HeartBeatShapeView) findViewById(ResourceUtils.getResourceId(
				this, "id", "myHeartBeatShapeView"));
	}

	/**
	 * 参数设置
	 */
	public void setRecognizerParams() {
		// 清空参数
		recognizer.setParameter("cloud_grammar", null);
		// Called by startListening before every session, so each recording starts from this same
		// set of values.
		recognizer.setParameter("subject", null);
		// 设置返回结果格式
		recognizer.setParameter("result_type", "json");
		// 设置听写引擎
		recognizer.setParameter("engine_type", "cloud");
		// 设置语言
		recognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		recognizer.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		recognizer.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter("asr_ptt", "1");
	}

	public final void stopListening() {
		// When nothing was recognized, a hint is shown in place of the empty text.
		String text = resultView.getText().toString();
		if ((text == null) || (text.equals(""))) {
			resultView.setHint("未识别出您的语音。");
		}
		listening = false;
		Logger.debug(TAG, "stopListening");
		// stopListening and then cancel are both called, so the session ends and any pending
		// result is dropped.
		recognizer.stopListening();
		recognizer.cancel();
		// The heartbeat view is restarted with HeartBeatStopCallback, which receives this
		// activity.
		heartBeatView.startWithCallback(new HeartBeatStopCallback(this));
	}

	/**
	 * Without a network connection, listening is left unchanged and the SpeechHandler receives
	 * empty message 5.
	 */
	public final void startListening(View view) {
		if (UrlUtils.isNetworkAvailable(this)) {
			listening = true;
			Logger.debug(TAG, "startListening");
			setRecognizerParams();
			// StartListeningTask runs 100 ms later on the given view's message queue, after the
			// parameters above are set.
			view.postDelayed(new StartListeningTask(this), 100);
		} else {
			handler.sendEmptyMessage(5);
		}
	}
}
