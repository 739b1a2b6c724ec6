/*
 * Values are fixed when Platform.getDb builds the object; no stored login is read.
 */
package cn.sharesdk.framework;

/**
 * 代替 ShareSDK 平台保存的登录用户资料（PlatformDb）。
 */
public class PlatformDb {
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;

    PlatformDb(String userId, String userName, String userIcon) {
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
