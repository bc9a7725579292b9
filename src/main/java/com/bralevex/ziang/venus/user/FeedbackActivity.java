/*
 * Collects a satisfaction choice from six check boxes that act as a single choice, together with
 * free text, and submits them with the stored user id and the id passed in the launching Intent.
 * Each box's listener writes its label into type, which base_feedbackcreat reads when the submit
 * button is pressed. A blocking dialog covers the request, and a "200" reply opens an alert whose
 * buttons both close the screen.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_feedback_back)
    public RelativeLayout activity_feedback_back;
    @ViewInject(R.id.activity_feedback_btn)
    public TextView activity_feedback_btn;
    @ViewInject(R.id.activity_feedback_a)
    public CheckBox activity_feedback_a;
    @ViewInject(R.id.activity_feedback_b)
    public CheckBox activity_feedback_b;
    @ViewInject(R.id.activity_feedback_c)
    public CheckBox activity_feedback_c;
    @ViewInject(R.id.activity_feedback_d)
    public CheckBox activity_feedback_d;
    @ViewInject(R.id.activity_feedback_e)
    public CheckBox activity_feedback_e;
    @ViewInject(R.id.activity_feedback_f)
    public CheckBox activity_feedback_f;
    @ViewInject(R.id.activity_feedback_content)
    public EditText activity_feedback_content;

    HttpDialog dia;
    /**
     * Taken from the launching Intent's "id" extra and sent unchanged as the id query value.
     */
    String id;
    /**
     * Label of the most recently checked box. It starts as the first box's label, so submitting
     * without touching any box still sends a value.
     */
    String type;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_feedback_back.setOnClickListener(this);
        activity_feedback_btn.setOnClickListener(this);

        // The default matches box a, the same value box a's listener would set.
        type = "非常满意";
        id = getIntent().getStringExtra("id");

        initlisner();

    }

    private void initlisner() {
        // Checking a box unchecks the other five and records its label. Those unchecks fire the
        // other listeners with isChecked false, which do nothing, so the calls do not recurse.
        activity_feedback_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking a box is ignored, so all six may end up unchecked while type keeps
                // the last label chosen.
                if (isChecked) {
                    check = 1;
                    activity_feedback_b.setChecked(false);
                    activity_feedback_c.setChecked(false);
                    activity_feedback_d.setChecked(false);
                    activity_feedback_e.setChecked(false);
                    activity_feedback_f.setChecked(false);
                    type = "非常满意";
                }
            }
        });
        activity_feedback_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = 2;
                    activity_feedback_a.setChecked(false);
                    activity_feedback_c.setChecked(false);
                    activity_feedback_d.setChecked(false);
                    activity_feedback_e.setChecked(false);
                    activity_feedback_f.setChecked(false);
                    type = "有帮助";
                }
            }
        });
        activity_feedback_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = 3;
                    activity_feedback_b.setChecked(false);
                    activity_feedback_a.setChecked(false);
                    activity_feedback_d.setChecked(false);
                    activity_feedback_e.setChecked(false);
                    activity_feedback_f.setChecked(false);
                    type = "一般";
                }
            }
        });
        activity_feedback_d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = 4;
                    activity_feedback_b.setChecked(false);
                    activity_feedback_c.setChecked(false);
                    activity_feedback_a.setChecked(false);
                    activity_feedback_e.setChecked(false);
                    activity_feedback_f.setChecked(false);
                    type = "体验不好";
                }
            }
        });
        activity_feedback_e.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = 5;
                    activity_feedback_b.setChecked(false);
                    activity_feedback_c.setChecked(false);
                    activity_feedback_d.setChecked(false);
                    activity_feedback_a.setChecked(false);
                    activity_feedback_f.setChecked(false);
                    type = "不满意";
                }
            }
        });

        activity_feedback_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = 6;
                    activity_feedback_b.setChecked(false);
                    activity_feedback_c.setChecked(false);
                    activity_feedback_d.setChecked(false);
                    activity_feedback_e.setChecked(false);
                    activity_feedback_a.setChecked(false);
                    type = "其他意见";
                }
            }
        });

    }

    /**
     * Number (1 to 6) of the box last checked, starting at 1 like type; submission sends type, not
     * this value.
     */
    int check = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_feedback_back:
                finish();
                break;
            case R.id.activity_feedback_btn:
                base_feedbackcreat();
                break;
        }
    }

    /**
     * Sends the feedback as GET query values. The text box content is sent as typed, even when
     * empty.
     */
    private void base_feedbackcreat() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", activity_feedback_content.getText().toString());
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_feedbackcreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---提交反馈", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        // Success opens a two-button alert, and either button closes the screen.
                        final UIAlertView delDialog = new UIAlertView(FeedbackActivity.this, "温馨提示", "反馈提交成功！", "取消", "确定");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                finish();
                                delDialog.dismiss();
                            }

                            @Override
                            public void doRight() {
                                finish();
                                delDialog.dismiss();
                            }
                        });

                    } else {
                        // A reply with any other status shows the server's msg and leaves the form
                        // open, so the user can resend.
                        ToastUtil.showContent(FeedbackActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as JSON shows a generic retry message.
                    ToastUtil.showContent(FeedbackActivity.this, "请求异常，请稍后重试");
                }
                // Runs on every outcome of onSuccess, so the dialog never stays up after a reply.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("ZiangF-提交反馈", msg);
                // A network failure only logs and closes the dialog; the user sees no message.
                dia.dismiss();
            }
        });
    }
}
