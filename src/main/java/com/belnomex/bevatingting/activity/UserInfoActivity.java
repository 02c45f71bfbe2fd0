/*
 * Edits the child's profile. initWidget fills the form from the cached child info and sets up the
 * buttons according to the "type" extra. The save button sends the nickname, gender and birthday
 * through LoginPageController, then closes the screen. The logout button logs out through the same
 * controller and closes the screen.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.bean.ChildInfoBean;
import com.belnomex.bevatingting.controller.LoginPageController;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.view.TipToast;

/**
 * The child's profile: nickname, boy or girl, birthday. Extra "type": 1 after registering (save
 * goes on), 3 from the menus (the account can also log out here).
 */
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private EditText mEdtNick, mEdtBirthday;
    private RadioButton mRbBoy, mRbGirl;
    private Button mBtnSave, mBtnLogout;
    private int mType;
    private LoginPageController mLoginPageController;

    public static void startSelf(Context context, int type) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEdtNick = (EditText) findViewById(R.id.edt_userInfo_nick);
        mEdtBirthday = (EditText) findViewById(R.id.edt_userInfo_birthday);
        mRbBoy = (RadioButton) findViewById(R.id.rb_userInfo_boy);
        mRbGirl = (RadioButton) findViewById(R.id.rb_userInfo_girl);
        mBtnSave = (Button) findViewById(R.id.btn_userInfo_save);
        mBtnLogout = (Button) findViewById(R.id.btn_userInfo_logout);
    }

    @Override
    protected void initWidget() {
        // A missing extra counts as 3. Type 1 relabels the save button, type 3 shows logout, and
        // any other value gets the save label and no logout.
        mType = getIntent().getIntExtra("type", 3);
        mLoginPageController = new LoginPageController(this);
        mTvTitle.setText("宝宝资料");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mBtnSave.setText(mType == 1 ? "完成" : "保存");
        mBtnLogout.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);
        ChildInfoBean child = new UserManageController().getCacheChildInfo();
        if (child != null) {
            mEdtNick.setText(child.getNick());
            mEdtBirthday.setText(child.getBirthday_fmt() == null ? "" : "" + child.getBirthday_fmt());
            // Girl is checked unless the cached gender is exactly "male", so a null or other
            // gender shows as girl.
            mRbGirl.setChecked(!"male".equals(child.getGender()));
        }
        // Boy takes the opposite of girl, so exactly one is checked. With no cached child, girl
        // stays unchecked and boy is chosen.
        mRbBoy.setChecked(!mRbGirl.isChecked());
    }

    @Override
    protected void adjustWidgetSize() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_userInfo_save:
                String nick = mEdtNick.getText().toString().trim();
                // A blank nickname stops the save; an empty birthday is still sent.
                if (TextUtils.isEmpty(nick)) {
                    TipToast.makeText(getApplicationContext(), "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Gender is sent as 1 for boy and 2 for girl. The success toast and finish follow
                // right after the call, and no result is checked here.
                mLoginPageController.changeUserInfo(nick, mRbBoy.isChecked() ? 1 : 2,
                        mEdtBirthday.getText().toString().trim());
                TipToast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.btn_userInfo_logout:
                mLoginPageController.unLogin();
                finish();
                break;
        }
    }
}
