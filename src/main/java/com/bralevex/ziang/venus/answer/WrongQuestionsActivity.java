/*
 * Shows the user's wrong-question summary and leads into practice on those questions. onCreate
 * injects the views, wires the clicks and calls base_errorqgetsum, which fetches counts per
 * category while a blocking HttpDialog is shown, then fills the count and percentage labels.
 * onClick sends each tappable entry to AnswerActivity, or the hint icon to ExplainActivity, with a
 * category label in the extras. Clearing goes through a confirm dialog to base_errorqclean; on
 * success it reloads the counts and calls HomePager's refresh. The static instance field points at
 * the live screen and is cleared when that screen is destroyed.
 */
package com.bralevex.ziang.venus.answer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WrongQuestionsActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.wrong_questions_back)
    RelativeLayout wrong_questions_back;
    /**
     * Loading dialog shared by both requests: each request shows it before sending, and every
     * success and failure path dismisses it again.
     */
    HttpDialog dia;
    @ViewInject(R.id.wrong_questions_num01)
    TextView wrong_questions_num01;
    @ViewInject(R.id.wrong_questions_num02)
    TextView wrong_questions_num02;
    @ViewInject(R.id.wrong_questions_num03)
    TextView wrong_questions_num03;
    @ViewInject(R.id.wrong_questions_num04)
    TextView wrong_questions_num04;
    @ViewInject(R.id.wrong_questions_num05)
    TextView wrong_questions_num05;
    @ViewInject(R.id.wrong_questions_num06)
    TextView wrong_questions_num06;
    @ViewInject(R.id.wrong_questions_num07)
    TextView wrong_questions_num07;
    @ViewInject(R.id.wrong_questions_num08)
    TextView wrong_questions_num08;
    @ViewInject(R.id.wrong_questions_num09)
    TextView wrong_questions_num09;
    /**
     * These three containers take the clicks for the chapter, past-paper and mock-exam entries;
     * the num07–num09 labels themselves get no listener.
     */
    @ViewInject(R.id.wrong_questions_num07_ll)
    RelativeLayout wrong_questions_num07_ll;
    @ViewInject(R.id.wrong_questions_num08_ll)
    RelativeLayout wrong_questions_num08_ll;
    @ViewInject(R.id.wrong_questions_num09_ll)
    RelativeLayout wrong_questions_num09_ll;
    //清空错题按钮
    @ViewInject(R.id.wrong_questions_claen)
    TextView wrong_questions_claen;
    @ViewInject(R.id.activity_wrong_questions_tanhao)
    ImageView activity_wrong_questions_tanhao;
    /**
     * Static handle on the live instance, set at the end of onCreate and cleared in onDestroy.
     */
    public static WrongQuestionsActivity wrongquestionsactivity;

    /**
     * setStatusBarColor needs API 21, which is why the method carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_questions);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        dia.getWindow().setDimAmount(0f);
        // Outside touches can't close the dialog, so it stays up until a request callback
        // dismisses it.
        dia.setCanceledOnTouchOutside(false);
        /*获取Window对象，设置 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 以便自行绘制状态栏背景。*/
        Window window = getWindow();
        // setStatusBarColor below only takes effect once this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        /*设置状态栏颜色*/
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        // Only the views wired here react to taps; the percentage labels num04–num06 and the
        // source counts num07–num09 only display values.
        wrong_questions_back.setOnClickListener(this);
        wrong_questions_num01.setOnClickListener(this);
        wrong_questions_num02.setOnClickListener(this);
        wrong_questions_num03.setOnClickListener(this);
        wrong_questions_num07_ll.setOnClickListener(this);
        wrong_questions_num08_ll.setOnClickListener(this);
        wrong_questions_num09_ll.setOnClickListener(this);
        activity_wrong_questions_tanhao.setOnClickListener(this);
        wrong_questions_claen.setOnClickListener(this);
        wrongquestionsactivity=this;
        base_errorqgetsum();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this instance, so destroying an older
        // screen does not clear a newer one that has replaced it.
        if (wrongquestionsactivity == this) {
            wrongquestionsactivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wrong_questions_back:
                finish();
                break;
            // The hint icon opens ExplainActivity with the same three extras that the mock-exam
            // entry sends to AnswerActivity.
            case R.id.activity_wrong_questions_tanhao:
                startActivity(new Intent(WrongQuestionsActivity.this, ExplainActivity.class)
                        .putExtra("TITLE", "错题练习·模拟考试")
                        .putExtra("id", "模拟考试")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_claen:
                // Cancel is the left button and confirm the right; only doRight sends the clear
                // request.
                final UIAlertView delDialog = new UIAlertView(WrongQuestionsActivity.this, "温馨提示", "是否清空所有错题？", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        base_errorqclean();
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            // Each practice entry passes its category label both as id and as the suffix of TITLE,
            // with type fixed to the wrong-question practice mode.
            case R.id.wrong_questions_num01:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·未掌握")
                        .putExtra("id", "未掌握")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_num02:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·待强化")
                        .putExtra("id", "待强化")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_num03:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·已掌握")
                        .putExtra("id", "已掌握")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_num07_ll:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·章节练习")
                        .putExtra("id", "章节练习")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_num08_ll:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·历年精选")
                        .putExtra("id", "历年精选")
                        .putExtra("type", "错题练习"));
                break;
            case R.id.wrong_questions_num09_ll:
                startActivity(new Intent(WrongQuestionsActivity.this, AnswerActivity.class)
                        .putExtra("TITLE", "错题练习·模拟考试")
                        .putExtra("id", "模拟考试")
                        .putExtra("type", "错题练习"));
                break;
        }
    }

    /**
     * Public, and also called again after a successful clear. It sends a GET with the stored user
     * id and, on status 200, fills all nine labels from the data object.
     */
    public  void base_errorqgetsum() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        // The leading "" makes + join the two getrandom results as text instead of adding them.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom() + Utils.getrandom());
        Log.e("Ziang", PreferenceUtil.getString("USER_ID", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_errorqgetsum, params,
                new RequestCallBack<String>() {

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.e("ZiangS---我的错题", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // Status is compared as a string; any other value shows the server's
                            // msg in a toast and leaves the labels as they were.
                            if ("200".equals(jsonObject.getString("status"))) {

                                wrong_questions_num01.setText(jsonObject.getJSONObject("data").getString("wzwsum"));
                                wrong_questions_num02.setText(jsonObject.getJSONObject("data").getString("dqhsum"));
                                wrong_questions_num03.setText(jsonObject.getJSONObject("data").getString("yzwsum"));
                                // The three source counts get the unit character appended; the
                                // three mastery counts above are shown bare.
                                wrong_questions_num07.setText(jsonObject.getJSONObject("data").getString("zjsum") + "道");
                                wrong_questions_num08.setText(jsonObject.getJSONObject("data").getString("lnsum") + "道");
                                wrong_questions_num09.setText(jsonObject.getJSONObject("data").getString("mnsum") + "道");

                                // Percentages are shares of the three mastery counts only. For
                                // example, wzwsum 3, yzwsum 1 and dqhsum 4 give a sum of 8 and a
                                // wzwper of 37.5, shown as 37.50%.
                                Double sum = jsonObject.getJSONObject("data").getDouble("wzwsum") + jsonObject.getJSONObject("data").getDouble("yzwsum") + jsonObject.getJSONObject("data").getDouble("dqhsum");

                                Double wzwper = jsonObject.getJSONObject("data").getDouble("wzwsum") / sum * 100;
                                Double yzwper = jsonObject.getJSONObject("data").getDouble("yzwsum") / sum * 100;
                                Double dqhper = jsonObject.getJSONObject("data").getDouble("dqhsum") / sum * 100;

                                // "0.00" always prints two decimals and a leading zero, so 0.5 is
                                // shown as "0.50%".
                                DecimalFormat df = new DecimalFormat("0.00");

                                // A zero count skips the formatter and prints the double's own
                                // text, "0.0%". This also keeps 0/0 = NaN out of the formatter
                                // when all three counts are zero.
                                if (jsonObject.getJSONObject("data").getDouble("wzwsum") == 0) {
                                    wrong_questions_num04.setText(jsonObject.getJSONObject("data").getDouble("wzwsum") + "%");
                                } else {
                                    wrong_questions_num04.setText(df.format(wzwper) + "%");
                                }

                                // The yzw percentage goes to num06 and the dqh percentage to
                                // num05, so labels and categories are not in numeric order.
                                if (jsonObject.getJSONObject("data").getDouble("yzwsum") == 0) {
                                    wrong_questions_num06.setText(jsonObject.getJSONObject("data").getDouble("yzwsum") + "%");
                                } else {
                                    wrong_questions_num06.setText(df.format(yzwper) + "%");
                                }

                                if (jsonObject.getJSONObject("data").getDouble("dqhsum") == 0) {
                                    wrong_questions_num05.setText(jsonObject.getJSONObject("data").getDouble("dqhsum") + "%");
                                } else {
                                    wrong_questions_num05.setText(df.format(dqhper) + "%");
                                }

                            } else {
                                ToastUtil.showContent(WrongQuestionsActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged; the dismiss after the catch still
                            // runs, so the dialog does not stay on screen.
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        Log.e("ZiangF-我的错题", msg);
                        // A network failure here gets a generic retry toast; the clear request's
                        // failure path only logs.
                        ToastUtil.showContent(WrongQuestionsActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }
    /**
     * Private and reached only from the confirm button. It sends the same user id with a single
     * random value.
     */
    private void base_errorqclean() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_errorqclean, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.e("ZiangS---清空错题", responseInfo.result);
                        // The dialog is dismissed before parsing because the success branch calls
                        // base_errorqgetsum, which shows it again for the reload.
                        dia.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            if ("200".equals(jsonObject.getString("status"))) {
                                ToastUtil.showContent(WrongQuestionsActivity.this, "错题清除成功！");
                                // Reloading the counts right away shows the cleared totals without
                                // leaving the screen.
                                base_errorqgetsum();
                                // This goes through HomePager's static instance, which must be
                                // non-null here so the home page figures are refreshed too.
                                HomePager.homepager.updata();
                            } else {
                                ToastUtil.showContent(WrongQuestionsActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-清空错题", msg);
                        // A failure only logs and closes the dialog; no toast is shown and the
                        // labels keep their old counts.
                        dia.dismiss();
                    }
                });
    }


}
