// Stand-in for Baidu's speech SDK (SpeechSynthesizer): no audio here; speaking only reports its
// start and end to the listener.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 语音合成器：speak 把开始、结束两个回调依次投递到主线程
 */
public class SpeechSynthesizer {
    private final SpeechSynthesizerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Context and holder are ignored, unlike the SDK; only the listener is kept.
     */
    public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    /**
     * 朗读文本，成功返回0；文本为空返回错误码，不回调
     */
    public int speak(String text) {
        if (text == null || text.length() == 0) {
            return SpeechError.ERROR_TEXT_EMPTY;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSpeechStart(SpeechSynthesizer.this);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSpeechFinish(SpeechSynthesizer.this);
            }
        });
        return 0;
    }

    /**
     * 取消尚未回调的朗读
     */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
