/*
 * Abstract screen base that adds Baidu speech synthesis to HeadActivity's header. initBase creates
 * the synthesizer with this activity as its listener, and errorCodeAndDescription and logError
 * turn synthesis error codes into a logged, toasted message.
 */
package com.cymera.fooddemo.activity;

import android.util.Log;
import android.widget.Toast;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 带语音朗读的页面：持有语音合成器，自身作为它的回调
 */
public abstract class BaseActivity extends HeadActivity implements SpeechSynthesizerListener {
    protected SpeechSynthesizer speechSynthesizer;

    /**
     * 创建语音合成器
     */
    public void initBase() {
        // speechSynthesizer stays null until this runs, so subclasses must call it before using
        // the field.
        speechSynthesizer = new SpeechSynthesizer(getApplicationContext(), "holder", this);
    }

    /**
     * 朗读失败：记录日志并提示
     */
    public void logError(String error) {
        Log.e("BaseActivity", error);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 错误描述加错误码，例如 "朗读文本为空(2001)"
     */
    public String errorCodeAndDescription(int code) {
        return SpeechError.errorDescription(code) + "(" + code + ")";
    }
}
