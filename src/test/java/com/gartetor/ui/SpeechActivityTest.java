/*
 * Tests the voice search screen. Before each start, the recognizer's static heard field is set to
 * the text to recognise, or to an empty string for no speech. open builds the activity, runs the
 * main looper for the given number of milliseconds, and keeps the controller, which destroy()
 * tears down after each test; a test that opens twice destroys the first controller itself.
 * Microphone permission is granted before each test unless a test denies it. The tests check the
 * text shown and returned, the hints for no speech, an early stop and no network, and the toast
 * and finish when permission is refused.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.gartetor.document.SpeechInfo;
import com.gartetor.xjwwezzqtsg.R;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Voice search as ResourceChannelActivity starts it (no extras, for a result): what was heard goes
 * back as "result" and "parcelObject"; no speech, a stop before the result, no network and a refused
 * microphone hand back nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
    ActivityController<SpeechActivity> controller;

    @Before
    public void grantMicrophone() {
        // Granted before each test so the screen can start listening; the last test denies it to
        // check the refusal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    SpeechActivity open(String heard, int ms) {
        // Set before the activity is built, so the value is in place when setup runs.
        SpeechRecognizer.heard = heard;
        controller = Robolectric.buildActivity(SpeechActivity.class).setup();
        // The recognition result arrives only after main-looper time passes: 700 ms is enough for
        // a result here, while 200 ms leaves the screen still listening, as the second test shows.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        return controller.get();
    }

    static TextView content(Activity a) {
        return (TextView) a.findViewById(R.id.tvContent);
    }

    @Test
    public void heardTextGoesBackForTheSearch() {
        SpeechActivity a = open("红楼梦 脂评本", 700);
        // The space in the heard text is gone, both in the content shown and in the returned
        // "result".
        assertEquals("红楼梦脂评本", content(a).getText().toString());
        assertEquals("点击说话", ((TextView) a.findViewById(R.id.btnStartSpeech)).getText().toString());
        a.findViewById(R.id.btnEndSpeech).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("红楼梦脂评本", data.getStringExtra("result"));
        SpeechInfo info = data.getParcelableExtra("parcelObject");
        // The word at index 1 has sequence 1, and its first Chinese word is the second part of
        // what was heard.
        assertEquals(1, info.getWords().get(1).sequence);
        assertEquals("脂评本", info.getWords().get(1).getChineseWords().get(0).getText());
    }

    @Test
    public void noSpeechOrStopBeforeTheResultHandsBackNothing() {
        SpeechActivity a = open("", 700);
        assertEquals("您好像没有说话哦.(错误码:10118)", content(a).getHint().toString());
        // Going back before any result leaves RESULT_CANCELED and no result Intent.
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        // Destroyed here because open replaces controller, and the @After method destroys only the
        // last one.
        controller.destroy();

        a = open("红楼梦", 200);
        // After 200 ms the screen is still listening, so the start button shows its stop label;
        // clicking it ends listening before a result arrives.
        assertEquals("说完了", ((TextView) a.findViewById(R.id.btnStartSpeech)).getText().toString());
        a.findViewById(R.id.btnStartSpeech).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("", content(a).getText().toString());
        assertEquals("未识别出您的语音。", content(a).getHint().toString());
        assertEquals("点击说话", ((TextView) a.findViewById(R.id.btnStartSpeech)).getText().toString());
    }

    @Test
    public void withoutNetworkOrMicrophoneNothingIsHeard() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows a network hint and recognises nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpeechActivity a = open("红楼梦", 700);
        assertEquals("网络不可用，请检查网络设置。", content(a).getHint().toString());
        assertEquals("", content(a).getText().toString());
        controller.destroy();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        a = open("红楼梦", 700);
        // The permission result is delivered by hand with request code 1; a refusal toasts and
        // finishes the screen.
        a.onRequestPermissionsResult(1, new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("权限获取失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
