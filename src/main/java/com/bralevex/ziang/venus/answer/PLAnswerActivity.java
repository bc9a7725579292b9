/*
 * Shows a paged list of comments for the item whose id arrives in the SELECTQ_ID intent extra, and
 * lets the user post a new comment on it. onCreate wires the views, sets up pull-to-refresh and
 * loads page 1. Pulling down resets currentPage to 1 and pulling up advances it, and both call
 * base_commentgetlist, which replaces or extends jsonarray; the adapter reads that array directly.
 * A new comment goes from the action sheet to PLAlertView to base_commentcreat, and a successful
 * post reloads from page 1. Tapping a row opens HFAnswerActivity with that comment's fields.
 */
package com.bralevex.ziang.venus.answer;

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
import android.widget.AdapterView;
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
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLAnswerActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_planswer_back)
    RelativeLayout activity_planswer_back;
    @ViewInject(R.id.activity_planswer_title)
    TextView activity_planswer_title;
    @ViewInject(R.id.activity_answer_more)
    RelativeLayout activity_answer_more;
    @ViewInject(R.id.activity_planswer_lv)
    PullToRefreshListView activity_planswer_lv;

    @ViewInject(R.id.planswer_datanull)
    LinearLayout planswer_datanull;
    /**
     * Built anew on every tap of the "more" button, so each tap shows a fresh sheet with its
     * single item.
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * Holds every comment loaded so far, in server order, and is the only data source of
     * PLAnswerAdapter. A page-1 response replaces it and later pages are appended to it.
     */
    private JSONArray jsonarray;
    PLAnswerAdapter plansweradapter;
    /**
     * 1-based page number sent with each list request. It is rolled back when a later-page request
     * fails, so the next pull-up asks for the same page again.
     */
    private int currentPage = 1;//当前数据的页数
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static PLAnswerActivity plansweractivity;
    /**
     * One loading dialog shared by the list and create requests. Each request shows it, and each
     * of its callbacks dismisses it.
     */
    HttpDialog dia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planswer);
        ViewUtils.inject(this);
        PLAnswerActivity.plansweractivity = this;

        dia=new HttpDialog(this);
        // A dim amount of zero keeps the screen behind the spinner undimmed. Blocking outside
        // touches stops the user from dismissing it while a request is in flight.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds,
        // which is why the flag is added first and why onCreate is limited to API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_planswer_back.setOnClickListener(this);
        activity_answer_more.setOnClickListener(this);
        jsonarray = new JSONArray();

        plansweradapter = new PLAnswerAdapter();
        activity_planswer_lv.setAdapter(plansweradapter);
        // The (false, true) proxy is the loading layout at the end of the list, used for pull-up
        // paging; the (true, false) proxy below is the one at the start, used for pull-down
        // refresh.
        activity_planswer_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_planswer_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_planswer_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");

        activity_planswer_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        activity_planswer_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示
        activity_planswer_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
        // BOTH turns on both gestures, so both callbacks below can fire.
        activity_planswer_lv.setMode(PullToRefreshBase.Mode.BOTH);

        activity_planswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response replace jsonarray instead of appending to
                // it.
                currentPage = 1;
                base_commentgetlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request; base_commentgetlist undoes this if
                // the request fails.
                currentPage++;
                base_commentgetlist();
            }
        });
        activity_planswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent1 = new Intent(PLAnswerActivity.this, HFAnswerActivity.class);
                // If any field is missing, the JSONException is logged and the activity is not
                // started.
                try {
                    intent1.putExtra("TYPE","PLAnswerActivity");
                    // The list position is shifted down by one to index jsonarray, so row 1 maps
                    // to comment 0; this offset matches the pull-to-refresh header row at position
                    // 0.
                    intent1.putExtra("AVATAR", jsonarray.getJSONObject(i - 1).getString("AVATAR"));
                    intent1.putExtra("COMMENT_ID", jsonarray.getJSONObject(i - 1).getString("COMMENT_ID"));
                    intent1.putExtra("CREATEDATE", jsonarray.getJSONObject(i - 1).getString("CREATEDATE"));
                    intent1.putExtra("CONTENT", jsonarray.getJSONObject(i - 1).getString("CONTENT"));
                    intent1.putExtra("NICK", jsonarray.getJSONObject(i - 1).getString("NICK"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                startActivity(intent1);
            }
        });
        base_commentgetlist();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only while it still points to this instance, so a newer instance
        // that has already replaced it keeps its reference.
        if (PLAnswerActivity.plansweractivity == this) {
            PLAnswerActivity.plansweractivity = null;
        }
        super.onDestroy();
    }

    /**
     * 评论列表
     */
    public void base_commentgetlist() {
        // The same page and id rules apply to the first load, to refreshes, to paging and to the
        // reload after a post, because all of them come through this method.
        dia.show();
        RequestParams params = new RequestParams();
        // The item id comes from the intent that started this activity and is the same id the
        // create request posts against.
        params.addQueryStringParameter("id", getIntent().getStringExtra("SELECTQ_ID"));
        params.addQueryStringParameter("Orlan", Utils.getrandom() + "");
        params.addQueryStringParameter("page", currentPage + "");
        // The page size is fixed at 20, so for example page 3 asks for comments 41 to 60.
        params.addQueryStringParameter("count", "20");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_commentgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrlanS---评论", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On page 1, status 500 means there is nothing to show: the empty view appears
                    // and the list is cleared. Any other status hides the empty view until the 200
                    // branch decides again.
                    if (currentPage == 1) {
                        if ("500".equals(jsonObject.getString("status"))) {
                            planswer_datanull.setVisibility(View.VISIBLE);
                            jsonarray = new JSONArray();
                            plansweradapter.notifyDataSetChanged();
                        } else {
                            planswer_datanull.setVisibility(View.GONE);
                        }
                    }
                    // Status 200 is the only success case. For any other status, including 500,
                    // the server's msg is shown as a toast.
                    if ("200".equals(jsonObject.getString("status"))) {
                        if (currentPage == 1) {
                            // An empty first page shows the empty-state view even though the
                            // status is 200.
                            if (jsonObject.getJSONArray("data").length() == 0) {
                                planswer_datanull.setVisibility(View.VISIBLE);
                            } else {
                                planswer_datanull.setVisibility(View.GONE);
                            }
                            jsonarray = jsonObject.getJSONArray("data");
                            plansweradapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the list unchanged and only tells the
                            // user there is nothing more. currentPage stays advanced, so the next
                            // pull-up asks for the page after it.
                            if (jsonObject.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(PLAnswerActivity.this, "没有更多了");
                            } else {
                                // Each item of the page is appended, and the adapter is notified
                                // once when the last index is reached. For a 7-item page, that is
                                // after i == 6.
                                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                    jsonarray.put(jsonObject.getJSONArray("data").getJSONObject(i));
                                    if (i == jsonObject.getJSONArray("data").length() - 1) {
                                        plansweradapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The title shows the total number of loaded comments; for example, 20
                        // from page 1 plus 7 from page 2 gives "评论27".
                        activity_planswer_title.setText("评论" + jsonarray.length());

                    } else {
                        ToastUtil.showContent(PLAnswerActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response on a later page rolls the counter back. For example,
                    // currentPage 3 becomes 2, so the next pull-up asks for page 3 again.
                    if (currentPage > 1) currentPage--;
                }
                dia.dismiss();
                // The refresh indicator is closed on every outcome, success, parse error or
                // network failure, so the list never stays in the loading state.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("OrlanF-评论", s);
                // A network failure rolls back the page the same way a parse error does; page 1 is
                // never decremented below 1.
                if (currentPage > 1) currentPage--;
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_planswer_back:
                finish();
                break;
            case R.id.activity_answer_more:
                actionSheetDialog = new ActionSheetDialog(this).builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("写下我的看法", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                showdialog();
                            }
                        });
                actionSheetDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancel only closes the input dialog. Confirm with text starts base_commentcreat and keeps
     * the dialog open until the server accepts the comment.
     */
    private void showdialog() {
        final PLAlertView delDialog = new PLAlertView(this, "写评论", "写下我的看法", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new PLAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight(String msg) {
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if (msg.equals("")) {
                    ToastUtil.showContent(PLAnswerActivity.this, "写点东西吧!");
                } else {
                    base_commentcreat(msg, delDialog);
                }
            }
        });
    }

    /**
     * 写评论
     */
    private void base_commentcreat(String msg, final PLAlertView delDialog) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getIntent().getStringExtra("SELECTQ_ID"));
        params.addQueryStringParameter("Orlan", Utils.getrandom() + "");
        // The poster's id comes from stored preferences and falls back to an empty string when
        // nothing is stored.
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", msg);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_commentcreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrlanS---写评论", responseInfo.result);
                dia.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The input dialog closes only on status 200, so the typed text stays
                        // available after a server error. The list is then requested again from
                        // page 1.
                        delDialog.dismiss();
                        currentPage = 1;
                        base_commentgetlist();
                    } else {
                        ToastUtil.showContent(PLAnswerActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure only the loading dialog closes, so the input dialog and the
                // typed text remain for another try.
                Log.e("OrlanF-评论", s);
                dia.dismiss();
            }
        });

    }

    /**
     * Closes the pull-to-refresh indicator about one second after a request finishes. The sleep
     * runs off the UI thread, and onPostExecute runs back on it, where the list may be touched.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * An interrupted sleep simply ends the wait early; the indicator is still closed in
         * onPostExecute.
         */
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do nothing
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            activity_planswer_lv.onRefreshComplete();
        }
    }


    /**
     * Reads jsonarray on every call, so the activity only has to replace or extend that array and
     * call notifyDataSetChanged.
     */
    class PLAnswerAdapter extends BaseAdapter {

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
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            // A new row is inflated for every position rather than reusing convertview, so no
            // state left over from a previous row can carry over.
            convertview = View.inflate(PLAnswerActivity.this, R.layout.planswer_item, null);
            ImageView tupian = (ImageView) convertview.findViewById(R.id.look_item_pic);
            TextView name = (TextView) convertview.findViewById(R.id.look_item_username);
            TextView time = (TextView) convertview.findViewById(R.id.comment_itme_time);
            TextView comment = (TextView) convertview.findViewById(R.id.comment_itme_content);

            LinearLayout hflin = (LinearLayout) convertview.findViewById(R.id.comment_itme_hf_ll);
            TextView hftvone = (TextView) convertview.findViewById(R.id.comment_itme_tva);
            TextView hftvtwo = (TextView) convertview.findViewById(R.id.comment_itme_tvb);
            TextView hftvthree = (TextView) convertview.findViewById(R.id.comment_itme_tvc);

            // If a comment lacks any of these keys, including COMMENTREPLY, the exception is
            // logged and the row is returned with whatever fields were already filled.
            try {
                Utils.BJSloadImg(PLAnswerActivity.this, jsonarray.getJSONObject(i).getString("AVATAR"), tupian);
                name.setText(jsonarray.getJSONObject(i).getString("NICK"));
                time.setText(jsonarray.getJSONObject(i).getString("CREATEDATE"));
                comment.setText(jsonarray.getJSONObject(i).getString("CONTENT"));
                //评论的回复
                if (jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").length() != 0) {
                    hflin.setVisibility(View.VISIBLE);
                    if (jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").length() == 1) {
                        hftvone.setVisibility(View.VISIBLE);
                        hftvtwo.setVisibility(View.GONE);
                        hftvthree.setVisibility(View.GONE);
                        hftvone.setText(jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK") + ":" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                    } else if (jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").length() == 2) {
                        hftvone.setVisibility(View.VISIBLE);
                        hftvtwo.setVisibility(View.VISIBLE);
                        hftvthree.setVisibility(View.GONE);
                        hftvone.setText(jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK") + ":" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                        hftvtwo.setText(jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("NICK") + ":" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("CONTENT"));
                    } else {
                        hftvone.setVisibility(View.VISIBLE);
                        hftvtwo.setVisibility(View.VISIBLE);
                        hftvthree.setVisibility(View.VISIBLE);
                        hftvone.setText(jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("NICK") + ":" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(0).getString("CONTENT"));
                        hftvtwo.setText(jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("NICK") + ":" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").getJSONObject(1).getString("CONTENT"));
                        hftvthree.setText("共" + jsonarray.getJSONObject(i).getJSONArray("COMMENTREPLY").length() + "条回复>");
                    }
                } else {
                    hflin.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertview;
        }
    }
}
