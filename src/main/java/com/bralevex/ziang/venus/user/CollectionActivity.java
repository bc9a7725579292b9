/*
 * Shows the user's saved items in one pull-to-refresh list with two tabs: question entries and
 * course entries. current_index picks the tab. Both loaders fetch pages from the same collection
 * endpoint and differ by the type parameter "0" or "1". Loaded rows live in the shared jsonArray,
 * which either adapter reads, so switching tabs swaps both the rows and the adapter that draws
 * them. Pull-down resets currentPage to 1 and pull-up advances it; each failure, and each success
 * for the tab still shown, ends by dismissing the progress dialog and running FinishRefresh to
 * close the refresh header. The clear buttons delete on the server, then reload the tab on screen.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收藏
public class CollectionActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_collection_back)
    private RelativeLayout activity_collection_back;
    @ViewInject(R.id.activity_collection_clean)
    private TextView activity_collection_clean;
    @ViewInject(R.id.activity_gpkd_clean)
    private TextView activity_gpkd_clean;
    @ViewInject(R.id.activity_collection_datasize)
    private TextView activity_collection_datasize;
    @ViewInject(R.id.main_tab_01)
    private TextView tab01;
    @ViewInject(R.id.main_tab_02)
    private TextView tab02;
    private static final int TAB_COUNT = 2;
    private TextView[] titles;
    @ViewInject(R.id.iv_tab_bottom_img)
    private ImageView iv_tab_bottom_img;
    /**
     * Selected tab: 0 for questions, 1 for courses. Loaders, the row click handler and the clear
     * actions all branch on it, and load callbacks compare it with the value they captured to drop
     * replies for a tab no longer shown.
     */
    public int current_index = 0;
    /**
     * lineWidth is the underline bitmap's width and offset its left margin inside the first tab,
     * both set in initImageView; startanim combines them into the distance between tab slots.
     */
    private int lineWidth;
    private int offset = 0;
    @ViewInject(R.id.activity_gpkd_lv)
    PullToRefreshListView activity_gpkd_lv;
    /**
     * 1-based page requested next. A failed or rejected later page steps it back, so the following
     * pull-up asks for the same page again.
     */
    private int currentPage = 1;
    HttpDialog dia;
    /**
     * Rows of the current tab. Page 1 replaces the whole array and later pages append to it. Both
     * adapters read it directly for count and content, so it must be non-null before the list
     * first gets an adapter.
     */
    JSONArray jsonArray;
    /**
     * Only one of these two adapters is attached to the list at a time; the load callbacks attach
     * the one matching the tab.
     */
    CurriculumlvAdapter curriculumlvadapter;
    GPKDAdapter gpkdAdapter;

    /**
     * Lollipop is required because setStatusBarColor is called below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Fills the @ViewInject fields from the layout; it must run before any of them is used
        // below.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // The progress dialog leaves the screen undimmed and ignores taps outside it, so it stays
        // until a callback dismisses it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        tab01.setOnClickListener(this);
        tab02.setOnClickListener(this);
        activity_collection_back.setOnClickListener(this);
        activity_collection_clean.setOnClickListener(this);
        activity_gpkd_clean.setOnClickListener(this);
        titles = new TextView[]{tab01, tab02};
        initImageView();
        // (false, true) addresses the bottom loading layout used by pull-up; (true, false)
        // addresses the top one used by pull-down.
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_gpkd_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_gpkd_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        activity_gpkd_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down always reloads the shown tab from page 1, which replaces jsonArray
                // instead of appending.
                currentPage = 1;
                if (current_index == 1) {
                    base_weekquestiongeterrorlist();
                } else {
                    base_questiongeterrorlist();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The page advances before the request is sent; the load callbacks undo this when
                // the request fails or is rejected.
                currentPage++;
                if (current_index == 1) {
                    base_weekquestiongeterrorlist();
                } else {
                    base_questiongeterrorlist();
                }
            }
        });
        activity_gpkd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (current_index == 0) {//题目
                    Intent intent_zhuye = new Intent(CollectionActivity.this, TopicActivity.class);
                    try {
                        // position - 1 turns the list row into a jsonArray index, because the
                        // refreshable list's header takes position 0. A missing key is only
                        // logged, and the screen still opens without that extra.
                        intent_zhuye.putExtra("ID", jsonArray.getJSONObject(position - 1).getString("TMID"));
                        intent_zhuye.putExtra("TYPE", jsonArray.getJSONObject(position - 1).getString("TYPE"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent_zhuye);
                } else if (current_index == 1) {//课程周奖惩
                    try {
                        // Course rows open the weekly detail screen, passing only the course id.
                        startActivity(new Intent(CollectionActivity.this, WeekDataActivity.class).putExtra("CURRICULUM_ID", jsonArray.getJSONObject(position - 1).getString("CURRICULUM_ID")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Created before setAdapter because both adapters take their row count from jsonArray.
        jsonArray = new JSONArray();
        gpkdAdapter = new GPKDAdapter();
        curriculumlvadapter = new CurriculumlvAdapter();
        activity_gpkd_lv.setAdapter(gpkdAdapter);
        // The first load is the questions tab, matching the initial current_index of 0.
        base_questiongeterrorlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_collection_back://返回
                finish();
                break;
            case R.id.activity_collection_clean://清空本页收藏
                // After confirmation, deletes the saved items of the tab being shown: type "0" for
                // questions, "1" for courses.
                final UIAlertView delDialog = new UIAlertView(CollectionActivity.this, "温馨提示", "是否删除本页收藏？", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // current_index is read when the button is pressed, not when the dialog
                        // opened; the two are the same unless the tab changes while the dialog is
                        // up.
                        if (current_index == 0) {
                            base_collectionclean("0");
                        } else {
                            base_collectionclean("1");
                        }
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            case R.id.activity_gpkd_clean://清空收藏全部收藏
                final UIAlertView delDialog2 = new UIAlertView(CollectionActivity.this, "温馨提示", "是否清空收藏？", "取消", "确定");
                delDialog2.show();
                delDialog2.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog2.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // Both delete requests are sent at once without waiting for each other.
                        // Each success reloads the tab on screen, so the list may be fetched
                        // twice.
                        base_collectionclean("0");
                        base_collectionclean("1");
                        delDialog2.dismiss();
                    }
                });
                delDialog2.tvMessagecoloe();
                break;
            case R.id.main_tab_01:
                // Tapping the tab already shown does nothing; otherwise startanim moves the
                // underline and loads the other tab.
                if (current_index != 0) {
                    startanim(0);
                }
                break;
            case R.id.main_tab_02:
                if (current_index != 1) {
                    startanim(1);
                }
                break;
        }
    }

    /**
     * Slides the underline from the current tab to tab num and loads that tab from page 1.
     * two_offset is the step between tab slots. On a 1080-pixel-wide screen with a 100-pixel
     * bitmap, initImageView gives offset = (540 - 100) / 2 - 90 = 130, so two_offset = 130 * 2 +
     * 100 = 360, and moving from tab 0 to tab 1 translates from 0 to 360.
     */
    public void startanim(int num) {
        int two_offset = offset * 2 + lineWidth;
        float current = two_offset * current_index;
        float classify = two_offset * num;
        Animation animation = new TranslateAnimation(current, classify, 0, 0);
        // setFillAfter keeps the underline at its end position. The next animation starts from the
        // slot of current_index, which matches where this one stopped.
        animation.setFillAfter(true);
        animation.setDuration(500);
        iv_tab_bottom_img.startAnimation(animation);
        // Colours are set before current_index changes, so titles[current_index] still names the
        // tab being left.
        titles[num].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.parseColor("#000000"));
        current_index = num;
        // The page resets so the new tab's first reply replaces jsonArray instead of appending to
        // the old tab's rows.
        currentPage = 1;
        if (current_index == 0) {//题目
            base_questiongeterrorlist();
        } else if (current_index == 1) {//课程
            base_weekquestiongeterrorlist();
        }
    }

    private void initImageView() {
        // The underline width is taken from the selected-tab bitmap, which is decoded just to read
        // it.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the underline in one tab's share of the screen width, then moves it 90 pixels
        // left.
        offset = (dm.widthPixels / TAB_COUNT - lineWidth) / 2;
        offset -= 90;
        Matrix matrix = new Matrix();
        // The matrix puts the underline at offset for tab 0; later translate animations move it
        // relative to this spot.
        matrix.postTranslate(offset, 0);
        iv_tab_bottom_img.setImageMatrix(matrix);
    }

    //高频考点——收藏
    private void base_questiongeterrorlist() {
        // Loads one page of saved questions for the stored user id: type "0", up to 20 rows per
        // page.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("count", "20");
        rp.addQueryStringParameter("type", "0");
        rp.addQueryStringParameter("page", currentPage + "");
        // The tab at send time is captured so that onSuccess can drop a reply that arrives after
        // the user switched tabs, keeping it out of the other tab's rows.
        final int requestIndex = current_index;
        rp.addQueryStringParameter("Wexo", "" + Utils.getrandom());
        HttpUtils ht = new HttpUtils();
        ht.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectiongetlist, rp, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("WexoS---高频考点", "" + info.result);
                if (requestIndex != current_index) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(info.result);
                    if ("200".equals(object.getString("status"))) {
                        // On page 1 the array is replaced, and setting the adapter again makes the
                        // list rebuild from the new array.
                        if (currentPage == 1) {
                            jsonArray = object.getJSONArray("data");
                            activity_gpkd_lv.setAdapter(gpkdAdapter);
                            gpkdAdapter.notifyDataSetChanged();
                            // Ten or more rows turns on pull-up paging as well as pull-down.
                            // Nothing in this class sets a narrower mode afterwards.
                            if (jsonArray.length() >= 10) {
                                activity_gpkd_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty later page only shows a toast; currentPage keeps its
                            // advanced value.
                            if (object.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(CollectionActivity.this, "没有更多了");
                            } else {
                                // Rows are appended one at a time to the existing array, and the
                                // adapter is notified once, after the last one: a page of 20 rows
                                // notifies at i = 19.
                                for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                                    jsonArray.put(object.getJSONArray("data").getJSONObject(i));
                                    if (i == object.getJSONArray("data").length() - 1) {
                                        gpkdAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        // On the first page, any status other than "200" empties the list; a later
                        // page keeps the loaded rows and steps the page back. The server's msg is
                        // shown either way.
                        if (currentPage == 1) {
                            jsonArray = new JSONArray();
                            activity_gpkd_lv.setAdapter(gpkdAdapter);
                        }
                        ToastUtil.showContent(CollectionActivity.this, object.getString("msg"));
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    // The count label shows the number of rows held after either branch, including
                    // 0 after a rejected page 1.
                    activity_collection_datasize.setText("数量：" + jsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
                // FinishRefresh closes the pull header about a second later, whether or not a pull
                // started this load.
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("WexoF-高频考点", msg);
                ToastUtil.showContent(CollectionActivity.this, "请求异常，请稍后重试");
                // A network failure rolls the page back and leaves jsonArray as it was. If a
                // pull-up for page 3 fails, currentPage returns to 2, so the next pull-up asks for
                // page 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    //课程周奖惩——收藏
    private void base_weekquestiongeterrorlist() {
        // Same flow as the question loader but with type "1"; rows are drawn by
        // CurriculumlvAdapter, and row clicks open the course detail.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("count", "20");
        rp.addQueryStringParameter("type", "1");
        rp.addQueryStringParameter("page", currentPage + "");
        // Captured for the same stale-reply check as in the question loader.
        final int requestIndex = current_index;
        rp.addQueryStringParameter("Wexo", "" + Utils.getrandom());
        HttpUtils ht = new HttpUtils();
        ht.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectiongetlist, rp, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("WexoS---收藏的课程", "" + info.result);
                if (requestIndex != current_index) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(info.result);
                    if ("200".equals(object.getString("status"))) {
                        if (currentPage == 1) {
                            jsonArray = object.getJSONArray("data");
                            // Attaching this adapter both switches to the course row layout and
                            // redraws from the new array, so no separate notify is needed on page
                            // 1.
                            activity_gpkd_lv.setAdapter(curriculumlvadapter);
                            if (jsonArray.length() >= 10) {
                                activity_gpkd_lv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            if (object.getJSONArray("data").length() == 0) {
                                ToastUtil.showContent(CollectionActivity.this, "没有更多了");
                            } else {
                                for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                                    jsonArray.put(object.getJSONArray("data").getJSONObject(i));
                                    if (i == object.getJSONArray("data").length() - 1) {
                                        // Appended course rows reach the screen only through this
                                        // single notify after the last row.
                                        curriculumlvadapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else {
                        if (currentPage == 1) {
                            jsonArray = new JSONArray();
                            activity_gpkd_lv.setAdapter(curriculumlvadapter);
                        }
                        ToastUtil.showContent(CollectionActivity.this, object.getString("msg"));
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    activity_collection_datasize.setText("数量：" + jsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("WexoF-收藏的课程", msg);
                ToastUtil.showContent(CollectionActivity.this, "请求异常，请稍后重试");
                if (currentPage > 1) {
                    currentPage--;
                }
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    private void base_collectionclean2() {
        // Sends a delete to the second clean endpoint with type "0" and num "1". On status "200"
        // it reloads the question tab at the page currentPage holds; on failure it only logs and
        // closes the dialog.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("type", "0");
        rp.addQueryStringParameter("num", "1");
        rp.addQueryStringParameter("Wexo", "" + Utils.getrandom());
        HttpUtils ht = new HttpUtils();
        ht.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectionclean2, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("WexoS---删除本页收藏", info.result);
                try {
                    JSONObject object = new JSONObject(info.result);
                    if ("200".equals(object.getString("status"))) {
                        ToastUtil.showContent(CollectionActivity.this, "删除成功！");
                        base_questiongeterrorlist();
                    } else {
                        ToastUtil.showContent(CollectionActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("WexoF-删除本页收藏", msg);
                dia.dismiss();
            }
        });
    }

    //删除收藏
    private void base_collectionclean(final String type) {
        // Deletes the user's saved items of the given type, using the same "0"/"1" codes as the
        // list loaders. A success reloads whichever tab is on screen, which may not be the type
        // deleted.
        dia.show();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        rp.addQueryStringParameter("type", type);
        rp.addQueryStringParameter("Wexo", "" + Utils.getrandom());
        HttpUtils ht = new HttpUtils();
        ht.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_collectionclean, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Log.e("WexoS---删除本页收藏", info.result);
                // The dialog is closed before the reload, and the reload shows it again for its
                // own request.
                dia.dismiss();
                try {
                    JSONObject object = new JSONObject(info.result);
                    if ("200".equals(object.getString("status"))) {
                        ToastUtil.showContent(CollectionActivity.this, "删除成功！");
                        // The reload uses the currentPage value held now. At page 1 it replaces
                        // the list; at a higher page it fetches that page to append.
                        if (current_index == 0) {
                            base_questiongeterrorlist();
                        } else if (current_index == 1) {
                            base_weekquestiongeterrorlist();
                        }
                    } else {
                        ToastUtil.showContent(CollectionActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure only logs and closes the dialog; the list stays as it was and no toast
                // is shown.
                Log.e("WexoF-删除本页收藏", msg);
                dia.dismiss();
            }
        });
    }

    //收藏高频考点
    class GPKDAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared field on every call, so replacing jsonArray changes the count at
            // the next notify or setAdapter.
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the click handler and getView read
            // jsonArray by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no visibility
            // state carries over from another row.
            View v = View.inflate(CollectionActivity.this, R.layout.gpkd_item, null);
            TextView gpkd_item_01 = (TextView) v.findViewById(R.id.gpkd_item_01);
            TextView gpkd_item_02 = (TextView) v.findViewById(R.id.gpkd_item_02);
            TextView gpkd_item_03 = (TextView) v.findViewById(R.id.gpkd_item_03);
            ImageView gpkd_img_01 = (ImageView) v.findViewById(R.id.gpkd_img_01);
            View gpkd_item_04 = v.findViewById(R.id.gpkd_item_04);
            TextView gpkd_item_05 = (TextView) v.findViewById(R.id.gpkd_item_05);
            LinearLayout gpkd_item_06 = (LinearLayout) v.findViewById(R.id.gpkd_item_06);
            try {
                // Title line: 【index】FATHER·TITLE: when FATHER exists, otherwise 【index】TITLE:,
                // otherwise just 【index】:. The index is the 0-based position, so the first row
                // reads 【0】. The FATHER branch still needs TITLE; a missing key jumps to the catch
                // and leaves the later fields unfilled.
                if (jsonArray.getJSONObject(position).has("FATHER")) {
                    gpkd_item_01.setText("【" + position + "】" + jsonArray.getJSONObject(position).getString("FATHER") + "·" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                } else if (jsonArray.getJSONObject(position).has("TITLE")) {
                    gpkd_item_01.setText("【" + position + "】" + jsonArray.getJSONObject(position).getString("TITLE") + ":");
                } else {
                    gpkd_item_01.setText("【" + position + "】:");
                }
                // The notes box and its divider appear only when the row has NOTES.
                if (jsonArray.getJSONObject(position).has("NOTES")) {
                    gpkd_item_06.setVisibility(View.VISIBLE);
                    gpkd_item_04.setVisibility(View.VISIBLE);
                    gpkd_item_05.setText(jsonArray.getJSONObject(position).getString("NOTES"));
                } else {
                    gpkd_item_06.setVisibility(View.GONE);
                    gpkd_item_04.setVisibility(View.GONE);
                }
                // QUESTION, TYPE and TRUEANSWER are read with getString, so a row lacking one of
                // them stops filling at that point.
                gpkd_item_02.setText(jsonArray.getJSONObject(position).getString("QUESTION"));
                // For type "6", the first of A, B, C, D found in TRUEANSWER picks the ANSWER_
                // field to pass to Utils.BJSloadImg, and the text shows only the letters. For "BD"
                // that loads ANSWER_B.
                if (jsonArray.getJSONObject(position).getString("TYPE").equals("6")) {
                    gpkd_img_01.setVisibility(View.VISIBLE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
                        Utils.BJSloadImg(CollectionActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_A"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("B")) {
                        Utils.BJSloadImg(CollectionActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_B"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("C")) {
                        Utils.BJSloadImg(CollectionActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_C"), gpkd_img_01);
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("D")) {
                        Utils.BJSloadImg(CollectionActivity.this, jsonArray.getJSONObject(position).getString("ANSWER_D"), gpkd_img_01);
                    }
                    gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER"));
                } else {
                    // Other types hide the image and show the letters, a space, and the text of
                    // the first matched option. "AC" gives "AC " plus ANSWER_A. If none of A to D
                    // appears, gpkd_item_03 keeps its layout text.
                    gpkd_img_01.setVisibility(View.GONE);
                    if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("A")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_A"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("B")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_B"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("C")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_C"));
                    } else if (jsonArray.getJSONObject(position).getString("TRUEANSWER").contains("D")) {
                        gpkd_item_03.setText(jsonArray.getJSONObject(position).getString("TRUEANSWER") + " " + jsonArray.getJSONObject(position).getString("ANSWER_D"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Holds a course row's child views on the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView curriculumlvadapter_item_pic, curriculumgvadapter_item_img;
        TextView curriculumlvadapter_item_nick, curriculumlvadapter_item_ll, curriculumlvadapter_money;
        LinearLayout let_lieidle_data_psfs;
    }

    //课程周奖惩
    class CurriculumlvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the same shared jsonArray as GPKDAdapter; the list only ever has one of the
            // two attached.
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
            ViewHolder holder;
            // A recycled row already carries its holder as its tag, set when that row was first
            // inflated below.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(CollectionActivity.this, R.layout.curriculumlvadapter_item, null);
                holder = new ViewHolder();
                holder.curriculumlvadapter_item_pic = (ImageView) convertView.findViewById(R.id.curriculumlvadapter_item_pic);
                holder.curriculumlvadapter_item_nick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);
                holder.curriculumlvadapter_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);
                holder.curriculumlvadapter_item_ll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);
                holder.let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);
                convertView.setTag(holder);
            }
            try {
                Utils.BJSloadImg(CollectionActivity.this, jsonArray.getJSONObject(position).getString("IMAGE"), holder.curriculumlvadapter_item_pic);
                holder.curriculumlvadapter_item_nick.setText(jsonArray.getJSONObject(position).getString("TITLE"));
                holder.curriculumlvadapter_money.setText(jsonArray.getJSONObject(position).getString("NUM"));
                holder.curriculumlvadapter_item_ll.setText(jsonArray.getJSONObject(position).getString("BROWSE"));
                // Labels are added as new views each time, so a recycled row is emptied first or
                // the previous course's labels would stay.
                holder.let_lieidle_data_psfs.removeAllViews();
                if (jsonArray.getJSONObject(position).has("LEABL")) {
                    // LEABL is comma-separated, and label i takes background ic[i] and text colour
                    // color[i]. "a,b" gives two labels styled with entries 0 and 1. Both arrays
                    // hold six entries.
                    String[] split = jsonArray.getJSONObject(position).getString("LEABL").split(",");
                    for (int i = 0; i < split.length; i++) {
                        TextView tv = new TextView(CollectionActivity.this);
                        tv.setText(split[i]);
                        tv.setBackgroundResource(ic[i]);
                        tv.setTextColor(Color.parseColor(color[i]));
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(13);
                        tv.setPadding(20, 8, 20, 8);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 15, 0);
                        tv.setLayoutParams(lp);
                        // Fake bold draws the label text as bold without needing a bold typeface.
                        tv.getPaint().setFakeBoldText(true);
                        holder.let_lieidle_data_psfs.addView(tv);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    //标签库
    int[] ic = new int[]{R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    //标签库
    String[] color = new String[]{"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};

    //下拉刷新
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second wait runs off the UI thread, and an interrupt just ends it early.
                // onPostExecute then runs on the UI thread, where the list can be updated.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hides whichever loading header or footer is showing, after a load callback has
            // started this task.
            activity_gpkd_lv.onRefreshComplete();
        }
    }
}
