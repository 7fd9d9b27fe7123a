/*
 * A feedback screen: the submit button reads the feedback text and a contact, checks them, and
 * posts them to the feedback endpoint. The result is shown as a toast. Back navigation goes
 * through IntentUtils from both the title-bar button and the system back key, and resume and pause
 * are reported to MobclickAgent.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class YiJianFanKuiActivity extends Activity implements View.OnClickListener {

    private EditText lianxi;
    private EditText content;
    private String feedback;
    private String number;
    private ImageView btn_back_list;
    private Button btn_right;
    private Animation shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijianfankui);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btn_back_list = (ImageView) findViewById(R.id.btn_back_list);
        btn_right = (Button) findViewById(R.id.btn_right);
        // The title is set twice in onCreate; the later "意见反馈" is the one shown.
        btn_right.setText("提交");
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(R.string.aboutus);
        btn_back_list.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        top_title.setText("意见反馈");
        lianxi = (EditText) findViewById(R.id.lianxifangshi);
        content = (EditText) findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        // Only the submit and back buttons are registered, so every other id falls through.
        switch (v.getId()) {
            case R.id.btn_right:
                shengQing();
                break;
            case R.id.btn_back_list:
                IntentUtils.goBack(this);
                break;
            default:
                break;
        }

    }

    /**
     * Sends feedback and number as captured by shengQing(), so it must run after those fields are
     * filled. requestCode only travels back to the callbacks, and they ignore it.
     */
    public void sendFeedback(int requestCode) {
        RequestParams params = new RequestParams();
        params.putParam("requestype", "post");
        params.putParam("url", "http://www.homeapp.example/mobileapp/zxhelper.php?action=feedback");
        params.putParam("feedback", feedback);
        params.putParam("tel", number);
        new HttpRequester().request(params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject reponaseEntity, int requestCode) {
                // This toast appears for any parsed answer; the response body is not read.
                new ToastMessage(YiJianFanKuiActivity.this, "谢谢您对我们的支持");
            }

            @Override
            public void onError(Exception e, int requestCode) {
                // A failed request shows the app's network message resource.
                new ToastMessage(YiJianFanKuiActivity.this, YiJianFanKuiActivity.this.getResources().getString(R.string.wlts));
            }
        }, this, requestCode);
    }

    /**
     * Validation runs in order. Empty feedback shakes the content field. Otherwise the contact
     * must pass the mobile-number, email or phone-number check, or the contact field shakes. The request is sent
     * only when both pass.
     */
    public void shengQing() {
        feedback = content.getText().toString();
        number = lianxi.getText().toString();
        if (TextUtils.isEmpty(feedback)) {
            content.startAnimation(shake);
            return;
        } else if (!(CommonUtils.isMobileNumber(number) || CommonUtils.isEmail(number) || CommonUtils
                .isPhoneNumber(number))) {
            lianxi.startAnimation(shake);
            return;
        } else {
            sendFeedback(0);
        }
    }

    @Override
    public void onBackPressed() {
        // IntentUtils.goBack runs before the default back handling finishes the activity.
        IntentUtils.goBack(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in matching pairs so analytics can time
        // the screen session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
