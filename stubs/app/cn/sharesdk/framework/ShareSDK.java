package cn.sharesdk.framework;

/**
 * 代替 ShareSDK（第三方登录服务的 SDK）的入口。这里连不上任何登录服务：平台的 showUser 一律以
 * onError 回应；只有测试自己调用 setTestUser 才给出一个已登录的用户。
 */
public class ShareSDK {
    static String[] sTestUser;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /**
     * 仅供测试：设定登录服务答复的用户（id、昵称、头像），id 为 null 时清除
     */
    public static void setTestUser(String id, String name, String icon) {
        sTestUser = id == null ? null : new String[]{id, name, icon};
    }
}
