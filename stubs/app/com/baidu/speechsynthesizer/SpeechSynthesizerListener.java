// Stand-in for Baidu's speech SDK (SpeechSynthesizerListener): no audio here.
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

/**
 * 语音合成回调
 */
public interface SpeechSynthesizerListener {
    void onStartWorking(SpeechSynthesizer speechSynthesizer);

    /**
     * The stub synthesizer calls only onSpeechStart and onSpeechFinish.
     */
    void onSpeechStart(SpeechSynthesizer speechSynthesizer);

    void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] bytes, boolean b);

    void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int i);

    void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int i);

    void onSpeechPause(SpeechSynthesizer speechSynthesizer);

    void onSpeechResume(SpeechSynthesizer speechSynthesizer);

    void onCancel(SpeechSynthesizer speechSynthesizer);

    void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer);

    void onSpeechFinish(SpeechSynthesizer speechSynthesizer);

    void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError);
}
