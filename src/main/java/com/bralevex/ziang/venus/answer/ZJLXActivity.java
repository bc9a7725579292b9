/*
 * Lists the practice chapters of the stored category as expandable rows and opens chapter
 * practice. base_chaptergetlist loads the chapter array into jsonArray and attaches ZJLXAdapter,
 * which builds one row per chapter with a nested NoScrollListView of that chapter's sub-entries
 * through ZJLXChildAdapter. Tapping a row while logged in stores its title in one and its position
 * in lastindex, then redraws so only that row's child list is visible; when logged out, the tap
 * opens LoginActivity instead. Tapping a child logs an event and starts AnswerActivity with the
 * combined title and the child's CHAPTER_ID. The list is fetched again on every onResume.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.NoScrollListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZJLXActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_zjlx_back)
    RelativeLayout activity_zjlx_back;
    @ViewInject(R.id.activity_zjlx_lv)
    ListView activity_zjlx_lv;
    /**
     * The request shows this dialog, and both callbacks dismiss it.
     */
    HttpDialog dia;
    private ZJLXAdapter zjlxadapter;
    /**
     * Starts empty so getCount returns 0 until a successful response replaces the array.
     */
    JSONArray jsonArray;
    /**
     * -1 means no row has been tapped yet; until then every row keeps the child-list visibility it
     * has in the inflated layout.
     */
    int lastindex = -1;
    /**
     * Title of the last tapped row. It is prefixed to the child title in both the logged event
     * text and AnswerActivity's TITLE.
     */
    String one;
    String two;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjlx);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        /*获取Window对象，设置 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 以便自行绘制状态栏背景。*/
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        /*设置状态栏颜色*/
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_zjlx_back.setOnClickListener(this);
        jsonArray = new JSONArray();
        zjlxadapter = new ZJLXAdapter();
        activity_zjlx_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When not logged in, the selection does not change and the user is sent to log
                // in.
                if (Utils.isLogin()) {
                    try {
                        // If this lookup throws, one keeps its previous value but the row is still
                        // marked as selected.
                        one=jsonArray.getJSONObject(position).getString("TITLE");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lastindex = position;
                    // The redraw makes every row check its visibility again against the new
                    // lastindex.
                    zjlxadapter.notifyDataSetChanged();
                } else {
                    startActivity(new Intent(ZJLXActivity.this, LoginActivity.class));
                }

            }
        });
        base_chaptergetlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_zjlx_back:
                finish();
                break;
        }
    }

    private void base_chaptergetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        // The category id and user id are read from preferences on every call, so a changed
        // category is picked up on the next load.
        params.addQueryStringParameter("id", PreferenceUtil.getString("categoryid", ""));
        params.addQueryStringParameter("Ziang", ""+ Utils.getrandom());
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_chaptergetlist, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.e("ZiangS---章节练习", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            if ("200".equals(jsonObject.getString("status"))) {
                                jsonArray = jsonObject.getJSONArray("data");

                                // Setting the adapter again after each load makes the list rebuild
                                // all its rows from the new jsonArray.
                                activity_zjlx_lv.setAdapter(zjlxadapter);

                            } else {
                                ToastUtil.showContent(ZJLXActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("ZiangF-章节练习", msg);

                        // A failure only logs; the previously loaded list stays on screen.
                        dia.dismiss();
                    }
                });
    }

    /**
     * Rows read jsonArray directly; getItem and getItemId return fixed placeholders, and the click
     * handlers index jsonArray by position instead.
     */
    class ZJLXAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so each row's child adapter and visibility are
            // rebuilt from the current data.
            View view = View.inflate(ZJLXActivity.this, R.layout.zjlx_item, null);
            TextView zjlx_item_text = (TextView) view.findViewById(R.id.zjlx_item_text);
            NoScrollListView zjlx_item_nslv = (NoScrollListView) view.findViewById(R.id.zjlx_item_nslv);
            try {
                zjlx_item_text.setText(jsonArray.getJSONObject(position).getString("TITLE"));
                // A chapter without a list key gets no child adapter, so its nested list stays
                // empty.
                if (jsonArray.getJSONObject(position).has("list")) {
                    zjlx_item_nslv.setAdapter(new ZJLXChildAdapter(jsonArray.getJSONObject(position).getJSONArray("list")));
                }
                if (lastindex != -1) {
                    // Accordion behaviour: only the tapped row shows its children. Tapping a
                    // second row closes the first, and tapping the same row again keeps it open.
                    if (lastindex == position) {
                        zjlx_item_nslv.setVisibility(View.VISIBLE);
                    } else {
                        zjlx_item_nslv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Adapter over one chapter's list array. Each item shows its TITLE and progress as DTS over
     * SUM; for example, DTS 5 and SUM 20 display as 5 and "/ 20".
     */
    class ZJLXChildAdapter extends BaseAdapter {
        JSONArray list;

        public ZJLXChildAdapter(JSONArray list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ZJLXActivity.this, R.layout.zjlx_child_item, null);
            TextView zjlx_item_text = (TextView) view.findViewById(R.id.zjlx_child_item_text);
            TextView activity_answer_nownum = (TextView) view.findViewById(R.id.activity_answer_nownum);
            TextView activity_answer_num = (TextView) view.findViewById(R.id.activity_answer_num);
            try {
                zjlx_item_text.setText(list.getJSONObject(position).getString("TITLE"));
                activity_answer_nownum.setText(list.getJSONObject(position).getString("DTS"));
                activity_answer_num.setText("/ " + list.getJSONObject(position).getString("SUM"));
                // position is final so this listener always reads the item the view was built for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The event text and the TITLE extra both join one and the child TITLE
                            // with a middle dot.
                            Utils.base_dacreat("进入章节练习："+ one+"·"+list.getJSONObject(position).getString("TITLE"));

                            startActivity(new Intent(ZJLXActivity.this, AnswerActivity.class)
                                    .putExtra("TITLE", one+"·"+list.getJSONObject(position).getString("TITLE"))
                                    .putExtra("id", list.getJSONObject(position).getString("CHAPTER_ID"))
                                    .putExtra("type", "章节练习"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again every time the screen resumes, including right after onCreate. The notify
        // below runs on the current data before the response arrives.
        base_chaptergetlist();
        zjlxadapter.notifyDataSetChanged();
    }
}
