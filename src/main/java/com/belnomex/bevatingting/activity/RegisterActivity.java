/*
 * Registration screen that collects a phone number, an SMS code and a password. Tapping get-code
 * checks the number, starts a 60-second countdown and asks UserManageController to send a code.
 * The countdown runs as a CountdownThread that posts message 101 to mHandler once a second; the
 * handler counts secondsLeft down on the button and sets isStop when it reaches zero. secondsLeft
 * and isStop are shared by the button handler, the request callbacks, mHandler and that thread.
 * Tapping register checks all fields, disables the button while HttpRequstUtils.register runs, and
 * on success shows a popup that leads to UserInfoActivity.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.httpsdk.Constant;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.PhoneNumCheckUtil;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.OneButtonPopupWindow;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected View mVBack;
    protected TextView mTvTitle;
    private Button button;
    private Button btnRegister, btnCode;
    private LinearLayout llytRegister;
    /**
     * secondsLeft holds the seconds left in the countdown. isStop ends the timer thread's loop.
     */
    int secondsLeft = 60;
    boolean isStop = false;
    private EditText edPhone, edCode, edPwd;
    private ImageView ivHideOrShow;
    /**
     * true while the password is shown as plain text; it starts false, so the field begins masked.
     */
    boolean isShow = false;
    /**
     * phoneNum is set only when get-code is tapped, so register uses the number from the last
     * get-code tap, not the field's current text.
     */
    private String phoneNum, code, password;
    OneButtonPopupWindow oneButtonPopupWindow;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
        llytRegister = (LinearLayout) findViewById(R.id.llyt_register);
        mVBack = findViewById(R.id.iv_back);
        button = (Button) findViewById(R.id.button);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        btnCode = (Button) findViewById(R.id.btn_getcode);
        btnRegister = (Button) findViewById(R.id.btn_register);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPwd = (EditText) findViewById(R.id.ed_pwd);
        edCode = (EditText) findViewById(R.id.ed_code);
        ivHideOrShow = (ImageView) findViewById(R.id.iv_hide_or_show);
    }

    @Override
    protected void initWidget() {
        mTvTitle.setText("注册");
        button.setVisibility(View.GONE);
        btnRegister.setText("注册");
        // The register button is made clickable here and made clickable again by every register
        // callback.
        btnRegister.setClickable(true);
        mVBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        ivHideOrShow.setOnClickListener(this);
    }

    @Override
    protected void adjustWidgetSize() {
    }


    protected void onBackBtnClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackBtnClick();
                break;
            case R.id.iv_hide_or_show:
                if (!isShow) {
                    // HideReturnsTransformationMethod shows the characters, and
                    // PasswordTransformationMethod masks them again; the eye icon always matches
                    // the new state.
                    edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideOrShow.setImageResource(R.drawable.ic_pwd_show);
                } else {
                    edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideOrShow.setImageResource(R.drawable.ic_pwd_hide);
                }
                // The flag flips after the field is switched, so the branch above always reads the
                // state before the tap.
                isShow = isShow ? false : true;
                edPwd.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = edPwd.getText();
                // Selection.setSelection needs a Spannable, and EditText text is an Editable,
                // which is one.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btn_getcode:
                // Trimmed first, so a number padded with spaces is checked and sent without them;
                // an empty value gets the enter-number toast.
                phoneNum = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    TipToast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (PhoneNumCheckUtil.isMobileNO(phoneNum)) {
                    // The countdown is reset and started before the request is sent.
                    isStop = false;
                    secondsLeft = 60;
                    // Disabled at once, so a second tap before the first tick starts no second timer.
                    btnCode.setEnabled(false);
                    timing();
                    UserManageController userManageController = new UserManageController();
                    // Success triggers a second call, getCodeTest, with the same number; its
                    // result is only logged. A failure or error is shown, and the countdown ends at
                    // its next tick so the user can ask again.
                    userManageController.getCode(phoneNum, Constant.REGISTER, new HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessStr(String result) {
                            // The same number and the argument "r" go to getCodeTest; this runs
                            // only after getCode reports a string success.
                            HttpRequstUtils.getCodeTest(phoneNum, "r", new HttpRequestCallbackListener() {
                                @Override
                                public void onSuccessStr(String result) {
                                    LogUtil.d("wl", "-----result------ received");
                                }

                                @Override
                                public void onSuccessObject(Object obj) {

                                }

                                @Override
                                public void onFail(String msg) {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                        @Override
                        public void onSuccessObject(Object obj) {

                        }

                        @Override
                        public void onFail(String msg) {
                            secondsLeft = 0;
                            TipToast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError() {
                            secondsLeft = 0;
                            TipToast.makeText(getApplicationContext(), "网络错误，请检查网络设置", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    TipToast.makeText(getApplicationContext(), "手机号格式有误，请重输", Toast.LENGTH_LONG).show();

                }
                break;

            case R.id.btn_register:
                code = edCode.getText().toString().trim();
                password = edPwd.getText().toString().trim();
                // A null phoneNum, meaning get-code was never tapped, counts as empty here and
                // gets the enter-number toast.
                if (TextUtils.isEmpty(phoneNum)) {
                    TipToast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (!PhoneNumCheckUtil.isMobileNO(phoneNum)) {
                    TipToast.makeText(getApplicationContext(), "手机号格式有误，请重输", Toast.LENGTH_LONG).show();
                } else if (code.isEmpty()) {
                    TipToast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                } else if (code.length() < 6) {
                    TipToast.makeText(getApplicationContext(), "验证码为6位，请重输", Toast.LENGTH_LONG).show();
                } else if (password.isEmpty()) {
                    TipToast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
                } else if (password.length() < 6) {
                    TipToast.makeText(getApplicationContext(), "密码长度6-20位，请修改", Toast.LENGTH_LONG).show();
                } else {
                    // The new label and clickable(false) block repeat submissions until one of the
                    // callbacks restores the button.
                    btnRegister.setText("注册中...");
                    btnRegister.setClickable(false);
                    HttpRequstUtils.register(phoneNum, password, code, new HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessStr(String result) {

                        }

                        @Override
                        public void onSuccessObject(Object obj) {
                            // The button is restored before the isFinishing check, so it is reset
                            // even when no popup follows.
                            btnRegister.setText("注册");
                            btnRegister.setClickable(true);
                            // A screen left while the request was pending shows no popup.
                            if (isFinishing()) {
                                return;
                            }
                            // Tapping the popup's button starts UserInfoActivity with extra
                            // type=1; this screen is not finished.
                            oneButtonPopupWindow = new OneButtonPopupWindow(RegisterActivity.this, new OneButtonPopupWindow.OnTipContentClickListener() {
                                @Override
                                public void onClick(PopupWindow window) {
                                    Intent intent = new Intent(RegisterActivity.this,
                                            UserInfoActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            });
                            // The popup is shown first, and then its public tvTitle and button
                            // fields are given their text and colours.
                            oneButtonPopupWindow.showAtLocation(llytRegister, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                            oneButtonPopupWindow.tvTitle.setText("注册成功");
                            oneButtonPopupWindow.tvTitle.setTextColor(getResources().getColor(R.color.text_color_black));
                            oneButtonPopupWindow.button.setText("下一步");
                            oneButtonPopupWindow.button.setTextColor(getResources().getColor(R.color.theme_color_light));
                        }

                        @Override
                        public void onFail(String msg) {
                            btnRegister.setText("注册");
                            btnRegister.setClickable(true);
                        }

                        @Override
                        public void onError() {
                            btnRegister.setText("注册");
                            btnRegister.setClickable(true);
                        }
                    });
                    // The statistics event is sent as soon as the request starts, whatever its
                    // outcome.
                    HashMap<String, String> newTip = new HashMap<String, String>();
                    newTip.put("performence", "新注册");
                    StatisticsUtil.onEvent(this, "beva2_side_guide", newTip, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * handler类接收消息
     */
    private Handler mHandler = new Handler() {

        // This Handler is created with the activity on the main thread, so the ticks posted from
        // CountdownThread update the button on the UI thread.
        public void handleMessage(Message msg) {

            super.handleMessage(msg);


            switch (msg.what) {

                // 101 is the one-second tick sent by CountdownThread.
                case 101:
                    // Trace: a tap sets secondsLeft to 60; the first tick shows 59 and the
                    // sixtieth shows 0. The next tick takes the else branch, resets the button and
                    // sets isStop. A failed code request sets secondsLeft to 0, so the reset
                    // happens on the next tick.
                    if (secondsLeft > 0) {
                        secondsLeft--;
                        btnCode.setText(secondsLeft + "秒后获取");
                        btnCode.setTextColor(getResources().getColor(R.color.theme_color_light));
                        btnCode.setBackgroundDrawable(getResources().getDrawable
                                (R.drawable.shap_get_code_bg_oncliked));
                        // The button stays disabled on every tick, matching the disable done when
                        // the tap started the countdown.
                        btnCode.setEnabled(false);
                    } else {
                        // Setting isStop lets CountdownThread leave its loop after its next sleep.
                        isStop = true;
                        btnCode.setText("获取验证码");
                        btnCode.setTextColor(getResources().getColor(R.color.pure_white));
                        btnCode.setBackgroundDrawable(getResources().getDrawable(R.drawable
                                .guide_search_bevabb_selector));
                        btnCode.setEnabled(true);
                    }
                    break;
            }
        }

    };


    /**
     * Each call starts a new thread; a second one is avoided only because the button is disabled
     * first.
     */
    private void timing() {
        CountdownThread countdownThread = new CountdownThread(this);
        countdownThread.start();
    }

    public static class CountdownThread extends Thread {

        /**
         * The thread keeps only a weak reference, read once when run starts.
         */
        private WeakReference<RegisterActivity> mActivityRef;

        public CountdownThread(RegisterActivity activity) {
            mActivityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override

        public void run() {

            super.run();

            // If the activity is already gone at start, the thread ends without sending any tick.
            RegisterActivity activity = mActivityRef.get();

            if (activity != null) {

                // The loop checks isStop before each sleep. A tick sent after the handler's reset
                // finds secondsLeft at 0 and only repeats the reset branch before the loop exits.
                while (!activity.isStop) {
                    try {

                        sleep(1000);
                        activity.mHandler.sendEmptyMessage(101);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

    }
}
