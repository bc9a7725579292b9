/*
 * Shows the signed-in user's courses and live sessions in one pull-to-refresh list with two tabs.
 * onCreate wires the views, starts with empty arrays and calls base_ygkcgetmylist, which fetches
 * both lists in one GET request and stores them in recommendjsonarray (key KC) and zhibojsonarray
 * (key ZB). current_index is the shared state that decides which array backs the list: the request
 * callback, startanim and the item click handler all branch on it. Tab clicks go through onClick
 * to startanim, which slides the indicator image and swaps adapters without a new request. Each
 * load ends with FinishRefresh, which closes the refresh header after a one-second delay.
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
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.live.LiveDataActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;
import com.bralevex.ziang.venus.weekheadlines.WeekDataActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKeChengActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_browse_back)
    RelativeLayout activity_browse_back;
    @ViewInject(R.id.lostand_found_tab_01)
    TextView lostand_found_tab_01;
    @ViewInject(R.id.lostand_found_tab_02)
    TextView lostand_found_tab_02;
    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;
    @ViewInject(R.id.activity_browse_lv)
    PullToRefreshListView activity_browse_lv;
    int[] ic = {R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex, R.mipmap.isschool, R.mipmap.isstore, R.mipmap.issex};
    String[] color = {"#FF9900", "#448aca", "#29a962", "#FF9900", "#448aca", "#29a962"};
    /**
     * Loading dialog shown for the whole request; both callbacks of base_ygkcgetmylist dismiss it.
     */
    HttpDialog dia;
    /**
     * offset is the left margin, in pixels, that centers the indicator under the first tab;
     * current_index is 0 for the course tab and 1 for the live tab.
     */
    private int offset = 0,// 动画图片偏移量
            current_index = 0;// 当前页卡编号
    private int lineWidth;// 动画图片宽度

    /**
     * Both arrays are always kept, whichever tab is visible, so switching tabs only swaps the
     * adapter and never needs a request.
     */
    JSONArray recommendjsonarray, zhibojsonarray;
    private static final int TAB_COUNT = 2;// tab的个数
    private TextView[] titles;

    /**
     * The annotation matches setStatusBarColor, which exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ke_cheng);
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        // A dim amount of 0 keeps the list behind the dialog undimmed; with outside touches
        // ignored, the dialog stays until a request callback dismisses it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag has to be added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_browse_back.setOnClickListener(this);
        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);

        // The index into this array is the tab index, so startanim can recolor the old and new
        // titles by current_index and its argument.
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02};

        // getLoadingLayoutProxy(false, true) targets the bottom (pull-up) layout, and (true,
        // false) below targets the top (pull-down) layout.
        activity_browse_lv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        activity_browse_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手开始加载");
        activity_browse_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
// 设置下拉刷新文本
        activity_browse_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        activity_browse_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        activity_browse_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        activity_browse_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads both lists; the refresh header is closed later by
                // FinishRefresh from the request callback.
                base_ygkcgetmylist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        activity_browse_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header counts as the list's first row, so data index is position -
                // 1; e.g. the first course row arrives as position 1 and reads recommendjsonarray
                // element 0.
                if (current_index == 0) {//判断 点击的模块位于课程模块，则点击后跳转的就是课程数据界面
                    try {
                        startActivity(new Intent(MyKeChengActivity.this, WeekDataActivity.class).putExtra("CURRICULUM_ID",
                                recommendjsonarray.getJSONObject(position - 1).getString("ID")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The Intent is started even when reading the ID fails, in which case it
                    // carries no LIVEKCID extra.
                    Intent intent = new Intent(MyKeChengActivity.this, LiveDataActivity.class);
                    try {
                        intent.putExtra("LIVEKCID", zhibojsonarray.getJSONObject(position - 1).getString("ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            }
        });
        //创建数据的容器
        recommendjsonarray = new JSONArray();
        // Empty arrays give the adapters a valid length of 0, so a tab switch before the response
        // arrives shows an empty list instead of failing.
        zhibojsonarray = new JSONArray();
        // Must run before any tab switch, because startanim uses offset and lineWidth computed
        // here.
        initImageView();
        //数据请求
        base_ygkcgetmylist();
    }

    /**
     * Places the tab indicator under the first tab. The distance is half of what remains of one
     * tab's width after the image, minus 10 px; e.g. a 1080 px screen with a 100 px image gives
     * (540 - 100) / 2 - 10 = 210.
     */
    private void initImageView() {
        // The image is decoded only to read its width; the same value feeds the step size in
        // startanim.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 计算偏移量
        offset = (dm.widthPixels / TAB_COUNT - lineWidth) / 2 - 10;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        // The matrix moves the drawn image inside the ImageView; startanim's animation then moves
        // the whole view relative to this position.
        lostand_tab_bottom_img.setImageMatrix(matrix);// 设置动画初始位置

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_browse_back:
                finish();
                break;

            case R.id.lostand_found_tab_01:
                // The guard keeps startanim from running for the tab already shown, since
                // startanim with an unchanged index would recolor the selected title black.
                if (current_index != 0) {
                    startanim(0);
                }
                break;
            case R.id.lostand_found_tab_02:
                if (current_index != 1) {
                    startanim(1);
                }
                break;

        }
    }

    /***************************************************************************************从服务器上获取我的课程数据*******************************************************************/
    private void base_ygkcgetmylist() {
        // Fetches both the course list (data.KC) and the live list (data.ZB) in one call; count
        // 10000 with page 1 asks for everything in a single page.
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("count", "" + 10000);
        params.addQueryStringParameter("page", "" + 1);
        // Adds a fresh value from Utils.getrandom to each request's query string.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_ygkcgetmylist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---我的课程", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only a status of "200" updates the arrays; any other status shows the
                    // server's msg and leaves the current lists in place.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Whichever tab is visible gets its array read first and gets a new
                        // adapter; the other array is only stored, for startanim to use on the
                        // next tab switch.
                        if (current_index == 0) {
                            recommendjsonarray = jsonObject.getJSONObject("data").getJSONArray("KC");
                            activity_browse_lv.setAdapter(new CurriculumlvAdapter(recommendjsonarray));
                            zhibojsonarray = jsonObject.getJSONObject("data").getJSONArray("ZB");
                        } else {
                            zhibojsonarray = jsonObject.getJSONObject("data").getJSONArray("ZB");
                            activity_browse_lv.setAdapter(new LivebroadcastPagerAdapter(zhibojsonarray));
                            recommendjsonarray = jsonObject.getJSONObject("data").getJSONArray("KC");
                        }
                    } else {
                        ToastUtil.showContent(MyKeChengActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether it succeeded, failed with a JSONException or returned
                // a non-200 status, so the dialog and the refresh header are always closed.
                dia.dismiss();
                new FinishRefresh().execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-我的课程", s);
                dia.dismiss();
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * Slides the indicator from the current tab to tab index and shows that tab's stored data. one
     * is the step between tabs; with offset 210 and a 100 px image it is 2 * 210 + 100 = 520, so
     * moving from tab 1 to tab 0 animates from 520 to 0.
     */
    public void startanim(int index) {
        int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量
        float X = (one * current_index);
        Animation animation = new TranslateAnimation(X, one * index, 0, 0);
        // Without fill-after the view would snap back to its starting position when the animation
        // ends, since a TranslateAnimation does not move the view itself.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(500);
        lostand_tab_bottom_img.startAnimation(animation);

        // The new title is colored before the old one is reset; current_index must still hold the
        // old tab here and is only updated afterwards.
        titles[index].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.BLACK);
        current_index = index;
        // A new adapter is built on each switch from the array stored by the last successful
        // request.
        if (current_index == 0) {
            activity_browse_lv.setAdapter(new CurriculumlvAdapter(recommendjsonarray));
        } else {
            activity_browse_lv.setAdapter(new LivebroadcastPagerAdapter(zhibojsonarray));
        }
    }

    /**
     * Binds course rows. getCount uses the array passed in, while getView reads the activity's
     * recommendjsonarray; the adapter is always built from that field's current value.
     */
    class CurriculumlvAdapter extends BaseAdapter {
        JSONArray jsonarray;

        public CurriculumlvAdapter(JSONArray jsonarray) {
            this.jsonarray = jsonarray;
        }

        @Override
        public int getCount() {
            return jsonarray.length();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads rows through getItem or getItemId; the click handler indexes the
            // arrays by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the tag, so each field must be reset or
            // overwritten below or the row keeps the previous item's content.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(MyKeChengActivity.this, R.layout.tuijian_kecheng_item, null);
                holder = new ViewHolder();
                holder.curriculumlvadapter_item_pic = (CircularImage) convertView.findViewById(R.id.curriculumlvadapter_item_pic);/**头像*/
                holder.curriculumlvadapter_item_nick = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_nick);/**题目*/
                holder.curriculumlvadapter_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_money);//课程价格

                holder.curriculumlvadapter_item_ll = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_ll);//课程节数
                holder.curriculumlvadapter_item_type = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_type);//课程分类
                holder.let_lieidle_data_psfs = (LinearLayout) convertView.findViewById(R.id.let_lieidle_data_psfs);//标签
                holder.curriculumlvadapter_item_jiuaoshi = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_jiuaoshi);//就教老师
                holder.curriculumlvadapter_item_time = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_time);//上课时间
                holder.curriculumlvadapter_item_baifenbi = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_baifenbi);

                convertView.setTag(holder);
            }
            try {
                holder.curriculumlvadapter_item_nick.setText(recommendjsonarray.getJSONObject(position).getString("TITLE"));
                holder.curriculumlvadapter_money.setText(recommendjsonarray.getJSONObject(position).getString("NUM"));
                holder.curriculumlvadapter_item_type.setText(recommendjsonarray.getJSONObject(position).getString("NAME"));// 分类

                // Optional fields toggle visibility instead of leaving the old value on screen;
                // INVISIBLE keeps the space so rows keep the same layout.
                if (recommendjsonarray.getJSONObject(position).has("AVATAR")) {//课程头像
                    Utils.BJSloadImg(MyKeChengActivity.this, recommendjsonarray.getJSONObject(position).getString("AVATAR"), holder.curriculumlvadapter_item_pic);
                    holder.curriculumlvadapter_item_pic.setVisibility(View.VISIBLE);
                } else {
                    holder.curriculumlvadapter_item_pic.setVisibility(View.INVISIBLE);
                }
                // Cleared first because the percentage is set only when present and not "0"; e.g.
                // "35" shows "35%", "0" or a missing key shows nothing.
                holder.curriculumlvadapter_item_baifenbi.setText("");
                if (recommendjsonarray.getJSONObject(position).has("baifenbi")) {//百分比
                    if (!recommendjsonarray.getJSONObject(position).getString("baifenbi").equals("0")) {
                        holder.curriculumlvadapter_item_baifenbi.setText(recommendjsonarray.getJSONObject(position).getString("baifenbi") + "%");
                    }
                }
                if (recommendjsonarray.getJSONObject(position).has("TEACHER")) {
                    holder.curriculumlvadapter_item_jiuaoshi.setText(recommendjsonarray.getJSONObject(position).getString("TEACHER"));
                    holder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.VISIBLE);
                } else {
                    holder.curriculumlvadapter_item_jiuaoshi.setVisibility(View.INVISIBLE);
                }
                // Cleared for recycled rows; a ZJ of "12" shows "12节课", and an empty ZJ still
                // makes the view visible but with no text.
                holder.curriculumlvadapter_item_ll.setText("");
                if (recommendjsonarray.getJSONObject(position).has("ZJ")) {
                    if (!recommendjsonarray.getJSONObject(position).getString("ZJ").equals("")) {
                        holder.curriculumlvadapter_item_ll.setText(recommendjsonarray.getJSONObject(position).getString("ZJ") + "节课");
                        holder.curriculumlvadapter_item_ll.setVisibility(View.VISIBLE);
                    }
                    holder.curriculumlvadapter_item_ll.setVisibility(View.VISIBLE);
                } else {
                    holder.curriculumlvadapter_item_ll.setVisibility(View.INVISIBLE);
                }
                if (recommendjsonarray.getJSONObject(position).has("DURATION")) {//上课时间
                    holder.curriculumlvadapter_item_time.setText("" + recommendjsonarray.getJSONObject(position).getString("DURATION"));
                    holder.curriculumlvadapter_item_time.setVisibility(View.VISIBLE);
                } else {
                    holder.curriculumlvadapter_item_time.setVisibility(View.INVISIBLE);
                }
                // Tags are rebuilt from scratch on every bind, so a recycled row never keeps tags
                // of an earlier item.
                holder.let_lieidle_data_psfs.removeAllViews();// 清除所有子视图
                if (recommendjsonarray.getJSONObject(position).has("LEABL")) {//标签
                    // LEABL is a comma-separated list; "a,b" gives two tags, and an empty string
                    // still yields one empty tag because split returns a single empty element.
                    String[] gallery = recommendjsonarray.getJSONObject(position).getString("LEABL").split(",");
                    for (int i = 0; i < gallery.length; i++) {// 动态创建标签
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(MyKeChengActivity.this);
                        textView.setText(gallery[i]);
                        textView.setBackgroundResource(R.drawable.button_shape_half_qianlan_cricle);
                        textView.setTextColor(Color.parseColor("#00a0e9"));
                        textView.setGravity(Gravity.CENTER);//设置文字位置
                        textView.setTextSize(11);
                        textView.setPadding(30, 10, 30, 10);
                        layoutParams.setMargins(0, 0, 15, 0);
                        textView.setLayoutParams(layoutParams);// 设置布局参数
                        textView.getPaint().setFakeBoldText(true);//字体加粗
                        holder.let_lieidle_data_psfs.addView(textView);
                    }
                }
            } catch (JSONException e) {
                // A missing required key (TITLE, NUM or NAME) stops binding at that point, leaving
                // later fields with whatever the recycled row held.
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * 直播分页消息
     */
    class LivebroadcastPagerAdapter extends BaseAdapter {
        /**
         * The argument is not stored; every method reads the activity's zhibojsonarray directly.
         */
        public LivebroadcastPagerAdapter(JSONArray zhiboitem) {

        }

        @Override
        public int getCount() {
            return zhibojsonarray.length();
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
            // A new row is inflated on every call, so convertView is never reused and no state
            // carries over between items.
            convertView = View.inflate(MyKeChengActivity.this, R.layout.livebroadcastpageradapter_item, null);
            ImageView livebroadcastpageradapter_item_headpic = (ImageView) convertView.findViewById(R.id.livebroadcastpageradapter_item_headpic);//头像
            TextView livebroadcastpageradapter_item_title = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_title);//直播标题
            TextView curriculumlvadapter_item_type = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_type);//直播类型
            TextView livebroadcastpageradapter_item_username = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_username);//用户名
            TextView livebroadcastpageradapter_item_time = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_time);//直播时间
            TextView livebroadcastpageradapter_item_num = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_num);//观看直播人数
            TextView livebroadcastpageradapter_item_btn = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_btn);//预约印控件
            TextView livebroadcastpageradapter_item_zhibozhong = (TextView) convertView.findViewById(R.id.livebroadcastpageradapter_item_zhibozhong);//直播眼睛控件
            TextView curriculumlvadapter_item_money = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_money);//钱
            TextView curriculumlvadapter_item_vip = (TextView) convertView.findViewById(R.id.curriculumlvadapter_item_vip);//vip
            LinearLayout livebroadcastpageradapter_item_ll = (LinearLayout) convertView.findViewById(R.id.livebroadcastpageradapter_item_ll);//预约印控件
            // The time view and the LinearLayout are always hidden in this list, whatever the item
            // contains.
            livebroadcastpageradapter_item_time.setVisibility(View.GONE);
            livebroadcastpageradapter_item_ll.setVisibility(View.GONE);
            try {
                // NUM "0" shows the curriculumlvadapter_item_money view; any other value shows the
                // curriculumlvadapter_item_vip view instead.
                if (zhibojsonarray.getJSONObject(position).getString("NUM").equals("0")) {
                    curriculumlvadapter_item_money.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_vip.setVisibility(View.GONE);
                } else {
                    curriculumlvadapter_item_vip.setVisibility(View.VISIBLE);
                    curriculumlvadapter_item_money.setVisibility(View.GONE);
                }
                curriculumlvadapter_item_type.setText("【" + zhibojsonarray.getJSONObject(position).getString("NAME") + "】");
                livebroadcastpageradapter_item_title.setText(zhibojsonarray.getJSONObject(position).getString("TITLE"));
                livebroadcastpageradapter_item_username.setText(zhibojsonarray.getJSONObject(position).getString("TEACHER"));
                Utils.BJSloadImg(MyKeChengActivity.this, zhibojsonarray.getJSONObject(position).getString("AVATAR"), livebroadcastpageradapter_item_headpic);
                // The row's own click listener opens LiveDataActivity with the item's LIVEKCID
                // value, under the same extra name the list's item click handler uses.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(MyKeChengActivity.this, LiveDataActivity.class).putExtra(
                                    "LIVEKCID", zhibojsonarray.getJSONObject(position).getString("LIVEKCID")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds the views of one course row so getView looks them up once per inflated layout rather
     * than on every bind.
     */
    class ViewHolder {
        ImageView curriculumgvadapter_item_img;
        CircularImage curriculumlvadapter_item_pic;//头像
        TextView curriculumlvadapter_item_nick;//标题
        TextView curriculumlvadapter_money;//费用
        TextView curriculumlvadapter_item_ll;//课程节数
        TextView curriculumlvadapter_item_type;//课程分类
        LinearLayout let_lieidle_data_psfs;//标签
        TextView curriculumlvadapter_item_jiuaoshi;//就教老师
        TextView curriculumlvadapter_item_time;//上课时间
        TextView curriculumlvadapter_item_baifenbi;//百分比
    }

    //延时一秒后结束下拉刷新
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a background thread, so the one-second sleep does not block the UI; an interrupt
         * just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, where the list's refresh state may be changed.
            activity_browse_lv.onRefreshComplete();
        }
    }
}
