/*
 * Shows one question, taken from the avatar, nick, date and text extras of the starting Intent,
 * together with a paged list of its replies, and lets a logged-in user post a reply. Paging state
 * is held in currentPage and jsonarray. Pull-down resets to page 1 and replaces the array, while
 * pull-up raises the page and appends to it. A failed or non-200 load steps the page number back.
 * A successful post reloads this list and also calls into the static
 * PersonDFragment.persondfragment, so that instance must be non-null at that moment. Every list
 * load ends by running FinishRefresh to clear the pull-to-refresh indicator.
 */
package com.bralevex.ziang.venus.weekheadlines;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.bralevex.ziang.venus.dialog.PLAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.playvideo.PersonDFragment;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TWWeekActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_hfanswer_title)
    TextView activity_hfanswer_title;
    @ViewInject(R.id.activity_hfanswer_lv)
    PullToRefreshListView activity_hfanswer_lv;
    @ViewInject(R.id.activity_hfanswer_back)
    RelativeLayout activity_hfanswer_back;
    @ViewInject(R.id.activity_hfanswer_hf)
    LinearLayout activity_hfanswer_hf;
    @ViewInject(R.id.activity_hfanswer_datanull)
    LinearLayout activity_hfanswer_datanull;
    @ViewInject(R.id.activity_hfanswer_pic)
    ImageView activity_hfanswer_pic;
    @ViewInject(R.id.activity_hfanswer_username)
    TextView activity_hfanswer_username;
    @ViewInject(R.id.comment_itme_time)
    TextView comment_itme_time;
    @ViewInject(R.id.comment_itme_content)
    TextView comment_itme_content;
    HttpDialog dia;
    /**
     * Page number sent as "page" with a fixed "count" of 20. It starts at 1 to match the first
     * load in onCreate.
     */
    private int currentPage = 1;
    /**
     * The adapter's only data source. A page-1 response replaces this reference, and later pages
     * append their objects to it.
     */
    private JSONArray jsonarray;
    HFAnswerAdapter hfansweradapter;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twweek);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        // The starting Intent must supply AVATAR, NICK, CREATEDATE and CONTENT for this header,
        // and COMMENT_ID, which both requests send as the question id.
        Utils.BJSloadImg(this, getIntent().getStringExtra("AVATAR"), activity_hfanswer_pic);
        activity_hfanswer_username.setText(getIntent().getStringExtra("NICK"));
        comment_itme_time.setText(getIntent().getStringExtra("CREATEDATE"));
        comment_itme_content.setText(getIntent().getStringExtra("CONTENT"));

        activity_hfanswer_back.setOnClickListener(this);
        activity_hfanswer_hf.setOnClickListener(this);
        jsonarray = new JSONArray();
        hfansweradapter = new HFAnswerAdapter();
        activity_hfanswer_lv.setAdapter(hfansweradapter);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks below.
        activity_hfanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
        activity_hfanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                base_commentgetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request. The failure and non-200 paths step it
                // back, so at page 2 a failed pull-up for page 3 returns currentPage to 2. A 200
                // response with an empty page only shows a toast and keeps the raised number.
                currentPage++;
                base_commentgetlist();
            }
        });
        base_commentgetlist();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_hfanswer_back:
                finish();
                break;
            case R.id.activity_hfanswer_hf:
                showdialog();
                break;
        }
    }

    private void showdialog() {
        // A user who is not logged in is sent to LoginActivity instead of seeing the answer
        // dialog.
        if (!Utils.isLogin()) {
            startActivity(new Intent(TWWeekActivity.this, LoginActivity.class));
        } else {
            final PLAlertView delDialog = new PLAlertView(TWWeekActivity.this, "写答案", "回答 ta", "取消", "确定");
            delDialog.show();
            delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    delDialog.dismiss();
                }

                @Override
                public void doRight(String con) {
                    // Only the exact empty string is rejected. The dialog is not dismissed here,
                    // so the user can type again, and it is closed only by doLeft or a 200 reply
                    // from base_commentcreat.
                    if (con.equals("")) {
                        ToastUtil.showContent(TWWeekActivity.this, "写点东西吧!");
                        return;
                    }
                    base_commentcreat(con, delDialog);
                }
            });
        }
    }

    /**
     * 回答列表
     */
    private void base_commentgetlist() {
        // The progress dialog is shown for every load and dismissed in both callbacks. Because of
        // setCanceledOnTouchOutside(false), a touch outside it does not close it.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("COMMENT_ID"));//问题id
        params.addQueryStringParameter("Kovan", "" + Utils.getrandom());
        params.addQueryStringParameter("page", currentPage + "");
        params.addQueryStringParameter("count", "20");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_replygetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KovanS---回答列表", responseInfo.result);
                try {
                    JSONObject jsondata = new JSONObject(responseInfo.result);
                    // On page 1, status "500" shows the empty placeholder and any other status
                    // hides it. A 200 response with an empty data array then shows it again just
                    // below.
                    if (currentPage == 1) {
                        if ("500".equals(jsondata.getString("status"))) {
                            activity_hfanswer_datanull.setVisibility(View.VISIBLE);
                        } else {
                            activity_hfanswer_datanull.setVisibility(View.GONE);
                        }
                    }
                    if ("200".equals(jsondata.getString("status"))) {
                        if (currentPage == 1) {
                            if (jsondata.getJSONArray("data").length() == 0) {
                                activity_hfanswer_datanull.setVisibility(View.VISIBLE);
                            } else {
                                activity_hfanswer_datanull.setVisibility(View.GONE);
                            }
                            // Replacing the array drops every appended page, so a pull-down after
                            // several pull-ups returns the list to at most 20 rows.
                            jsonarray = jsondata.getJSONArray("data");
                            hfansweradapter.notifyDataSetChanged();
                        } else {
                            if (jsondata.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(TWWeekActivity.this, "没有更多了");
                            } else {
                                // Each object of the new page is appended. The adapter is notified
                                // once, after the last one, rather than once per row.
                                for (int i = 0; i < jsondata.getJSONArray("data").length(); i++) {
                                    jsonarray.put(jsondata.getJSONArray("data").getJSONObject(i));
                                    if (i == jsondata.getJSONArray("data").length() - 1) {
                                        hfansweradapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The title counts the rows loaded so far, not a server total: pages of 20
                        // and 7 rows give 27.
                        activity_hfanswer_title.setText("问答" + jsonarray.length());
                    } else {
                        // On any non-200 status, a later page is rolled back so the next pull-up
                        // asks for the same page again, and the server's msg is shown.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        ToastUtil.showContent(TWWeekActivity.this, jsondata.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after the catch, so a malformed response still hides the progress
                // dialog and ends the refresh state.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KovanF-回答列表", s);
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 添加回复
     */
    private void base_commentcreat(String con, final PLAlertView delDialog) {
        dia.show();
        RequestParams params = new RequestParams();
        // Everything, including the typed content and the userid read from preferences (empty if
        // unset), goes as query-string parameters on a GET.
        params.addQueryStringParameter("askid", getIntent().getStringExtra("COMMENT_ID"));//问题id
        params.addQueryStringParameter("Kovan", "" + Utils.getrandom());
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", con);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_replycreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KovanS---回答问题", responseInfo.result);
                try {
                    JSONObject jsondata = new JSONObject(responseInfo.result);
                    if ("200".equals(jsondata.getString("status"))) {
                        // On success the input dialog closes, and this list and the ask list in
                        // PersonDFragment.persondfragment reload from page 1. On any other status
                        // the input dialog stays open.
                        delDialog.dismiss();
                        // Resetting to page 1 makes base_commentgetlist replace the whole list, so
                        // the new reply appears without duplicating rows already appended.
                        currentPage = 1;
                        base_commentgetlist();
                        PersonDFragment.persondfragment.currentPage = 1;
                        PersonDFragment.persondfragment.base_askgetlist();
                        ToastUtil.showContent(TWWeekActivity.this, "回答成功！");
                    } else {
                        ToastUtil.showContent(TWWeekActivity.this, jsondata.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after base_commentgetlist has already shown the dialog again for the
                // reload.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("KovanF-回答问题", s);
                dia.dismiss();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    class HFAnswerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            // A fresh row is inflated on every call and convertView is ignored.
            View view = View.inflate(TWWeekActivity.this, R.layout.hfanswer_item, null);
            ImageView look_item_pic = view.findViewById(R.id.look_item_pic);
            TextView look_item_username = view.findViewById(R.id.look_item_username);
            TextView comment_itme_time = view.findViewById(R.id.comment_itme_time);
            TextView comment_itme_content = view.findViewById(R.id.comment_itme_content);
            try {
                // AVATAR is read without a has() check, so if it is missing the exception also
                // leaves the name, time and content at their layout defaults. The reply text comes
                // from the key REPLYCOUNTENT.
                Utils.BJSloadImg(TWWeekActivity.this, jsonarray.getJSONObject(position).getString("AVATAR"), look_item_pic);
                look_item_username.setText(jsonarray.getJSONObject(position).getString("NICK"));
                comment_itme_time.setText(jsonarray.getJSONObject(position).getString("CREATED"));
                comment_itme_content.setText(jsonarray.getJSONObject(position).getString("REPLYCOUNTENT"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * The sleep runs off the UI thread, so the screen stays responsive. onPostExecute then runs on
     * the UI thread, where onRefreshComplete must be called.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Short delay before ending the pull-to-refresh state.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            activity_hfanswer_lv.onRefreshComplete();
        }
    }

}
