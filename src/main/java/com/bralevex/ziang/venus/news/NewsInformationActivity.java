/*
 * Shows one news article and the comments under it, and lets a logged-in user post a new comment.
 * onCreate injects the views and builds a shared loading dialog, then starts two GET requests: one
 * fills the title, date, image and HTML body, and the other loads the comment list into the inner
 * adapter. The comment JSONArray field is shared by the list callback, the adapter and the row
 * click listener. It is null until the first list response arrives. Posting a comment that the
 * server accepts reloads the list through the same list request.
 */
package com.bralevex.ziang.venus.news;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bralevex.ziang.venus.answer.HFAnswerActivity;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollListView;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInformationActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_news_information_back)
    RelativeLayout activity_news_information_back;
    @ViewInject(R.id.activity_news_information_img)
    ImageView activity_news_information_img;
    @ViewInject(R.id.curriculumlvadapter_item_nick)
    TextView curriculumlvadapter_item_nick;
    @ViewInject(R.id.curriculumlvadapter_item_ll)
    TextView curriculumlvadapter_item_ll;
    @ViewInject(R.id.curriculumlvadapter_money)
    TextView curriculumlvadapter_money;
    @ViewInject(R.id.notice_text)
    TextView notice_text;
    @ViewInject(R.id.activity_planswer_lv)//评论
            NoScrollListView activity_planswer_lv;
    @ViewInject(R.id.planswer_datanull)
    TextView planswer_datanull;
    @ViewInject(R.id.activity_planswer_title)
    TextView activity_planswer_title;
    @ViewInject(R.id.activity_news_information_sl)
    ScrollView activity_news_information_sl;
    @ViewInject(R.id.activity_news_information_plbtn)
    LinearLayout activity_news_information_plbtn;
    /**
     * Comment data from the last successful list response, replaced whole each time; rows and row
     * clicks both index into it by list position.
     */
    JSONArray jsonarray;
    PLAnswerAdapter plansweradapter;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static NewsInformationActivity newsinformationactivity;
    /**
     * One loading dialog shared by all three requests; each request shows it before sending and
     * dismisses it in both callbacks.
     */
    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_information);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of zero keeps the screen behind the spinner undarkened, and touches outside
        // the dialog do not close it while a request runs.
        dia.getWindow().setDimAmount(0f);//背景灰度
        dia.setCanceledOnTouchOutside(false);
        newsinformationactivity = this;
        // Colouring the status bar needs API 21, which is why onCreate carries the RequiresApi
        // annotation.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_news_information_back.setOnClickListener(this);
        activity_news_information_plbtn.setOnClickListener(this);
        // Row positions map straight into jsonarray because the adapter's count is its length. If
        // a key is missing, the JSONException is logged and the reply screen still opens with
        // whatever extras were added before the failing key.
        activity_planswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsInformationActivity.this, HFAnswerActivity.class);
                try {
                    intent.putExtra("TYPE", "NewsInformationActivity");
                    intent.putExtra("AVATAR", jsonarray.getJSONObject(position).getString("AVATAR"));
                    intent.putExtra("COMMENT_ID", jsonarray.getJSONObject(position).getString("COMMENT_ID"));
                    intent.putExtra("CREATEDATE", jsonarray.getJSONObject(position).getString("CREATEDATE"));
                    intent.putExtra("CONTENT", jsonarray.getJSONObject(position).getString("CONTENT"));
                    intent.putExtra("NICK", jsonarray.getJSONObject(position).getString("NICK"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        // The two requests run independently, so the article and the comments can arrive in either
        // order.
        base_news_2find();
        base_commentgetlist();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points to this instance, so a newer instance's
        // reference is kept if it was set first.
        if (newsinformationactivity == this) {
            newsinformationactivity = null;
        }
        // Releases the RichText rendering that was bound to this activity when the article body
        // was shown.
        RichText.clear(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_news_information_back:
                this.finish();
                break;
            case R.id.activity_news_information_plbtn:
                // A user who is not logged in is sent to the login screen and the comment dialog
                // is not opened; they must tap the button again afterwards.
                if (!Utils.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showdialog();
                }
                break;
        }
    }

    private void showdialog() {
        final PLAlertView delDialog = new PLAlertView(this, "写评论", "写下我的看法", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {

            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String content) {
                // Only a fully empty string is rejected, so whitespace-only text is still sent. On
                // empty input the dialog stays open so the user can keep typing.
                if (content.equals("")) {
                    ToastUtil.showContent(NewsInformationActivity.this, "写点东西吧!");
                } else {
                    // The input dialog is passed along so it can be closed only after the server
                    // accepts the comment.
                    base_commentcreat(content, delDialog);
                }
            }
        });
    }

    /**
     * Loads the article named by the "ID" intent extra. The stored user id is sent too, with "123"
     * used when none is stored, plus a random value under the "Ziang" key.
     */
    private void base_news_2find() {
        dia.show();
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", getIntent().getStringExtra("ID"));
        p.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", "123"));
        p.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        Log.e("Ziang", getIntent().getStringExtra("ID"));
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_news_2find, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---资讯详细", responseInfo.result);
                try {
                    JSONObject joj = new JSONObject(responseInfo.result);
                    // getString turns a numeric status into text, so the string compare matches
                    // both 200 and "200".
                    if ("200".equals(joj.getString("status"))) {
                        // The scroll view holding the article is revealed only on a 200 status;
                        // any other outcome leaves it hidden.
                        activity_news_information_sl.setVisibility(View.VISIBLE);
                        // With no IMAGE key the image view is removed from the layout instead of
                        // staying blank.
                        if (!joj.getJSONObject("data").has("IMAGE")) {
                            activity_news_information_img.setVisibility(View.GONE);
                        } else {
                            Utils.BJSloadImg(NewsInformationActivity.this, joj.getJSONObject("data").getString("IMAGE"), activity_news_information_img);
                        }
                        curriculumlvadapter_item_nick.setText(joj.getJSONObject("data").getString("TITLE"));
                        curriculumlvadapter_item_ll.setText(joj.getJSONObject("data").getString("YL1"));
                        // Keeps the first ten characters, so a value in "YYYY-MM-DD hh:mm:ss" form
                        // is shown as "YYYY-MM-DD".
                        curriculumlvadapter_money.setText(joj.getJSONObject("data").getString("CREATED").substring(0, 10));
                        // The cache directory is set up before the HTML body is parsed and
                        // rendered into notice_text.
                        RichText.initCacheDir(NewsInformationActivity.this);
                        RichText.fromHtml(joj.getJSONObject("data").getString("CONTENT")).bind(NewsInformationActivity.this).showBorder(false)
                                .autoFix(true).type(RichType.html).size(Integer.MAX_VALUE, Integer.MIN_VALUE).into(notice_text);
                    } else {
                        // On a non-200 status the server's msg text is shown as a toast and the
                        // article stays hidden.
                        ToastUtil.showContent(NewsInformationActivity.this, joj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the status branches and the JSONException path, so the spinner
                // is hidden on every successful response.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; no message reaches the user and the article
                // view stays hidden.
                Log.e("ZiangF-资讯详细", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Fetches only the first page with a count of 100, so at most 100 comments are requested. It
     * also runs again after a comment is posted.
     */
    public void base_commentgetlist() {
        dia.show();
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", getIntent().getStringExtra("ID"));
        p.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        p.addQueryStringParameter("page", "1");
        p.addQueryStringParameter("count", "100");
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_commentgetlist, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---评论", responseInfo.result);
                try {
                    JSONObject joj = new JSONObject(responseInfo.result);
                    if ("200".equals(joj.getString("status"))) {
                        // An empty data array shows the "no data" text; a non-empty one hides it
                        // again after a reload.
                        if (joj.getJSONArray("data").length() == 0) {
                            planswer_datanull.setVisibility(View.VISIBLE);
                        } else {
                            planswer_datanull.setVisibility(View.GONE);
                        }
                        jsonarray = joj.getJSONArray("data");
                        // A fresh adapter is set on each load rather than refreshing the old one,
                        // so the list is rebuilt from the new array.
                        plansweradapter = new PLAnswerAdapter();
                        activity_planswer_lv.setAdapter(plansweradapter);
                        // The heading shows the count, e.g. an array of three comments gives
                        // "评论3". On a non-200 status none of these views change and no message is
                        // shown.
                        activity_planswer_title.setText("评论" + jsonarray.length());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-评论", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Posts the comment text as a query parameter of a GET request, with the stored user id or an
     * empty string when none is stored.
     */
    private void base_commentcreat(String content, PLAlertView delDialog) {
        dia.show();
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", getIntent().getStringExtra("ID"));
        p.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        p.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        p.addQueryStringParameter("content", content);
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_commentcreat, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---写评论", responseInfo.result);
                try {
                    JSONObject joj = new JSONObject(responseInfo.result);
                    if ("200".equals(joj.getString("status"))) {
                        // On success the input dialog closes and the list is reloaded. Otherwise
                        // the server message is shown and the dialog stays open with the typed
                        // text, so the user can retry.
                        delDialog.dismiss();
                        base_commentgetlist();
                    } else {
                        ToastUtil.showContent(NewsInformationActivity.this, joj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure only the spinner is hidden, so the comment dialog remains
                // open.
                Log.e("ZiangF-评论", s);
                dia.dismiss();
            }
        });
    }

    /**
     * Reads straight from the activity's jsonarray. getItem returns null and getItemId returns 0,
     * so position is the only usable key for a row.
     */
    class PLAnswerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Called only after jsonarray is assigned, since the adapter is set right after the
            // array in the list callback.
            return jsonarray.length();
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

            // convertView is never reused, so every call inflates and fills a new row.
            View view = View.inflate(NewsInformationActivity.this, R.layout.planswer_item, null);
            ImageView look_item_pic = (ImageView) view.findViewById(R.id.look_item_pic);
            TextView look_item_username = (TextView) view.findViewById(R.id.look_item_username);
            TextView comment_itme_time = (TextView) view.findViewById(R.id.comment_itme_time);
            TextView comment_itme_content = (TextView) view.findViewById(R.id.comment_itme_content);
            LinearLayout comment_itme_hf_ll = (LinearLayout) view.findViewById(R.id.comment_itme_hf_ll);
            TextView comment_itme_tva = (TextView) view.findViewById(R.id.comment_itme_tva);
            TextView comment_itme_tvb = (TextView) view.findViewById(R.id.comment_itme_tvb);
            TextView comment_itme_tvc = (TextView) view.findViewById(R.id.comment_itme_tvc);
            try {
                Utils.BJSloadImg(NewsInformationActivity.this, jsonarray.getJSONObject(position).getString("AVATAR"), look_item_pic);
                look_item_username.setText(jsonarray.getJSONObject(position).getString("NICK"));
                comment_itme_time.setText(jsonarray.getJSONObject(position).getString("CREATEDATE"));
                comment_itme_content.setText(jsonarray.getJSONObject(position).getString("CONTENT"));
                // Reply preview: zero replies hide the block; one reply fills the first line; two
                // fill two lines; three or more fill two lines plus a total, e.g. five replies
                // show the first two and "共5条回复>".
                if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() != 0) {
                    comment_itme_hf_ll.setVisibility(View.VISIBLE);
                    // Each branch sets all three lines' visibility explicitly, so a row never
                    // keeps a line that a different reply count would hide.
                    if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() == 1) {
                        comment_itme_tva.setVisibility(View.VISIBLE);
                        comment_itme_tvb.setVisibility(View.GONE);
                        comment_itme_tvc.setVisibility(View.GONE);
                        comment_itme_tva.setText(jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK")
                                + ":" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                    } else if (jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() == 2) {
                        comment_itme_tva.setVisibility(View.VISIBLE);
                        comment_itme_tvb.setVisibility(View.VISIBLE);
                        comment_itme_tvc.setVisibility(View.GONE);
                        comment_itme_tva.setText(jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK")
                                + ":" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                        comment_itme_tvb.setText(jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("NICK")
                                + ":" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("CONTENT"));
                    } else {
                        comment_itme_tva.setVisibility(View.VISIBLE);
                        comment_itme_tvb.setVisibility(View.VISIBLE);
                        comment_itme_tvc.setVisibility(View.VISIBLE);
                        comment_itme_tva.setText(jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK")
                                + ":" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                        comment_itme_tvb.setText(jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("NICK")
                                + ":" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("CONTENT"));
                        // The summary line uses the full reply count, not the number shown.
                        comment_itme_tvc.setText("共" + jsonarray.getJSONObject(position).getJSONArray("COMMENTREPLY").length() + "条回复>");
                    }
                } else {
                    comment_itme_hf_ll.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
