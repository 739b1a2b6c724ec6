/*
 * Platform here calls only onComplete or onError, never onCancel.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 代替 ShareSDK 的平台操作回调。
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
