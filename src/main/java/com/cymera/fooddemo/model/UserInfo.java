/*
 * Sugar ORM entity for one row of user_info, also Serializable so a logged-in user can travel as
 * an Intent extra; hashPassword turns a plain password into the value kept in the password column.
 */
package com.cymera.fooddemo.model;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 用户，表 user_info；userNote 是手机号或第三方账号 id。随 Intent 传递，所以可序列化
 */
public class UserInfo extends SugarRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized into Intents readable while the class
     * changes in compatible ways.
     */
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

    /**
     * 存进 user_info 的密码：PBKDF2 摘要，以手机号加盐，库里不留明文；注册和登录都用它
     */
    public static String hashPassword(String userNote, String password) {
        try {
            // The salt is the fixed prefix plus userNote, so the same password gives different
            // hashes for different users; 10000 iterations and a 256-bit key yield 32 bytes.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), ("user_info:" + userNote).getBytes("UTF-8"), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // "%02x" on a byte prints two lowercase hex digits, negative bytes too (-1 gives
                // "ff"), so the result is always 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Wrapped as unchecked so callers need no try block; it is raised when the algorithm
            // or key spec is refused, or UTF-8 is unsupported.
            throw new IllegalStateException(e);
        }
    }
}
