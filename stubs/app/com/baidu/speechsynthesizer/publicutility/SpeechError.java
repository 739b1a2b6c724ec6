// Stand-in for Baidu's speech SDK (SpeechError): no audio here.
package com.baidu.speechsynthesizer.publicutility;

/**
 * 语音合成的错误：错误码和描述
 */
public class SpeechError {
    //文本为空
    public static final int ERROR_TEXT_EMPTY = 2001;

    public int errorCode;
    public String errorDescription;

    /**
     * 错误码对应的描述
     */
    public static String errorDescription(int code) {
        return code == ERROR_TEXT_EMPTY ? "朗读文本为空" : "未知错误";
    }
}
