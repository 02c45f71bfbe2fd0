/*
 * Collects trimmed feedback text and contact, and stops empty text with a toast before sending
 * both through HttpRequstUtils.feedback. The send button is disabled for the request and
 * re-enabled only on failure; success shows a thank-you toast and closes the screen.
 */
package com.belnomex.bevatingting.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.httpsdk.HttpRequstUtils;
import com.belnomex.bevatingting.view.TipToast;

/**
 * Feedback: a text and an optional contact, sent to the feedback service.
 */
public class FeedbackActivity extends FragmentActivity implements View.OnClickListener {
    private EditText mEdtContent, mEdtContact;
    private TextView mTvSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feedback);
        mEdtContent = (EditText) findViewById(R.id.edt_feedback_content);
        mEdtContact = (EditText) findViewById(R.id.edt_feedback_contact);
        mTvSend = (TextView) findViewById(R.id.tv_feedback_send);
        mTvSend.setOnClickListener(this);
        findViewById(R.id.rlyt_back).setOnClickListener(this);
    }

    /**
     * Uses the application context, so a toast can still show after the activity finishes.
     */
    private void toast(String text) {
        TipToast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Any click other than back is treated as send.
        if (v.getId() == R.id.rlyt_back) {
            finish();
            return;
        }
        String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast("请输入反馈内容");
            return;
        }
        // Disabling blocks repeat sends while the request is pending.
        mTvSend.setEnabled(false);
        HttpRequstUtils.feedback(content, mEdtContact.getText().toString().trim(), new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {
                toast("感谢您的反馈");
                finish();
            }

            @Override
            public void onSuccessObject(Object obj) {
                // Both success callbacks end in the same thank-and-finish path.
                onSuccessStr(null);
            }

            @Override
            public void onFail(String msg) {
                // The only place the button is re-enabled; onError also ends here, so the user can
                // retry.
                mTvSend.setEnabled(true);
                toast("发送失败，请稍后再试");
            }

            @Override
            public void onError() {
                onFail(null);
            }
        });
    }
}
