package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's SpeechRecognizer (dictation by the iFlytek cloud, which
 * can't be reached here). No sound is recorded: a session "hears" the static text the test sets
 * (words split by spaces). Callbacks come on the main thread as the SDK's do: init code 0, a volume
 * at once, and 500 ms later the words as one final result in the service's JSON
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":..}]}..]}), or the service's no-speech error 10118 when the
 * text is empty. Cancelling drops what is still to come.
 */
public class SpeechRecognizer {
    public static String heard = "";
    public Map<String, String> params = new HashMap<String, String>();
    public RecognizerListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.handler.post(new Runnable() {
            public void run() {
                initListener.onInit(0);
            }
        });
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener sessionListener) {
        listener = sessionListener;
        final String text = heard;
        handler.post(new Runnable() {
            public void run() {
                if (listener == sessionListener) {
                    sessionListener.onVolumeChanged(Math.min(30, text.length() * 3), text.getBytes());
                }
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listener != sessionListener) {
                    return;
                }
                listener = null;
                if (text.length() == 0) {
                    sessionListener.onError(new SpeechError(10118, "您好像没有说话哦."));
                    return;
                }
                try {
                    JSONArray ws = new JSONArray();
                    for (String w : text.split(" ")) {
                        ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
                    }
                    sessionListener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
                            .put("ws", ws).toString()), true);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, 500);
        // Always 0, so every session starts, unlike the iFlytek SDK, whose startListening returns
        // an error code when a session can't start.
        return 0;
    }

    /** The SDK's end of recording: nothing is recorded here, and what was heard still comes. */
    public void stopListening() {
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
