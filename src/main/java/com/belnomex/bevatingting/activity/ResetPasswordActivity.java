/*
 * Resets a password in two steps on the register form. The code button checks the phone number,
 * starts a once-a-second countdown on a Handler and asks for an SMS code. The reset button checks
 * the code and the new password and sends all three values. The number saved in phoneNum by the
 * code tap is the one the reset sends, and btnReset stays disabled while a reset request is out.
 */
package com.belnomex.bevatingting.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.httpsdk.Constant;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;
import com.belnomex.bevatingting.utils.PhoneNumCheckUtil;
import com.belnomex.bevatingting.view.TipToast;

/**
 * Reset the password of a registered phone with an SMS code. Same form as registering
 * (layout activity_register), with the same checks and the 60-second code countdown.
 */
public class ResetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btnCode, btnReset;
    private EditText edPhone, edCode, edPwd;
    private String phoneNum;
    /**
     * Seconds left in the code countdown; it is set back to 60 on each code request that passes
     * the number checks, and mTick counts it down.
     */
    int secondsLeft = 60;
    private Handler mHandler = new Handler();
    /**
     * Each run counts off one second and reposts itself after 1000 ms until secondsLeft reaches 0,
     * then restores the button. Traced from 60: the first run shows 59 at once, the run 59 s later
     * shows 0, and the next run, at about 60 s, enables the button again.
     */
    private Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                secondsLeft--;
                btnCode.setText(secondsLeft + "秒后获取");
                btnCode.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            } else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
        btnCode = (Button) findViewById(R.id.btn_getcode);
        btnReset = (Button) findViewById(R.id.btn_register);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPwd = (EditText) findViewById(R.id.ed_pwd);
        edCode = (EditText) findViewById(R.id.ed_code);
    }

    @Override
    protected void initWidget() {
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        // Hides two register-form views that this screen does not use.
        findViewById(R.id.button).setVisibility(View.GONE);
        findViewById(R.id.iv_hide_or_show).setVisibility(View.GONE);
        edPwd.setHint("新密码");
        btnReset.setText("重置密码");
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    @Override
    protected void adjustWidgetSize() {
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the countdown no longer touches the button after the screen
        // is destroyed.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    private void toast(String text) {
        TipToast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_getcode:
                // Saved before the checks, so phoneNum holds the last text submitted here, valid
                // or not. The reset below sends that value, not the box's current text.
                phoneNum = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    toast("请输入手机号码");
                } else if (!PhoneNumCheckUtil.isMobileNO(phoneNum)) {
                    toast("手机号格式有误，请重输");
                } else {
                    secondsLeft = 60;
                    // Dropping any queued tick first keeps a single countdown chain. Two chains
                    // would each decrement secondsLeft and count twice per second.
                    mHandler.removeCallbacks(mTick);
                    mHandler.post(mTick);
                    new UserManageController().getCode(phoneNum, Constant.RESET, new Listener() {
                        @Override
                        public void onFail(String msg) {
                            toast("该手机号未注册");
                        }
                    });
                }
                break;
            case R.id.btn_register:
                String code = edCode.getText().toString().trim();
                String password = edPwd.getText().toString().trim();
                // The checks run in order: a missing number, then a code shorter than six
                // characters, then a password shorter than six characters. Each one stops with its
                // own toast; for example, a five-digit code never reaches the server.
                if (TextUtils.isEmpty(phoneNum)) {
                    toast("请输入手机号码");
                } else if (code.length() < 6) {
                    toast("验证码为6位，请重输");
                } else if (password.length() < 6) {
                    toast("密码长度6-20位，请修改");
                } else {
                    // Stays disabled until the request ends, so repeated taps send one reset.
                    // onFail and onError enable it again, and success closes the screen.
                    btnReset.setEnabled(false);
                    HttpRequstUtils.resetPassword(phoneNum, password, code, new Listener() {
                        @Override
                        public void onSuccessObject(Object obj) {
                            toast("密码已重置，请登录");
                            finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            btnReset.setEnabled(true);
                            toast("验证码错误或已过期");
                        }
                    });
                }
                break;
        }
    }

    /** Callbacks this screen leaves empty unless it overrides them. */
    private class Listener implements HttpRequestCallbackListener {
        public void onSuccessStr(String result) {
        }

        public void onSuccessObject(Object obj) {
        }

        public void onFail(String msg) {
        }

        /**
         * Both requests use this class, so a network error from either one enables btnReset again
         * and shows the network-error toast.
         */
        public void onError() {
            btnReset.setEnabled(true);
            toast("网络错误");
        }
    }
}
