package app.main.ui;

import com.gartetor.document.ChineseWordInfo;
import com.gartetor.document.SpeechInfo;
import com.gartetor.document.WordInfo;
import com.gartetor.ui.SpeechActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speech screen's recogniser callbacks. The voice volume (0-30) drives the heartbeat's pulse,
 * louder beating faster. Each result's words (iFlytek JSON: ws[], each with candidates cw[].w) go
 * into the activity's SpeechInfo (a WordInfo per word, a ChineseWordInfo per candidate) and their
 * best candidates onto the result view; the last result, or an error, ends listening, an error
 * showing its description as the hint.
 */
public class RecognizerListenerImpl implements RecognizerListener {
	public SpeechActivity activity;

	public RecognizerListenerImpl(SpeechActivity activity) {
		this.activity = activity;
	}

	public void onVolumeChanged(int volume, byte[] data) {
		if (SpeechActivity.isListening(activity)) {
			// Louder gives a shorter period: volume 0 gives 1000, volume 30 gives 100.
			SpeechActivity.getHeartBeatView(activity).startPulse(1000 - volume * 30);
		}
	}

	public void onResult(RecognizerResult result, boolean isLast) {
		// Created on the first result; later results add to the same SpeechInfo.
		if (activity.speechInfo == null) {
			activity.speechInfo = new SpeechInfo();
		}
		try {
			JSONArray ws = new JSONObject(result.getResultString()).getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
				WordInfo word = new WordInfo();
				// Numbered by how many words came before, so words stay in order across results.
				word.setSequence(activity.speechInfo.getWords().size());
				for (int j = 0; j < cw.length(); j++) {
					ChineseWordInfo candidate = new ChineseWordInfo();
					// j keeps the candidate's rank in cw; only the first candidate goes onto the
					// result view.
					candidate.setIndex(j);
					candidate.setText(cw.getJSONObject(j).getString("w"));
					word.addChineseWord(candidate);
				}
				activity.speechInfo.addWord(word);
				SpeechActivity.getResultView(activity).append(word.getChineseWords().get(0).getText());
			}
		} catch (JSONException e) {
			// A garbled result adds no more words.
		}
		// Reached even after a garbled result, so the last one still ends listening.
		if (isLast) {
			activity.stopListening();
		}
	}

	public void onError(SpeechError error) {
		activity.stopListening();
		SpeechActivity.getResultView(activity).setHint(error.getPlainDescription(true));
	}
}
