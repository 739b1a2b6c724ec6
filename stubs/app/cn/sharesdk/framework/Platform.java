/*
 * Unlike ShareSDK, no login service is contacted. showUser ignores its account argument and
 * answers on the calling thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 代替 ShareSDK 的登录平台（QQ、新浪微博、微信等）。没有可用的登录服务：showUser 回调 onError；
 * 测试用 ShareSDK.setTestUser 给了用户时回调 onComplete，带上该用户的资料。
 */
public class Platform {
    // ShareSDK 中“获取用户资料”的操作码
    private static final int ACTION_USER_INFOR = 8;
    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** 已登录用户的资料，没有时各项为 null */
    public PlatformDb getDb() {
        String[] user = ShareSDK.sTestUser;
        return user == null ? new PlatformDb(null, null, null) : new PlatformDb(user[0], user[1], user[2]);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** 请求用户资料 */
    public void showUser(String account) {
        String[] user = ShareSDK.sTestUser;
        if (user == null) {
            mListener.onError(this, ACTION_USER_INFOR, new Throwable("无法连接第三方登录服务：" + mName));
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", user[0]);
        res.put("nickname", user[1]);
        res.put("icon", user[2]);
        mListener.onComplete(this, ACTION_USER_INFOR, res);
    }
}
