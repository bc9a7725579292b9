/*
 * Shows the signed-in user's notes in a pull-to-refresh list, loaded 20 per page, and lets the
 * user open a note, delete one, or clear them all. onCreate wires the views and creates the empty
 * model and adapter, then loads page 1 through base_questiongeterrorlist. Pulling down or up sets
 * currentPage and calls that loader again; a successful response replaces or extends jsonArray,
 * which the adapter reads directly. The delete and clear requests reload from page 1 on success.
 * Each list load shows the shared dia while running and ends with FinishRefresh, which closes the
 * refresh indicator.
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
import com.bralevex.ziang.venus.activity.TopicActivity;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both of its own clicks through onClick, switching on the view id: the back bar and the
 * clear-all text.
 */
public class NoteAnswerActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.note_answer_back)
    RelativeLayout note_answer_back;
    @ViewInject(R.id.activity_note_answer_clean)
    TextView activity_note_answer_clean;
    @ViewInject(R.id.note_answer_num)
    TextView note_answer_num;
    @ViewInject(R.id.note_answer_lv)
    PullToRefreshListView note_answer_lv;

    /**
     * One modal progress dialog shared by all three requests; each request shows it and dismisses
     * it in its callbacks.
     */
    HttpDialog dia;
    /**
     * 1-based page number sent as the "page" parameter; pull-up raises it before requesting, and
     * failed or unparsable loads step it back down.
     */
    private int currentPage = 1;
    /**
     * Model behind the list: replaced when page 1 arrives, appended to for later pages, and read
     * by position in the adapter, the item click and the delete handler.
     */
    JSONArray jsonArray;
    NoteAnswerAdapter noteansweradapter;

    /**
     * The Lollipop requirement covers setStatusBarColor below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_answer);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        // A zero dim amount keeps the screen behind the progress dialog undarkened, and touches
        // outside it do not cancel it.
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_note_answer_clean.setOnClickListener(this);
        note_answer_back.setOnClickListener(this);

        // Proxies built with (false, true) label the bottom pull-up footer, and those with (true,
        // false) label the top pull-down header; Mode.BOTH enables both gestures.
        note_answer_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        note_answer_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        note_answer_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        note_answer_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        note_answer_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        note_answer_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        note_answer_lv.setMode(PullToRefreshBase.Mode.BOTH);
        note_answer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the success handler replace jsonArray instead of
                // appending to it.
                currentPage = 1;
                base_questiongeterrorlist();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onFailure and a JSON parse error undo
                // this so the next pull-up asks for the same page again.
                currentPage = currentPage + 1;
                base_questiongeterrorlist();
            }
        });
        note_answer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TopicActivity receives the note's TMID as "ID" and its TYPE; if either key is
                // missing, the click is dropped without opening anything.
                Intent in = new Intent(NoteAnswerActivity.this, TopicActivity.class);

                // position is offset by one for the pull-to-refresh header
                try {
                    in.putExtra("ID", jsonArray.getJSONObject(position - 1).getString("TMID"));
                    in.putExtra("TYPE", jsonArray.getJSONObject(position - 1).getString("TYPE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                startActivity(in);
            }
        });
        // Must exist before setAdapter, since getCount reads its length as soon as the list
        // measures itself.
        jsonArray = new JSONArray();
        noteansweradapter = new NoteAnswerAdapter();
        note_answer_lv.setAdapter(noteansweradapter);

        // First load; currentPage is still 1 here, so the response fills the list from scratch.
        base_questiongeterrorlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_answer_back:
                finish();
                break;
            case R.id.activity_note_answer_clean:
                // Asks for confirmation; only the right ("确定") button sends the clear-all request,
                // and the left one just closes the dialog.
                final UIAlertView delDialog = new UIAlertView(NoteAnswerActivity.this, "温馨提示", "是否清空所有笔记？", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }
                    @Override
                    public void doRight() {
                        base_annalformoneyclean();
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            default:
                break;
        }
    }
    /**
     * Sleeps one second on a background thread, then calls onRefreshComplete on the UI thread. An
     * interruption is ignored, so the indicator is still closed.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            note_answer_lv.onRefreshComplete();
        }
    }
    /**
     * Sends a GET with the stored USER_ID (empty if none), count 20, the current page, and a
     * "Ziang" value from Utils.getrandom(). It runs asynchronously, and its callbacks use
     * currentPage as it stands when the response arrives.
     */
    private void base_questiongeterrorlist(){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "20");
        params.addQueryStringParameter("page",currentPage + "");
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_notesgetlist, params,new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> j) {
                Log.e("ZiangS---我的笔记", j.result + "");
                JSONObject js;
                try {
                    js = new JSONObject(j.result);
                    // The status is compared as the string "200"; any other value, or a missing
                    // key, leaves the success branch.
                    if ("200".equals(js.getString("status"))) {
                        // Page 1 swaps in the server array wholesale. For example, a first page of
                        // 20 notes gives getCount 20.
                        if (currentPage == 1) {
                            jsonArray = js.getJSONArray("data");
                            noteansweradapter.notifyDataSetChanged();
                            // Only a first page of at least 10 entries sets the mode here; with
                            // fewer, the mode set earlier stays as it is.
                            if (jsonArray.length() >= 10) {
                                note_answer_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page only shows "没有更多了"; jsonArray is left as it was.
                            if (js.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(NoteAnswerActivity.this, "没有更多了");
                            } else {
                                // Each returned note is appended, and the adapter is notified
                                // once, after the last one. For example, a full page 2 on top of
                                // 20 rows gives 40.
                                for (int i = 0; i < js.getJSONArray("data").length(); i++) {
                                    jsonArray.put(js.getJSONArray("data").getJSONObject(i));
                                    if (i == js.getJSONArray("data").length() - 1) {
                                        noteansweradapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // The label counts the rows loaded so far, so after two full pages it
                        // reads "数量：40".
                        note_answer_num.setText("数量：" + jsonArray.length());
                    } else {
                        // A non-200 status empties the list and shows the server's msg; the count
                        // label is not updated in this branch.
                        jsonArray = new JSONArray();
                        noteansweradapter.notifyDataSetChanged();
                        ToastUtil.showContent(NoteAnswerActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The page is stepped back on a parse error; page 1 is never lowered below 1.
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }
                }
                // Both the success path and the parse-error path end by hiding the dialog and
                // closing the refresh indicator.
                dia.dismiss();
                new FinishRefresh().execute();
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("ZiangF-我的笔记", arg1);
                // The same rollback as for parse errors, so a failed pull-up for page 3 leaves
                // currentPage at 2.
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                ToastUtil.showContent(NoteAnswerActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }
    /**
     * Reads the outer jsonArray field on every call, so notifyDataSetChanged after the field is
     * reassigned shows the new array. getItem and getItemId return placeholders; callers go to
     * jsonArray by position instead.
     */
    class NoteAnswerAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return jsonArray.length();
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
        public View getView(int position, View v, ViewGroup parent) {
            // A fresh row is inflated on each call, and the recycled view v is not reused.
            View view = View.inflate(NoteAnswerActivity.this, R.layout.gpkd_item, null);
            TextView title = (TextView) view.findViewById(R.id.gpkd_item_01);
            TextView question = (TextView) view.findViewById(R.id.gpkd_item_02);
            TextView answer = (TextView) view.findViewById(R.id.gpkd_item_03);
            ImageView imgView = (ImageView) view.findViewById(R.id.gpkd_img_01);
            View view1 = (View) view.findViewById(R.id.gpkd_item_04);
            TextView info = (TextView) view.findViewById(R.id.gpkd_item_05);
            LinearLayout huida = (LinearLayout) view.findViewById(R.id.gpkd_item_06);

            // The divider and answer panel are made visible on every row.
            view1.setVisibility(View.VISIBLE);
            huida.setVisibility(View.VISIBLE);
            try {
                // Notes that carry FATHER get it as a prefix. For example, position 2 renders
                // "【3】FATHER·TITLE:".
                if(jsonArray.getJSONObject(position).has("FATHER")){
                    // The shown index counts from 1, so the first row reads "【1】".
                    title.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("FATHER") + "·" + jsonArray.getJSONObject(position).getString("TITLE")+":");
                }else{
                    title.setText("【" + (position + 1) + "】" + jsonArray.getJSONObject(position).getString("TITLE")+":");
                }
                question.setText(jsonArray.getJSONObject(position).getString("QUESTION"));
                info.setText(jsonArray.getJSONObject(position).getString("CONTENT"));

                // For TYPE "6" the answer is shown as an image: the ANSWER_A to ANSWER_D value
                // matching TRUEANSWER is passed to Utils.BJSloadImg, and the text shows only the
                // letter.
                if (jsonArray.getJSONObject(position).getString("TYPE").equals("6")) {
                    imgView.setVisibility(View.VISIBLE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("A")) {
                        Utils.BJSloadImg(NoteAnswerActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_A"), imgView);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("B")) {
                        Utils.BJSloadImg(NoteAnswerActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_B"), imgView);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("C")) {
                        Utils.BJSloadImg(NoteAnswerActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_C"), imgView);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("D")) {
                        Utils.BJSloadImg(NoteAnswerActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_D"), imgView);
                    }
                    answer.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER"));
                } else {
                    // Text questions hide the image and show the letter plus its option text, for
                    // example "B " followed by ANSWER_B. A TRUEANSWER outside A to D leaves the
                    // answer text as inflated.
                    imgView.setVisibility(View.GONE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("A")) {
                        answer.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_A"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("B")) {
                        answer.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " +  jsonArray.getJSONObject(position).getString("ANSWER_B"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("C")) {
                        answer.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " +    jsonArray.getJSONObject(position).getString("ANSWER_C"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").equals("D")) {
                        answer.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " +    jsonArray.getJSONObject(position).getString("ANSWER_D"));
                    }
                }

                // Long-pressing a row offers to delete that note; the listener captures this row's
                // position, which indexes jsonArray when the confirmation is accepted.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final UIAlertView delDialog = new UIAlertView(NoteAnswerActivity.this, "温馨提示", "是否删除这条笔记？", "取消", "确定");
                        delDialog.show();
                        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                delDialog.dismiss();
                            }
                            @Override
                            public void doRight() {
                                try {
                                    // NOTES_ID identifies the note to the delete request; if that
                                    // key is missing, the request is not sent and the dialog still
                                    // closes.
                                    base_collectiondel(jsonArray.getJSONObject(position).getString("NOTES_ID"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                delDialog.dismiss();
                            }
                        });
                        delDialog.tvMessagecoloe();
                        // Returning false reports the long click as not consumed.
                        return false;
                    }
                });
            } catch (JSONException e) {
                // On a JSON error the row is still returned, with whatever fields were set before
                // the failure.
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Deletes one note by its NOTES_ID. On status 200 it reloads from page 1, so the list and
     * count reflect the deletion; on failure it only hides the dialog.
     */
    private void base_collectiondel(String id){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("notesid", id);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectiondel, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> j) {
                Log.e("ZiangS---删除笔记", j.result);
                // The dialog is hidden before parsing, and base_questiongeterrorlist shows it
                // again for the reload.
                dia.dismiss();
                JSONObject js;
                try {
                    js = new JSONObject(j.result);
                    if ("200".equals(js.getString("status"))) {
                        ToastUtil.showContent(NoteAnswerActivity.this, "笔记删除成功！");
                        // Resetting to page 1 makes the reload replace the whole list instead of
                        // appending page n again.
                        currentPage = 1;
                        base_questiongeterrorlist();
                    }else{
                        ToastUtil.showContent(NoteAnswerActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("ZiangF-删除笔记", arg1);
                dia.dismiss();
            }
        });

    }

    /**
     * Clears every note for the stored USER_ID. On status 200 it reloads page 1, which replaces
     * jsonArray with the server's current data, and then calls updata() on the static
     * HomePager.homepager instance.
     */
    private void base_annalformoneyclean(){
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_cotesclean, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> j) {
                Log.e("ZiangS---清空笔记", j.result);
                // As with the single delete, the dialog is hidden first; a failed request shows no
                // message beyond the log.
                dia.dismiss();
                JSONObject js;
                try {
                    js = new JSONObject(j.result);
                    if ("200".equals(js.getString("status"))) {
                        ToastUtil.showContent(NoteAnswerActivity.this, "笔记清除成功！");
                        currentPage = 1;
                        base_questiongeterrorlist();
                        HomePager.homepager.updata();
                    }else{
                        ToastUtil.showContent(NoteAnswerActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("ZiangF-清空笔记", arg1);
                dia.dismiss();
            }
        });
    }
}
