/*
 * Creates a local account from a mobile number, a display name and a password. doRegister
 * validates in order: all fields filled, id matching the mobile pattern, password of at least 6
 * characters, and no existing user_info row with the same id. It then saves a UserInfo holding the
 * hashed password and closes the screen.
 */
package com.cymera.fooddemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.UserInfo;
import com.orm.SugarRecord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fennolix.administrator.com.library.utils.ToastUtil;

public class RegisterActivity extends HeadActivity {
    private EditText tEdtUserId;
    private EditText tEdtPassword;
    private EditText tEdtUserName;
    private Button tBtnRegister;
    private String userId;
    private String userName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    public void initView() {
        initHead();
        tTxtTitle.setText(getString(R.string.activity_register_title));
        tEdtUserId = (EditText) findViewById(R.id.register_edt_user_id);
        tEdtUserName = (EditText) findViewById(R.id.register_edt_user_name);
        tEdtPassword = (EditText) findViewById(R.id.register_edt_password);
        tBtnRegister = (Button) findViewById(R.id.register_btn_register);
        tBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
    }

    public void doRegister() {
        userId = tEdtUserId.getText().toString();
        userName = tEdtUserName.getText().toString();
        password = tEdtPassword.getText().toString();
        if (!checkNull(userId, userName, password)) {
            // Same pattern as OtherLoginActivity.isMobileNum.
            if (!isMobileNum(userId)) {
                ToastUtil.showToast(RegisterActivity.this, R.string.activity_register_phone_error);
            } else if (password.length() < 6) {
                ToastUtil.showToast(RegisterActivity.this, R.string.activity_register_password_error);
            } else {
                // user_note holds the phone number; a match means the number is taken, and only
                // the id field is cleared.
                List<UserInfo> userInfo = SugarRecord.findWithQuery(UserInfo.class, "select * from user_info where user_note= ?", userId);

                if (userInfo != null && userInfo.size() > 0) {
                    ToastUtil.showToast(RegisterActivity.this, R.string.activity_register_had);
                    tEdtUserId.setText("");
                } else {
                    UserInfo node = new UserInfo();
                    node.setUserNote(userId);
                    // Stores only the hash keyed on the id; OtherLoginActivity recomputes it the
                    // same way at login.
                    node.setPassword(UserInfo.hashPassword(userId, password));
                    node.setUserName(userName);
                    node.save();
                    ToastUtil.showToast(RegisterActivity.this, R.string.activity_register_success);
                    this.finish();
                }
            }
        }
    }

    private boolean checkNull(String userId, String userName, String password) {
        // Returns true when any field is empty; a single toast covers all three fields.
        boolean result = true;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isMobileNum(String mobiles) {
        // Accepts 11 digits: 13x, 15x except 154, or 180 or 185 to 189, followed by 8 digits.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
