package com.cymera.fooddemo.tpl;

import com.cymera.fooddemo.model.UserInfo;

import java.util.HashMap;

/**
 * 第三方登录的回调：返回 false 即中止登录。
 */
public interface OnLoginListener {
    /** 平台授权并取得用户资料后调用，res 为平台返回的资料 */
    boolean onSignin(String platform, HashMap<String, Object> res);

    /** 由平台资料生成本地用户后调用 */
    boolean onSignUp(UserInfo info);
}
