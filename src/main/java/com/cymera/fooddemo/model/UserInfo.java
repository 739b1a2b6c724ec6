package com.cymera.fooddemo.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户，表 user_info；userNote 是手机号或第三方账号 id。随 Intent 传递，所以可序列化
 */
public class UserInfo extends SugarRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userNote;
    private String password;
    private String userName;
    private String userIcon;

    public UserInfo() {
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
