package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC SDK's RecognizerListener, with the callbacks the stand-in
 * SpeechRecognizer makes: the voice volume (0-30), the results (the last with isLast) or an error.
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
