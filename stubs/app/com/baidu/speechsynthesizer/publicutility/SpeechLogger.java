// Stand-in for Baidu's speech SDK (SpeechLogger): no audio here; writes to android.util.Log.
package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * 语音SDK日志
 */
public class SpeechLogger {
    private static final String TAG = "SpeechLogger";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logV(String msg) {
        Log.v(TAG, msg);
    }
}
