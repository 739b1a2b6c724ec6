/*
 * Logs a user in against accounts stored locally through Sugar ORM, and opens registration. The
 * form is prefilled from the userInfo shared preferences when the stored id looks like a mobile
 * number. doLogin checks for empty fields, hashes the password with the id, and looks up a
 * matching user_info row. A match opens MainActivity with that user and closes this screen;
 * otherwise an error toast appears.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.UserInfo;
import com.orm.SugarRecord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fennolix.administrator.com.library.utils.ToastUtil;
import fennolix.administrator.com.library.utils.Util;

public class OtherLoginActivity extends Activity implements View.OnClickListener {

    private EditText mEditUserId;
    private EditText mEditPassword;
    private Button mBtnLogin;
    private SharedPreferences mSharedPreferences;
    private String mPassword;
    private String mUserId;
    private ProgressDialog mProgressDialog;
    private TextView tTxtRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login);
        initView();
    }

    public void initView() {
        // Only read in this class; the userId and password keys prefill the form.
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        mEditUserId = (EditText) findViewById(R.id.other_login_edt_user_id);
        mEditPassword = (EditText) findViewById(R.id.other_login_edt_password);
        mBtnLogin = (Button) findViewById(R.id.other_login_btn_login);
        mProgressDialog = new ProgressDialog(this);
        tTxtRegister = (TextView) findViewById(R.id.other_login_txt_register);
        // A missing userId yields "", which fails the pattern, so nothing is prefilled.
        if (isMobileNum(mSharedPreferences.getString("userId", ""))) {
            mEditUserId.setText(mSharedPreferences.getString("userId", ""));
            mEditPassword.setText(mSharedPreferences.getString("password", ""));
        }
        mBtnLogin.setOnClickListener(this);
        tTxtRegister.setOnClickListener(this);
    }

    private boolean checkNull(String userId, String password) {
        // Returns true when input is unusable; only the first missing field is reported, the id
        // before the password.
        boolean result = true;
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            result = false;
        }
        return result;
    }

    public void doLogin() {
        mUserId = mEditUserId.getText().toString();
        mPassword = mEditPassword.getText().toString();
        if (!checkNull(mUserId, mPassword)) {
            mProgressDialog.setMessage("正在登录，请稍后。。。");
            mProgressDialog.show();
            // Passwords are compared as hashes; RegisterActivity stores
            // UserInfo.hashPassword(userId, password), so both sides must hash with the same
            // arguments for a login to match. The query runs synchronously on the main thread.
            List<UserInfo> userInfo = SugarRecord.findWithQuery(UserInfo.class, "select * from user_info where user_note = ? and password = ?", mUserId, UserInfo.hashPassword(mUserId, mPassword));
            if (userInfo != null && userInfo.size() > 0) {
                // Uses the first matching row.
                MainActivity.launcher(this, userInfo.get(0));
                this.finish();
                MyApplication.getMyApplication().exit();
                mProgressDialog.dismiss();
            } else {
                ToastUtil.showToast(this, R.string.activity_other_login_error);
                mProgressDialog.dismiss();
            }

        }
    }

    public void doRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_login_txt_register:
                doRegister();
                break;
            case R.id.other_login_btn_login:
                doLogin();
                break;
        }
    }

    public static boolean isMobileNum(String mobiles) {
        // Accepts 11-digit numbers: 13 plus any digit, 15 plus any digit but 4, or 180 or 185 to
        // 189, followed by 8 more digits. A number starting 154 fails; one starting 138 followed
        // by 8 digits passes.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    /**
     * 防止快速重复点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event that Util.isFastDoubleClick flags is consumed here, so no view receives it;
        // other actions pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Util.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
