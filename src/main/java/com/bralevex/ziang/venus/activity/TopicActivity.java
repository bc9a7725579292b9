/*
 * Loads one question by the id in the launching intent, then builds an answer screen from the JSON
 * "data" object in the reply. onCreate picks one of five GET requests by the intent's "TYPE"
 * extra; each request passes a "200" reply to initMyView, which binds views, fills texts and
 * dispatches on the JSON's own "TYPE" field. Choice types fill the parallel option and AnswerLsit
 * lists through setdata, and item clicks collect letters into the comma-joined practicalanswer.
 * The submit button sets dut_s, and the adapters redraw rows as graded. jsonObject, the two lists,
 * rightkey/rightkeys, practicalanswer and dut_s are shared between the click handlers and the
 * adapters, so they hold valid values only after initMyView has run.
 */
package com.bralevex.ziang.venus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bralevex.ziang.venus.user.FeedbackActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollGridView;
import com.bralevex.ziang.venus.views.NoScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back bar and for views registered in initMyView, and
 * onClick routes by view id.
 */
public class TopicActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound by ViewUtils.inject in onCreate. The other view fields below are looked up only in
     * initMyView, so they stay null until a request succeeds.
     */
    @ViewInject(R.id.activity_gpkd_back)
    RelativeLayout activity_gpkd_back;

    TextView topichelper_crild_num;
    TextView topichelper_crild_content;
    private NoScrollListView topichelper_crild_nslv;
    LinearLayout topichelper_crild_lldata;
    TextView topichelper_crild_lldata_rightkey;
    TextView topichelper_crild_lldata_practicalanswer;
    TextView topichelper_crild_lldata_analysis;
    TextView topichelper_crild_lldata_proportion;
    TextView topichelper_crild_lldata_practicalanswers;
    TextView topichelper_crild_edit, topichelper_crild_note;
    LinearLayout topichelper_crild_pl;
    NoScrollGridView topichelper_crild_nsgv;
    LinearLayout topichelper_crild_type3;
    EditText topichelper_crild_et;
    TextView topichelper_crild_et_quxiao, topichelper_crild_et_queding;
    TextView topichelper_crild_lldata_jiucuo;
    TextView duoxuanti_btn;
    /**
     * Shown while a question request runs, and dismissed on success, on failure and after a parse
     * error.
     */
    HttpDialog dia;//加载数据dialog
    /**
     * The "data" object of the last successful reply. The error-report click, setdata and the
     * submit handler read it.
     */
    JSONObject jsonObject;
    /**
     * Option contents in letter order, kept index-aligned with option. For type 6 each entry is
     * passed to Utils.BJSloadImg.
     */
    private List<String> AnswerLsit;
    /**
     * Letters of the non-empty options, for example ["A","B","D"] when C is empty.
     */
    private List<String> option;
    /**
     * Raw TRUEANSWER text, for example "A,C". It stays null if the key is absent.
     */
    String rightkey = null;
    /**
     * Letters picked by the user, joined by commas in click order (for example "C,A"), or null
     * when nothing is picked.
     */
    public String practicalanswer = null;
    /**
     * Set to true by the submit button. After that, item clicks are ignored and both adapters draw
     * the graded state.
     */
    public boolean dut_s = false;
    /**
     * TRUEANSWER split on commas. A length of 1 selects single-choice toggling in inittype1.
     */
    String[] rightkeys = null;
    TYPE1Adapter type1Adapter;
    TYPE6Adapter type6Adapter;

    int index;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ViewUtils.inject, because injection looks up ids in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of zero keeps the screen behind the loading dialog undimmed, and touches
        // outside it do not cancel it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // The status bar color is applied only when the window draws system bar backgrounds, so
        // the flag is added first. This needs API 21, as the annotation states.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_gpkd_back.setOnClickListener(this);
        // The "TYPE" extra must be present, because equals is called on the returned string. Types
        // 1 and 6 share one endpoint. Any other value sends no request, and the screen stays
        // unfilled.
        if (getIntent().getStringExtra("TYPE").equals("1") || getIntent().getStringExtra("TYPE").equals("6")) {
            base_selectqfind();
        } else if (getIntent().getStringExtra("TYPE").equals("2")) {
            base_qmjyfind();
        } else if (getIntent().getStringExtra("TYPE").equals("3")) {
            base_rfafind();
        } else if (getIntent().getStringExtra("TYPE").equals("4")) {
            base_clozefind();
        } else if (getIntent().getStringExtra("TYPE").equals("5")) {
            base_yazfind();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids registered here that have no case, such as the edit and comment views, reach no
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.activity_gpkd_back:
                finish();
                break;
            case R.id.topichelper_crild_lldata_jiucuo:
                try {
                    // This view gets its listener only in initMyView, which runs after jsonObject
                    // is assigned, so jsonObject is set here. A missing SELECTQ_ID is caught, and
                    // no screen opens.
                    startActivity(new Intent(this, FeedbackActivity.class).putExtra("id", jsonObject.getString("SELECTQ_ID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topichelper_crild_et_quxiao:
                // Clears the typed answer but keeps the input panel and its buttons.
                topichelper_crild_et.setText("");
                break;
            case R.id.topichelper_crild_et_queding:
                // Confirming reveals the answer and analysis panel and hides both input buttons.
                topichelper_crild_lldata.setVisibility(View.VISIBLE);
                topichelper_crild_et_quxiao.setVisibility(View.GONE);
                topichelper_crild_et_queding.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Requests the question by the intent's "ID" extra and the stored user id, which defaults to
     * an empty string. It adds a "Ziang" parameter from Utils.getrandom. A "200" status hands
     * "data" to initMyView, and any other status toasts the reply's "msg".
     */
    private void base_selectqfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_selectqfind, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---试题信息", responseInfo.result + "");
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A reply without "status" or "data", or one that is not JSON, throws
                    // JSONException. The catch below swallows it, so the screen stays empty but
                    // the dialog still closes.
                    if ("200".equals(json.getString("status"))) {
                        jsonObject = json.getJSONObject("data");
                        initMyView(jsonObject);
                    } else {
                        ToastUtil.showContent(TopicActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissal sits after the try block so the dialog closes whether parsing succeeds
                // or throws.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors land here. The user sees a generic retry toast, and the
                // dialog is closed.
                Log.e("ZiangF-高频考点", s);
                ToastUtil.showContent(TopicActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Same request and reply handling as base_selectqfind, against the base_qmjyfind endpoint, for
     * intent type 2.
     */
    private void base_qmjyfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_qmjyfind, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---试题信息", responseInfo.result + "");
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonObject = json.getJSONObject("data");
                        initMyView(jsonObject);
                    } else {
                        ToastUtil.showContent(TopicActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-高频考点", s);
                ToastUtil.showContent(TopicActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Same request and reply handling as base_selectqfind, against the base_rfafind endpoint, for
     * intent type 3.
     */
    private void base_rfafind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_rfafind, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---试题信息", responseInfo.result + "");
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonObject = json.getJSONObject("data");
                        initMyView(jsonObject);
                    } else {
                        ToastUtil.showContent(TopicActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-高频考点", s);
                ToastUtil.showContent(TopicActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Same request and reply handling as base_selectqfind, against the base_clozefind endpoint,
     * for intent type 4.
     */
    private void base_clozefind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_clozefind, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---试题信息", responseInfo.result + "");
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonObject = json.getJSONObject("data");
                        initMyView(jsonObject);
                    } else {
                        ToastUtil.showContent(TopicActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-高频考点", s);
                ToastUtil.showContent(TopicActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Same request and reply handling as base_selectqfind, against the base_yazfind endpoint, for
     * intent type 5.
     */
    private void base_yazfind() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("questionid", getIntent().getStringExtra("ID"));
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_yazfind, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---试题信息", responseInfo.result + "");
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("status"))) {
                        jsonObject = json.getJSONObject("data");
                        initMyView(jsonObject);
                    } else {
                        ToastUtil.showContent(TopicActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-高频考点", s);
                ToastUtil.showContent(TopicActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Binds the question views, fills the shared text fields, then builds the answer area for the
     * reply's type. Everything from QUESTION onward sits in one try block, so a missing QUESTION
     * or TYPE key stops all later steps.
     */
    private void initMyView(JSONObject jsonObject) {
        topichelper_crild_num = (TextView) findViewById(R.id.topichelper_crild_num);
        topichelper_crild_content = (TextView) findViewById(R.id.topichelper_crild_content);
        topichelper_crild_nslv = (NoScrollListView) findViewById(R.id.topichelper_crild_nslv);
        topichelper_crild_lldata = (LinearLayout) findViewById(R.id.topichelper_crild_lldata);
        topichelper_crild_lldata_rightkey = (TextView) findViewById(R.id.topichelper_crild_lldata_rightkey);
        topichelper_crild_lldata_practicalanswer = (TextView) findViewById(R.id.topichelper_crild_lldata_practicalanswer);
        topichelper_crild_lldata_analysis = (TextView) findViewById(R.id.topichelper_crild_lldata_analysis);
        topichelper_crild_lldata_proportion = (TextView) findViewById(R.id.topichelper_crild_lldata_proportion);
        topichelper_crild_lldata_practicalanswers = (TextView) findViewById(R.id.topichelper_crild_lldata_practicalanswers);
        topichelper_crild_edit = (TextView) findViewById(R.id.topichelper_crild_edit);
        topichelper_crild_note = (TextView) findViewById(R.id.topichelper_crild_note);
        topichelper_crild_pl = (LinearLayout) findViewById(R.id.topichelper_crild_pl);
        topichelper_crild_nsgv = (NoScrollGridView) findViewById(R.id.topichelper_crild_nsgv);
        topichelper_crild_type3 = (LinearLayout) findViewById(R.id.topichelper_crild_type3);
        topichelper_crild_et = (EditText) findViewById(R.id.topichelper_crild_et);
        topichelper_crild_et_quxiao = (TextView) findViewById(R.id.topichelper_crild_et_quxiao);
        topichelper_crild_et_queding = (TextView) findViewById(R.id.topichelper_crild_et_queding);
        topichelper_crild_lldata_jiucuo = (TextView) findViewById(R.id.topichelper_crild_lldata_jiucuo);
        duoxuanti_btn = (TextView) findViewById(R.id.duoxuanti_btn);
        topichelper_crild_edit.setOnClickListener(this);
        topichelper_crild_pl.setOnClickListener(this);
        topichelper_crild_et_quxiao.setOnClickListener(this);
        topichelper_crild_et_queding.setOnClickListener(this);
        topichelper_crild_lldata_jiucuo.setOnClickListener(this);
        // Fresh lists give setdata an empty start, so the option letters and contents stay
        // index-aligned.
        AnswerLsit = new ArrayList<String>();
        option = new ArrayList<String>();
        try {
            topichelper_crild_content.setText(jsonObject.getString("QUESTION"));
            // For "A,C", rightkeys becomes ["A","C"] and the label shows "A C". Without the key,
            // rightkey and rightkeys keep their earlier values.
            if (jsonObject.has("TRUEANSWER")) {
                rightkey = jsonObject.getString("TRUEANSWER");
                rightkeys = jsonObject.getString("TRUEANSWER").trim().split(",");
                topichelper_crild_lldata_rightkey.setText(jsonObject.getString("TRUEANSWER").replace(",", " "));
            }
            if (jsonObject.has("ANALYSIS")) {
                topichelper_crild_lldata_analysis.setText(jsonObject.getString("ANALYSIS"));
            }
            // The rate is shown only when both counts exist. Otherwise the label is cleared, so no
            // stale text remains.
            if (jsonObject.has("YL1") && jsonObject.has("YL2")) {
                topichelper_crild_lldata_proportion.setText(getProportion(jsonObject.getDouble("YL1"), jsonObject.getDouble("YL2")));
            } else {
                topichelper_crild_lldata_proportion.setText("");
            }
            if (jsonObject.has("NOTES")) {
                topichelper_crild_note.setText(jsonObject.getString("NOTES"));
            }
            // Types 1 and 2 use the letter list, types 3 to 5 use the free-text panel, and type 6
            // uses the image grid. Any other type leaves every answer area hidden.
            if (jsonObject.getString("TYPE").equals("1")) {
                inittype1();
            } else if (jsonObject.getString("TYPE").equals("2")) {
                inittype1();
            } else if (jsonObject.getString("TYPE").equals("3")) {
                inittype3();
            } else if (jsonObject.getString("TYPE").equals("4")) {
                inittype3();
            } else if (jsonObject.getString("TYPE").equals("5")) {
                inittype3();
            } else if (jsonObject.getString("TYPE").equals("6")) {
                inittype6();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param a 答错的数量
     * @param b 答对的数量
     * @return 错误率文本
     */
    private String getProportion(Double a, Double b) {
        // Example: a=3, b=1 gives c=4 and h=75.0, shown as "错误率75.00%". If both counts are 0,
        // there is no rate and the text is left empty.
        Double c = a + b;
        if (c == 0) {
            return "";
        }
        Double h = (a / c) * 100;

        // "0.00" keeps one integer digit, so a rate under 1 prints with a leading zero:
        // a=1, b=199 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(h);//format 返回的是字符串

        return "错误率" + p + "%";
    }

    /**
     * setdata must fill the lists before the adapter is attached, because getCount reads
     * AnswerLsit.size().
     */
    private void inittype1() {
        setdata();
        type1Adapter = new TYPE1Adapter();
        topichelper_crild_nslv.setVisibility(View.VISIBLE);
        topichelper_crild_nslv.setAdapter(type1Adapter);
        topichelper_crild_nslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once the answer is submitted, the list no longer reacts to clicks.
                if (!dut_s) {
                    // Each click shows the submit button and replaces its listener with an
                    // equivalent one, so the button appears only after the first pick.
                    duoxuanti_btn.setVisibility(View.VISIBLE);
                    duoxuanti_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submitting with nothing picked is ignored, and the button stays
                            // visible.
                            if (practicalanswer == null) {
                                return;
                            }
                            // dut_s is set before notifyDataSetChanged so the redraw below uses
                            // the graded branch of getView.
                            dut_s = true;
                            duoxuanti_btn.setVisibility(View.GONE);

                            topichelper_crild_lldata_practicalanswer.setText(practicalanswer.replace(",", " "));
                            type1Adapter.notifyDataSetChanged();

                            if (rightkeys.length == 1) {
                                practicalanswer.equals(rightkey);
                            } else {
                                String[] ss = {"C", "E"};
                                Log.e("Ziang", "" + Utils.isEqual(practicalanswer.split(","), ss));

                                Log.e("Ziang", Utils.isEqual(ss, rightkeys) + "");

                                try {
                                    Log.e("Ziang", jsonObject.getString("TRUEANSWER"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                            // Reveals the answer, analysis and error-rate panel after grading.
                            topichelper_crild_lldata.setVisibility(View.VISIBLE);
                        }
                    });


                    // Single answer: the first click picks a letter, and clicking the same letter
                    // clears it. Clicking a different letter while one is picked changes nothing.
                    // With "A" picked, a click on B keeps "A", and a click on A sets null.
                    if (rightkeys.length == 1) {
                        if (practicalanswer == null) {
                            practicalanswer = option.get(position);
                        } else {
                            if (practicalanswer.equals(option.get(position))) {
                                practicalanswer = null;
                            }
                        }
                        type1Adapter.notifyDataSetChanged();
                    } else {
                        // Multiple answers toggle letters. From null, clicking A gives "A",
                        // clicking C gives "A,C", clicking A again gives "C", and clicking C again
                        // gives null. The contains test works because each letter is one
                        // character.
                        if (practicalanswer == null) {
                            practicalanswer = option.get(position);
                        } else {
                            if (!practicalanswer.contains(option.get(position))) {
                                practicalanswer += "," + option.get(position);
                            } else {
                                // A length above 1 means other letters remain, so the removal must
                                // also drop the separator on the correct side. When the letter is
                                // first, the trailing comma goes; otherwise the leading one does.
                                if (practicalanswer.length() > 1) {
                                    if (practicalanswer.indexOf(option.get(position)) == 0) {
                                        practicalanswer = practicalanswer.replace(option.get(position) + ",", "");
                                    } else {
                                        practicalanswer = practicalanswer.replace("," + option.get(position), "");
                                    }
                                } else {
                                    practicalanswer = null;
                                }
                            }
                        }
                        Log.e("Ziang", practicalanswer + "");
                        type1Adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds the grid of picture options. Clicks only add letters here and never remove them: from
     * "A", a click on B gives "A,B", and a later click on A leaves it unchanged.
     */
    private void inittype6() {
        setdata();
        type6Adapter = new TYPE6Adapter();
        topichelper_crild_nsgv.setVisibility(View.VISIBLE);
        topichelper_crild_nsgv.setAdapter(type6Adapter);
        topichelper_crild_nsgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dut_s) {
                    duoxuanti_btn.setVisibility(View.VISIBLE);
                    duoxuanti_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the answer as submitted, so the grid stops reacting and
                            // TYPE6Adapter draws the right-answer styling on redraw.
                            dut_s = true;
                            duoxuanti_btn.setVisibility(View.GONE);
                            topichelper_crild_lldata_practicalanswer.setText(practicalanswer.replace(",", " "));
                            type6Adapter.notifyDataSetChanged();

                            topichelper_crild_lldata.setVisibility(View.VISIBLE);
                        }
                    });
                    if (practicalanswer == null) {
                        practicalanswer = option.get(position);
                    } else {
                        if (!practicalanswer.contains(option.get(position))) {
                            practicalanswer += "," + option.get(position);
                        }
                        Log.e("ZiangMT", practicalanswer + "---" + option.get(position) + "---" + practicalanswer.contains(option.get(position)));
                    }
                    type6Adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The free-text types show only the input panel. The option lists stay empty, and no adapter
     * is set.
     */
    private void inittype3() {
        topichelper_crild_type3.setVisibility(View.VISIBLE);
    }

    /**
     * Checks keys ANSWER_A to ANSWER_H in order and skips absent or empty ones, appending content
     * and letter together. With A, B and D filled and C empty, option becomes [A,B,D], so list
     * position 2 maps to D.
     */
    private void setdata() {
        try {
            if (jsonObject.has("ANSWER_A") && !jsonObject.getString("ANSWER_A").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_A"));
                option.add("A");
            }
            if (jsonObject.has("ANSWER_B") && !jsonObject.getString("ANSWER_B").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_B"));
                option.add("B");
            }
            if (jsonObject.has("ANSWER_C") && !jsonObject.getString("ANSWER_C").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_C"));
                option.add("C");
            }
            if (jsonObject.has("ANSWER_D") && !jsonObject.getString("ANSWER_D").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_D"));
                option.add("D");
            }
            if (jsonObject.has("ANSWER_E") && !jsonObject.getString("ANSWER_E").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_E"));
                option.add("E");
            }
            if (jsonObject.has("ANSWER_F") && !jsonObject.getString("ANSWER_F").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_F"));
                option.add("F");
            }
            if (jsonObject.has("ANSWER_G") && !jsonObject.getString("ANSWER_G").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_G"));
                option.add("G");
            }
            if (jsonObject.has("ANSWER_H") && !jsonObject.getString("ANSWER_H").equals("")) {
                AnswerLsit.add(jsonObject.getString("ANSWER_H"));
                option.add("H");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Draws one row per letter option. getItem and getItemId are unused placeholders, because the
     * click handler works from the position alone.
     */
    class TYPE1Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AnswerLsit.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so styling set
            // for one row never carries over to another.
            convertView = View.inflate(TopicActivity.this, R.layout.type1adapter_item, null);
            LinearLayout type1adapter_item_ll = (LinearLayout) convertView.findViewById(R.id.type1adapter_item_ll);
            TextView type1adapter_item_option = (TextView) convertView.findViewById(R.id.type1adapter_item_option);
            TextView type1adapter_item_answer = (TextView) convertView.findViewById(R.id.type1adapter_item_answer);
            View type1adapter_item_v = convertView.findViewById(R.id.type1adapter_item_v);
            ImageView type1adapter_item_img = (ImageView) convertView.findViewById(R.id.type1adapter_item_img);
            type1adapter_item_option.setText(option.get(position));
            type1adapter_item_answer.setText(AnswerLsit.get(position));

            // With nothing picked, the row keeps its default layout styling.
            if (practicalanswer == null || practicalanswer == null) {

            } else {
                if (dut_s) {

                    // Graded state, checked against each correct letter. Take rightkey "B" with
                    // "A" picked: "A" differs from "B", so row B gets the filled green circle, row
                    // A gets the red cross, and the other rows stay plain.
                    for (int i = 0; i < rightkeys.length; i++) {
                        // An exact match happens when the whole pick equals one key letter. For
                        // example, picking "B" for key "B" marks only row B with the green check.
                        if (practicalanswer.equals(rightkeys[i])) {
                            if (option.get(position).equals(rightkeys[i])) {
                                type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_dui);
                                type1adapter_item_option.setText("");
                                type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
                                type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
                                type1adapter_item_img.setVisibility(View.VISIBLE);
                                type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
                            }
                        } else {
                            if (rightkey.contains(option.get(position))) {
                                type1adapter_item_option.setBackgroundResource(R.mipmap.yuan_02);
                                type1adapter_item_option.setTextColor(Color.parseColor("#ffffff"));
                                type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
                                type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
                                type1adapter_item_img.setVisibility(View.VISIBLE);
                                type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
                            }

                            if (practicalanswer.contains(option.get(position))) {
                                type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_cuo);
                                type1adapter_item_option.setText("");
                                type1adapter_item_answer.setTextColor(Color.parseColor("#ef4138"));
                                type1adapter_item_v.setBackgroundColor(Color.parseColor("#ef4138"));
                                type1adapter_item_img.setVisibility(View.VISIBLE);
                                type1adapter_item_img.setImageResource(R.mipmap.answer_cuo);
                            }
                            // This runs after the red styling, so a picked letter that is also
                            // correct ends up green. With several keys, the loop repeats these
                            // steps once per key letter.
                            if (rightkey.contains(option.get(position)) && practicalanswer.contains(option.get(position))) {
                                type1adapter_item_option.setBackgroundResource(R.mipmap.anwser_dui);
                                type1adapter_item_option.setText("");
                                type1adapter_item_answer.setTextColor(Color.parseColor("#339933"));
                                type1adapter_item_v.setBackgroundColor(Color.parseColor("#339933"));
                                type1adapter_item_img.setVisibility(View.VISIBLE);
                                type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
                            }
                        }
                    }

                } else {
                    // Before submission, every picked letter is tinted blue. For "A,C", rows A and
                    // C are tinted.
                    String[] s = practicalanswer.split(",");
                    for (int i = 0; i < s.length; i++) {
                        if (option.get(position).equals(s[i])) {
                            type1adapter_item_option.setTextColor(Color.parseColor("#00a0e9"));
                            type1adapter_item_answer.setTextColor(Color.parseColor("#00a0e9"));
                            type1adapter_item_v.setBackgroundColor(Color.parseColor("#00a0e9"));
                        }
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Draws each picture option as a grid cell: the image is loaded from the AnswerLsit entry, and
     * the letter is shown in the answer text field.
     */
    class TYPE6Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AnswerLsit.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Like TYPE1Adapter, a fresh cell is inflated on each call, so the colors reset for
            // every position.
            convertView = View.inflate(TopicActivity.this, R.layout.type6adapter_item, null);
            ImageView type6adapter_item_img = (ImageView) convertView.findViewById(R.id.type6adapter_item_img);
            LinearLayout type1adapter_item_ll = (LinearLayout) convertView.findViewById(R.id.type1adapter_item_ll);
            TextView type1adapter_item_option = (TextView) convertView.findViewById(R.id.type1adapter_item_option);
            TextView type1adapter_item_answer = (TextView) convertView.findViewById(R.id.type1adapter_item_answer);
            ImageView type1adapter_item_img = (ImageView) convertView.findViewById(R.id.type1adapter_item_img);
            // The option field always shows the fixed label, while the answer field carries the
            // letter.
            type1adapter_item_option.setText("图");
            type1adapter_item_answer.setText(option.get(position));

            Utils.BJSloadImg(TopicActivity.this, AnswerLsit.get(position), type6adapter_item_img);

            // After submit, the row whose letter equals rightkey is styled green; before that,
            // chosen letters are tinted blue. It compares the whole string, so a key such
            // as "A,C" matches no row.
            if (dut_s && option.get(position).equals(rightkey)) {
                type1adapter_item_ll.setBackgroundResource(R.drawable.button_shape_half_green_cricle);
                type1adapter_item_option.setTextColor(Color.parseColor("#ffffff"));
                type1adapter_item_answer.setTextColor(Color.parseColor("#ffffff"));
                type1adapter_item_img.setVisibility(View.VISIBLE);
                type1adapter_item_img.setImageResource(R.mipmap.answer_dui);
            } else if (!dut_s && practicalanswer != null && practicalanswer.contains(option.get(position))) {
                type1adapter_item_option.setTextColor(Color.parseColor("#00a0e9"));
                type1adapter_item_answer.setTextColor(Color.parseColor("#00a0e9"));
            }


            return convertView;
        }

    }

}
