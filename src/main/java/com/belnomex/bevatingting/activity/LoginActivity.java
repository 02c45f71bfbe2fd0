/*
 * Runs the login screen: it checks the entered phone or email and password, sends them through
 * UserManageController, and reports the outcome in a popup that a delayed Handler message later
 * closes. Clicks on the five wired views all go through one onClick switch, which also toggles
 * password visibility and opens the register and reset-password screens. While a request is
 * pending, the login button is relabeled and made unclickable, and the success, fail and error
 * callbacks restore it first. The popup reference is shared by the click path, those callbacks and
 * mHandler, which dismisses whatever popup the field holds when its message arrives.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.NoButtonPopupWindow;

import java.util.HashMap;

public class LoginActivity extends BaseFragmentActivity implements OnClickListener {
    protected View mVBack;
    private Button btnRegister, btnLogin;
    protected TextView mTvTitle;
    private EditText edPhone, edPwd;
    protected TextView tvForget;
    /**
     * Holds the most recent result popup; it is null until the first reply and is replaced by each
     * later reply.
     */
    NoButtonPopupWindow noButtonPopupWindow;
    private String phoneNum, password;
    private RelativeLayout rlytLogin;
    private ImageView ivHideOrShow;
    /**
     * True while the password is shown as plain text; it flips on each tap of the eye icon.
     */
    private boolean isShow = false;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
        rlytLogin = (RelativeLayout) findViewById(R.id.rlyt_login_root);
        mVBack = findViewById(R.id.iv_back);
        btnRegister = (Button) findViewById(R.id.button);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        btnLogin = (Button) findViewById(R.id.btn_login);
        edPhone = (EditText) findViewById(R.id.ed_phone);
        edPwd = (EditText) findViewById(R.id.ed_pwd);
        ivHideOrShow = (ImageView) findViewById(R.id.iv_hide_or_show);
    }

    @Override
    protected void initWidget() {
        mTvTitle.setText("登录");
        btnRegister.setText("注册");
        btnLogin.setText("登录");
        mVBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivHideOrShow.setOnClickListener(this);

    }

    @Override
    protected void adjustWidgetSize() {

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * activity. Message 100 follows a successful login and also closes the screen; 101 follows a
     * failure or a network error and only closes the popup. Both are sent 3000 ms after the popup
     * appears.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // finish() sits inside the null check, so a success message with no popup
                    // leaves the screen open; the success callback sets the popup before it sends
                    // 100.
                    if(noButtonPopupWindow != null){
                        noButtonPopupWindow.dismiss();
                        finish();
                    }
                    break;
                case 101:
                    if(noButtonPopupWindow != null) {
                        noButtonPopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
                // The current state picks the new look: hidden text switches to plain with the
                // open-eye icon, and shown text switches back to dots.
                if (!isShow) {
                    edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivHideOrShow.setImageResource(R.drawable.ic_pwd_show);
                } else {
                    edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivHideOrShow.setImageResource(R.drawable.ic_pwd_hide);
                }
                // The flag flips after the look is applied, so the next tap takes the other
                // branch.
                isShow = isShow ? false : true;
                edPwd.postInvalidate();
                // The caret is put back at the end of the text after the swap, so after 8 typed
                // characters it sits at offset 8.
                CharSequence text = edPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.button:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_forget:
                Intent intentReset = new Intent(this, ResetPasswordActivity.class);
                startActivity(intentReset);
                break;
            case R.id.btn_login:
                // Both fields are trimmed before the checks, so spaces alone count as empty and
                // surrounding spaces are neither counted nor sent.
                phoneNum = edPhone.getText().toString().trim();
                password = edPwd.getText().toString().trim();
                // The checks run in order and only the first failing one is reported: empty
                // account, then empty password, then length under 6. A trimmed password of 5
                // characters gets the length message.
                if (TextUtils.isEmpty(phoneNum)) {
                    TipToast.makeText(getApplicationContext(), "请输入手机号码/邮箱", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(password)) {
                    TipToast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
                }else if(password.length()<6){
                    TipToast.makeText(getApplicationContext(), "密码不得少于6位，请重输", Toast.LENGTH_LONG).show();
                }else {
                    // Relabeling and disabling the button blocks a second request until a callback
                    // enables it again.
                    btnLogin.setText("正在登录...");
                    btnLogin.setClickable(false);
                    // The popup of an earlier result is closed before a new one can replace it.
                    if (noButtonPopupWindow != null) {
                        noButtonPopupWindow.dismiss();
                    }
                    UserManageController userManageController = new UserManageController();
                    // onSuccessStr leaves the button as it is; the other three callbacks restore
                    // it.
                    userManageController.login(phoneNum, password,new HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessStr(String result) {

                        }

                        @Override
                        public void onSuccessObject(Object obj) {
                            btnLogin.setText("登录");//重置控件
                            btnLogin.setClickable(true);
                            // A screen left while the request was pending shows no popup.
                            if (isFinishing()) {
                                return;
                            }
                            // The popup is anchored to the root layout at its bottom-left, with no
                            // offset.
                            noButtonPopupWindow = new NoButtonPopupWindow(LoginActivity.this);
                            noButtonPopupWindow.showAtLocation(rlytLogin,
                                    Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                            noButtonPopupWindow.tvTitle.setText("登录成功");
                            noButtonPopupWindow.tvTitle.setTextColor(getResources().getColor(R.color.tip_popup_right_green));
                            noButtonPopupWindow.tvContent.setText("欢迎来到贝瓦听听，聆听爱的陪伴！");
                            // After 3 seconds, message 100 closes the popup and the screen. If a
                            // new attempt is made inside that window, it dismisses this popup
                            // first, and the pending message then acts on whichever popup the
                            // field holds at that moment.
                            mHandler.sendEmptyMessageDelayed(100, 3000);
                        }

                        @Override
                        public void onFail(String msg) {
                            btnLogin.setText("登录");//重置控件
                            btnLogin.setClickable(true);
                            if (isFinishing()) {
                                return;
                            }
                            noButtonPopupWindow = new NoButtonPopupWindow(LoginActivity.this);
                            noButtonPopupWindow.showAtLocation(rlytLogin,
                                    Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                            noButtonPopupWindow.tvTitle.setText("登录失败");
                            noButtonPopupWindow.tvTitle.setTextColor(getResources().getColor(R.color.tip_popup_error_red));
                            noButtonPopupWindow.tvContent.setText("请检查用户名或密码是否正确");
                            // Failure and network error share message 101, which keeps the screen
                            // open for another try.
                            mHandler.sendEmptyMessageDelayed(101,3000);
                        }

                        @Override
                        public void onError() {
                            btnLogin.setText("登录");//重置控件
                            btnLogin.setClickable(true);
                            // As in the other callbacks, the button is restored even when the
                            // screen is finishing, but the popup is shown only when it is not.
                            if (isFinishing()) {
                                return;
                            }
                            noButtonPopupWindow = new NoButtonPopupWindow(LoginActivity.this);
                            noButtonPopupWindow.showAtLocation(rlytLogin,
                                    Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                            noButtonPopupWindow.tvTitle.setText("网络错误");
                            noButtonPopupWindow.tvTitle.setTextColor(getResources().getColor(R.color.tip_popup_error_red));
                            noButtonPopupWindow.tvContent.setText("请检查网络设置");
                            mHandler.sendEmptyMessageDelayed(101,3000);
                        }
                    });
                    // The statistics event is sent as soon as the request is issued, before any
                    // reply, so it counts attempts that passed the input checks rather than
                    // successful logins.
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("performence","登录 ");
                    StatisticsUtil.onEvent(this,"beva2_side_guide",map,1);
                }
                break;
        }
    }


}
