/*
 * Shows the detail page of one live course and lets the user watch it live, watch a replay,
 * reserve it or buy it. onCreate binds the views with xUtils ViewUtils and, when a STATUS extra is
 * present, copies the course state from the Intent. It then calls base_livekcfind, which fetches
 * the course detail by LIVEKCID and fills the header, teacher panel, price and replay list. The
 * fields STATUS, ISRESERVE, ISYGKC, BOFANG and AD are shared state: they are set from the Intent
 * or from responses, and onClick and the replay adapter read them to choose between playback, the
 * purchase dialog and a reservation toggle. The two tabs switch panels, and startanim slides an
 * underline image using the geometry that initImageView computes once.
 */
package com.bralevex.ziang.venus.live;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.login.LoginActivity;
import com.bralevex.ziang.venus.pager.LivebroadcastPager;
import com.bralevex.ziang.venus.pay.PaymentActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.CircularImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself: the back button, the start button and both tab titles all register this
 * activity as their listener, and onClick dispatches on the view id.
 */
public class LiveDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Number of tabs across the screen width; initImageView divides the width by it, and it must
     * match the length of titles, because startanim indexes titles by tab number.
     */
    private static final int TAB_COUNT = 2;
    /**
     * Left margin in pixels of the underline image inside one tab, set by initImageView; it goes
     * negative when the image is wider than half the screen minus 20 pixels.
     */
    private int offset = 0;// 动画图片偏移量
    private int lineWidth;// 动画图片宽度
    /**
     * Selected tab, 0 for the teacher panel and 1 for the replay list; startanim reads it as the
     * animation's start position before overwriting it.
     */
    private int current_index = 0;//当前页面的编号
    /**
     * Tab titles ordered by tab number, so titles[0] is tab one and titles[1] is tab two; filled
     * in onCreate before any click can reach startanim.
     */
    private TextView[] titles;

    @ViewInject(R.id.activity_live_data_back)
    RelativeLayout activity_live_data_back;
    @ViewInject(R.id.lostand_found_content)
    LinearLayout lostand_found_content;
    @ViewInject(R.id.activity_live_data_start)
    TextView activity_live_data_start;

    @ViewInject(R.id.activity_live_data_img)
    ImageView activity_live_data_img;
    @ViewInject(R.id.activity_live_data_title)
    TextView activity_live_data_title;
    @ViewInject(R.id.activity_live_data_type)
    TextView activity_live_data_type;
    @ViewInject(R.id.activity_live_data_zongshu)
    TextView activity_live_data_zongshu;
    @ViewInject(R.id.activity_live_data_time)
    TextView activity_live_data_time;

    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;//动画图片
    @ViewInject(R.id.lostand_found_tab_01)
    TextView lostand_found_tab_01;//导航1
    @ViewInject(R.id.lostand_found_tab_02)
    TextView lostand_found_tab_02;//导航2
    @ViewInject(R.id.activity_live_data_zhiboneirong)
    TextView activity_live_data_zhiboneirong;

    @ViewInject(R.id.activity_live_data_jiaoshitouxiang)
    ImageView activity_live_data_jiaoshitouxiang;
    @ViewInject(R.id.activity_live_data_jiaoshixingming)
    TextView activity_live_data_jiaoshixingming;
    @ViewInject(R.id.activity_live_data_jiaoshijiesao)
    TextView activity_live_data_jiaoshijiesao;
    @ViewInject(R.id.week_data_money)
    TextView week_data_money;
    @ViewInject(R.id.week_data_money_ll)
    TextView week_data_money_ll;


    /**
     * Shown on tab 0 and hidden on tab 1, the opposite of the replay ListView below.
     */
    @ViewInject(R.id.activity_live_data_jiaoshidata)
    LinearLayout activity_live_data_jiaoshidata;
    @ViewInject(R.id.activity_live_data_jiaoshihuifang)
    ListView activity_live_data_jiaoshihuifang;
    /**
     * Hidden when no viewer count (ZONGSHU) is available after the detail response is parsed.
     */
    @ViewInject(R.id.activity_live_datadata)
    LinearLayout activity_live_datadata;

    /**
     * Course id; sent as "id" in the detail request and as "curriculum_id" to PaymentActivity, and
     * read from the Intent whether or not the full state was passed.
     */
    String LIVEKCID;
    /**
     * Live session id; sent as "liveid" when reserving or cancelling and forwarded to
     * LivebroadcastActivity.
     */
    String LIVE_ID;
    /**
     * Playback value handed to LivebroadcastActivity. The detail response first sets it to the
     * session's LIVE_ID, and base_livestart2 replaces it when its request succeeds; the replay
     * action refuses to start while it is null.
     */
    String BOFANG;
    String TITLE;
    String ROOMID;
    String AVATAR;
    String type;
    String AD;
    /**
     * Session state: "0" live, "1" upcoming and reservable, "2" replay. It selects both the
     * start-button label and the click action, and stays null until the Intent or the response
     * supplies it.
     */
    String STATUS;
    /**
     * Reservation flag: "0" means not reserved, and any other string is treated as reserved. Only
     * a successful create or cancel request changes it after loading.
     */
    String ISRESERVE = "0";
    String TIME;
    /**
     * Session length read as a long from the Intent (default 0) or the response, and forwarded to
     * LivebroadcastActivity.
     */
    long DURATION;
    String ZONGSHU;
    /**
     * Purchase state: 0 makes every playback path show the purchase dialog. It stays 0 until the
     * detail response arrives, and is forced to 1 when the price NUM is 0.
     */
    int ISYGKC;
    int NUM;
    /**
     * Course image URL taken from the response's IMAGE key and forwarded to PaymentActivity; it
     * stays empty when the key is absent.
     */
    String imgurl = "";
    /**
     * Static handle to the most recently created instance, reachable from any code. Because it
     * holds a live Activity, onDestroy clears it.
     */
    public static LiveDataActivity livedataactivity;


    /**
     * LOLLIPOP is required because Window.setStatusBarColor exists only from API 21. Views must be
     * injected before any field annotated with ViewInject is touched, which is why
     * ViewUtils.inject runs right after setContentView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_data);
        ViewUtils.inject(this);
        livedataactivity = this;
        Window window = getWindow();
        // A translucent status bar plus drawing the system bar background, with a fully
        // transparent colour, lets the page content show through behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        // Turning off fitsSystemWindows on the root child of the content frame stops it from
        // padding itself below the status bar, so the header image reaches the top edge.
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }


        // Read before the branch because the detail request needs the course id in both cases.
        LIVEKCID = getIntent().getStringExtra("LIVEKCID");
        // A STATUS extra means the caller passed the full session state, so the page can label the
        // start button at once. Without it, the content block stays hidden until onSuccess finds a
        // session and sets STATUS.
        if (getIntent().getStringExtra("STATUS") != null) {
            LIVE_ID = getIntent().getStringExtra("LIVE_ID");
            BOFANG = getIntent().getStringExtra("BOFANG");
            TITLE = getIntent().getStringExtra("TITLE");
            ROOMID = getIntent().getStringExtra("ROOMID");
            AVATAR = getIntent().getStringExtra("AVATAR");
            type = getIntent().getStringExtra("type");
            AD = getIntent().getStringExtra("AD");
            LIVEKCID = getIntent().getStringExtra("LIVEKCID");
            STATUS = getIntent().getStringExtra("STATUS");
            TIME = getIntent().getStringExtra("TIME");
            ZONGSHU = getIntent().getStringExtra("ZONGSHU");
            // A missing DURATION extra yields 0.
            DURATION = getIntent().getLongExtra("DURATION", 0);
            activity_live_data_zongshu.setText(ZONGSHU);
            activity_live_data_time.setText(TIME);
            // With STATUS taken straight from the extra, any value other than "0", "1" or "2"
            // leaves the button's layout text as it is.
            if (STATUS.equals("0")) {
                activity_live_data_start.setText("  直播中  ");
            } else if (STATUS.equals("1")) {
                // The Bundle getString overload with a default keeps the current "0" when no
                // ISRESERVE extra was sent, so a missing extra reads as not reserved.
                ISRESERVE = getIntent().getExtras().getString("ISRESERVE", ISRESERVE);
                if (ISRESERVE.equals("0")) {
                    activity_live_data_start.setText("  预约  ");
                } else {
                    activity_live_data_start.setText("  已预约  ");
                }
            } else if (STATUS.equals("2")) {
                activity_live_data_start.setText("  看重播  ");
            }
        } else {
            // Hidden until onSuccess sets STATUS from the response and makes it visible again.
            lostand_found_content.setVisibility(View.GONE);
        }
        activity_live_data_back.setOnClickListener(this);
        lostand_found_tab_01.setOnClickListener(this);
        lostand_found_tab_02.setOnClickListener(this);
        activity_live_data_start.setOnClickListener(this);
        // The array order fixes tab numbers: index 0 is the first title and index 1 the second,
        // matching the values startanim receives from onClick.
        titles = new TextView[]{lostand_found_tab_01, lostand_found_tab_02};
        // Must run before any tab click, because startanim computes positions from offset and
        // lineWidth, and both are 0 until this sets them.
        initImageView();
        base_livekcfind();
    }


    /**
     * Requests the course detail with a GET carrying the course id, a value from Utils.getrandom
     * under the key Ziang, and the stored USER_ID (empty when none is stored). The callback writes
     * straight into the views and the shared fields. This runs from onCreate and again on every
     * onResume.
     */
    public void base_livekcfind() {
        String url = MouthpieceUrl.base_livekcfind;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", LIVEKCID);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---直播详情", "" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The status is compared as the string "200"; any other status ignores the
                    // whole response without a message.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // Session fields are parsed from the response only when the Intent carried
                        // no STATUS; otherwise the values from the Intent stay and only the common
                        // course data below is applied.
                        if (getIntent().getStringExtra("STATUS") == null) {
                            if (jsonObject.getJSONObject("data").has("ZHIBO") || jsonObject.getJSONObject("data").has("YUYUE")) {
                                // A non-empty ZHIBO array takes precedence, and YUYUE is used only
                                // when ZHIBO is missing or empty. Only element 0 of the chosen
                                // array is read.
                                if (jsonObject.getJSONObject("data").has("ZHIBO") && jsonObject.getJSONObject("data").getJSONArray("ZHIBO").length() != 0) {
                                    Log.e("Ziangqqq", "7654321");
                                    // Joins the non-empty AD1 to AD5 values in order with commas,
                                    // skipping absent or empty keys. For example, AD1 "a", AD2 "",
                                    // AD3 "c" and no AD4 or AD5 give "a,c". The local name shadows
                                    // the AD field.
                                    String AD = "";
                                    if (jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).has("AD1")
                                            && !jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD1").equals("")) {
                                        if ("".equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD1");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD1");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).has("AD2")
                                            && !jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD2").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD2");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD2");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).has("AD3")
                                            && !jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD3").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD3");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD3");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).has("AD4")
                                            && !jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD4").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD4");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD4");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).has("AD5")
                                            && !jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD5").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD5");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AD5");
                                        }

                                    }
                                    // Copies the session fields that onClick later forwards to
                                    // LivebroadcastActivity. getString and getLong throw
                                    // JSONException when a key is missing, which aborts the rest
                                    // of this response.
                                    LIVE_ID = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("LIVE_ID");
                                    DURATION = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getLong("DURATION");
                                    TITLE = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("TITLE");
                                    ROOMID = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("ROOMID");
                                    AVATAR = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("AVATAR");
                                    type = "直播课";
                                    // Qualified with LiveDataActivity.this because the local AD
                                    // above hides the field of the same name.
                                    LiveDataActivity.this.AD = AD;
                                    STATUS = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("STATUS");


                                    // Builds the time label from three parts: Utils.getWeek of the
                                    // first 10 characters of TIMES, a space, characters 10 to 15,
                                    // a dash, and Utils.getlongmintime of TIMES and DURATION.
                                    // TIMES must have at least 16 characters, since substring(10,
                                    // 16) otherwise throws StringIndexOutOfBoundsException, which
                                    // the JSONException handler does not catch.
                                    TIME = Utils.getWeek(jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("TIMES").substring(0, 10)) + " " + jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("TIMES"), jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getLong("DURATION"));


                                    ZONGSHU = jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("YYS");
                                    // Starts as LIVE_ID so the start button has a value right
                                    // away, and is overwritten if base_livestart2 below succeeds.
                                    BOFANG =jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("LIVE_ID");
                                    // Asynchronous: BOFANG keeps the LIVE_ID value until this
                                    // reply arrives, so a tap before then forwards that value.
                                    base_livestart2(jsonObject.getJSONObject("data").getJSONArray("ZHIBO").getJSONObject(0).getString("ROOMNUM"));
                                    activity_live_data_zongshu.setText(ZONGSHU);
                                    activity_live_data_time.setText(TIME);

                                } else if (jsonObject.getJSONObject("data").has("YUYUE")
                                        && jsonObject.getJSONObject("data").getJSONArray("YUYUE").length() != 0) {

                                    // Same extraction as the ZHIBO branch, with one addition: the
                                    // reservation flag is read here, because reservations apply to
                                    // upcoming sessions.
                                    Log.e("Ziangqqq", "1234567");
                                    String AD = "";
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("AD1")
                                            && !jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD1").equals("")) {
                                        if ("".equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD1");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD1");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("AD2")
                                            && !jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD2").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD2");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD2");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("AD3")
                                            && !jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD3").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD3");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD3");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("AD4")
                                            && !jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD4").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD4");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD4");
                                        }

                                    }
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("AD5")
                                            && !jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD5").equals("")) {
                                        if (AD.equals("")) {
                                            AD += jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD5");
                                        } else {
                                            AD += "," + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AD5");
                                        }

                                    }
                                    Log.e("Ziangqqq", "" + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("STATUS"));
                                    Log.e("Ziangqqq", "" + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("TITLE"));
                                    STATUS = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("STATUS");
                                    LIVE_ID = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("LIVE_ID");
                                    DURATION = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getLong("DURATION");
                                    TITLE = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("TITLE");
                                    ROOMID = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("ROOMID");
                                    AVATAR = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("AVATAR");
                                    type = "直播课";
                                    LiveDataActivity.this.AD = AD;
                                    TIME = Utils.getWeek(jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("TIMES").substring(0, 10)) + " " + jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("TIMES").substring(10, 16) + "-" + Utils.getlongmintime(jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("TIMES"), jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getLong("DURATION"));


                                    ZONGSHU = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("YYS");
                                    BOFANG = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("LIVE_ID");
                                    // ISRESERVE changes only when the key is present; otherwise
                                    // the earlier value stays, so a toggle made on this page
                                    // survives a refresh.
                                    if (jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).has("ISRESERVE")) {
                                        ISRESERVE = jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("ISRESERVE");
                                    }
                                    base_livestart2(jsonObject.getJSONObject("data").getJSONArray("YUYUE").getJSONObject(0).getString("ROOMNUM"));
                                    activity_live_data_zongshu.setText(ZONGSHU);
                                    activity_live_data_time.setText(TIME);

                                }
                            }
                            // Applied again outside the branches. When neither array had an entry,
                            // ZONGSHU and TIME keep their earlier values, which are null on a
                            // first load, so the labels show empty text and the viewer-count row
                            // is hidden.
                            activity_live_data_zongshu.setText(ZONGSHU);
                            activity_live_data_time.setText(TIME);
                            if (ZONGSHU == null) {
                                activity_live_datadata.setVisibility(View.GONE);
                            }
                            // A non-null STATUS reveals the content block hidden in onCreate and
                            // relabels the start button with the same rules onCreate uses, this
                            // time with ISRESERVE from the response.
                            if (STATUS != null) {
                                lostand_found_content.setVisibility(View.VISIBLE);
                                if (STATUS.equals("0")) {
                                    activity_live_data_start.setText("  直播中  ");
                                } else if (STATUS.equals("1")) {
                                    if (ISRESERVE.equals("0")) {
                                        activity_live_data_start.setText("  预约  ");
                                    } else {
                                        activity_live_data_start.setText("  已预约  ");
                                    }

                                } else if (STATUS.equals("2")) {
                                    activity_live_data_start.setText("  看重播  ");
                                }
                            }


                        }
                        // IMAGE is optional, and when it is present its URL is kept in imgurl for
                        // the payment screen.
                        if (jsonObject.getJSONObject("data").has("IMAGE")) {
                            imgurl = jsonObject.getJSONObject("data").getString("IMAGE");
                            Utils.BJSloadImg(LiveDataActivity.this, jsonObject.getJSONObject("data").getString("IMAGE"), activity_live_data_img);
                        }

                        if (jsonObject.getJSONObject("data").has("AVATAR")) {
                            Utils.BJSloadImg(LiveDataActivity.this, jsonObject.getJSONObject("data").getString("AVATAR"), activity_live_data_jiaoshitouxiang);
                        }


                        // TITLE, NAME, TENT, JIESHAO and TEACHER are required; a missing key
                        // throws JSONException, and everything after it, including the price, the
                        // replay list and ISYGKC, is skipped.
                        activity_live_data_title.setText(jsonObject.getJSONObject("data").getString("TITLE"));
                        activity_live_data_type.setText("【" + jsonObject.getJSONObject("data").getString("NAME") + "】");
                        activity_live_data_zhiboneirong.setText(jsonObject.getJSONObject("data").getString("TENT"));
                        activity_live_data_jiaoshijiesao.setText(jsonObject.getJSONObject("data").getString("JIESHAO"));
                        activity_live_data_jiaoshixingming.setText(jsonObject.getJSONObject("data").getString("TEACHER"));

                        // NUM is shown as text here and also read as an int below, so it must be
                        // numeric for the purchase state to be set.
                        week_data_money.setText(jsonObject.getJSONObject("data").getString("NUM"));

                        // A new adapter over HUIFANG is installed on every successful response,
                        // replacing the list from any previous load. The header type text must
                        // already be set, because each row copies it.
                        LiveDataAdapter liveDataAdapter = new LiveDataAdapter(jsonObject.getJSONObject("data").getJSONArray("HUIFANG"));
                        activity_live_data_jiaoshihuifang.setAdapter(liveDataAdapter);
                        // Decides the purchase state. NUM 0 marks the course free and sets ISYGKC
                        // to 1, so no dialog appears. With NUM 30 and ISYGKC 1 the course is shown
                        // as bought. With NUM 30 and ISYGKC 0 the buy-first label appears and
                        // playback taps open the purchase dialog.
                        ISYGKC = jsonObject.getJSONObject("data").getInt("ISYGKC");
                        NUM = jsonObject.getJSONObject("data").getInt("NUM");
                        if (NUM == 0) {
                            ISYGKC = 1;
                            week_data_money_ll.setText("限时免费");
                        } else if (ISYGKC == 1) {
                            week_data_money_ll.setText("已购买");
                        } else {
                            week_data_money_ll.setText("购买后才可以观看");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-直播详情", s);
            }
        });
    }

    /**
     * The start button's action depends on STATUS and on the purchase and reservation flags, all
     * of which come from the Intent or base_livekcfind. The tab cases only animate when the tapped
     * tab is not already selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_live_data_back:
                finish();
                break;
            case R.id.activity_live_data_start:
                Log.e("ZiangSTATUS", STATUS);
                // Live session: an unpaid course (ISYGKC 0) opens the purchase dialog; otherwise
                // LivebroadcastActivity opens in live mode with the session fields.
                if (STATUS.equals("0")) {
                    if (ISYGKC==0){
                        showpaydialog();
                        return;
                    }
                    Intent intent = new Intent(LiveDataActivity.this, LivebroadcastActivity.class);
                    intent.putExtra("LIVE_ID", LIVE_ID);
                    intent.putExtra("BOFANG", BOFANG);
                    intent.putExtra("TITLE", TITLE);
                    intent.putExtra("ROOMID", ROOMID);
                    intent.putExtra("AVATAR", AVATAR);
                    intent.putExtra("type", "直播");
                    intent.putExtra("AD", AD);
                    intent.putExtra("LIVEKCID", LIVEKCID);
                    intent.putExtra("DURATION", DURATION);
                    startActivity(intent);
                } else if (STATUS.equals("1")) {
                    if (ISRESERVE.equals("0")) {
                        base_reservecreat(LIVE_ID);
                    } else {
                        base_reservecancle(LIVE_ID);
                    }

                } else if (STATUS.equals("2")) {
                    if (ISYGKC==0){
                        showpaydialog();
                        return;
                    }
                    if (BOFANG == null) {
                        ToastUtil.showContent(this, "转存中.....");
                        return;
                    }
                    Intent intent2 = new Intent(LiveDataActivity.this, LivebroadcastActivity.class);
                    intent2.putExtra("LIVE_ID", LIVE_ID);
                    intent2.putExtra("BOFANG", BOFANG);
                    intent2.putExtra("TITLE", TITLE);
                    intent2.putExtra("ROOMID", ROOMID);
                    intent2.putExtra("AVATAR", AVATAR);
                    intent2.putExtra("type", "重播");
                    intent2.putExtra("AD", AD);
                    intent2.putExtra("LIVEKCID", LIVEKCID);
                    intent2.putExtra("DURATION", DURATION);
                    startActivity(intent2);
                }
                break;
            case R.id.lostand_found_tab_01:
                // This guard matters because startanim colours the new tab and then resets the old
                // one, so calling it for the selected tab would leave that tab black.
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



    /**
     * Reloads the detail each time the page returns to the foreground, including right after
     * onCreate, so the purchase state and price reflect a payment or login made on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        base_livekcfind();
    }

    /**
     * The handle is cleared only if it still points to this instance, so destroying an older page
     * never wipes the handle of a newer one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livedataactivity == this) {
            livedataactivity = null;
        }
    }


    /**
     * Slides the underline from the current tab to the given one and swaps the panels. The step
     * between tabs is 2 * offset + lineWidth. With offset 160 and lineWidth 200 the step is 520,
     * so moving from tab 0 to tab 1 translates the image from 0 to 520 pixels.
     */
    public void startanim(int current) {
        int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量
        float startpos = current_index * one;//当前图片的位置
        float nextpos = one * current;//要转换到的位置
        Animation animation = new TranslateAnimation(startpos, nextpos, 0, 0);
        // Without fillAfter the image would jump back to its matrix position when the 500 ms
        // animation ends. Positions are relative to that starting matrix, which is why startpos is
        // computed from current_index.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(500);
        lostand_tab_bottom_img.startAnimation(animation);//动画开始
        // The new tab turns blue before the old one turns black, and current_index is updated only
        // afterwards, because the old index is still needed here.
        titles[current].setTextColor(Color.parseColor("#00a0e9"));
        titles[current_index].setTextColor(Color.BLACK);
        current_index = current;
        if (current_index == 0) {
            activity_live_data_jiaoshidata.setVisibility(View.VISIBLE);
            activity_live_data_jiaoshihuifang.setVisibility(View.GONE);
        } else {
            activity_live_data_jiaoshidata.setVisibility(View.GONE);
            activity_live_data_jiaoshihuifang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Centres the underline under tab one. The selected-tab bitmap is decoded only to read its
     * width. For example, a 1080-pixel screen and a 200-pixel image give offset (540 - 200) / 2 -
     * 10 = 160. The matrix shifts the image by that offset, and startanim's translations start
     * from there.
     */
    private void initImageView() {
        lineWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_tag_selected).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / TAB_COUNT - lineWidth) / 2-10;
        Matrix matrix = new Matrix();// 创建一个矩阵
        matrix.postTranslate(offset, 0);// 图片默认时候的偏移位置
        lostand_tab_bottom_img.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Adapter over the HUIFANG replay array. getItem and getItemId return fixed values, so each
     * row carries its own click listener that captures its position.
     */
    class LiveDataAdapter extends BaseAdapter {
        JSONArray jsonArray;

        public LiveDataAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // The array must not be null; it is always passed from the response's HUIFANG, and a
            // missing key throws before the adapter is built.
            return jsonArray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, and the recycled view passed in is ignored.
            view = View.inflate(LiveDataActivity.this, R.layout.livedataadapter_item, null);
            TextView item_nick = (TextView) view.findViewById(R.id.curriculumlvadapter_item_nick);
            TextView item_type = (TextView) view.findViewById(R.id.curriculumlvadapter_item_type);
            CircularImage item_pic = (CircularImage) view.findViewById(R.id.curriculumlvadapter_item_pic);
            TextView item_jiaoshi = (TextView) view.findViewById(R.id.curriculumlvadapter_item_jiuaoshi);
            ImageView livedataadapter_item_play = (ImageView) view.findViewById(R.id.livedataadapter_item_play);
            TextView item_baifenbi = (TextView) view.findViewById(R.id.curriculumlvadapter_item_baifenbi);
            try {
                item_nick.setText(jsonArray.getJSONObject(i).getString("TITLE"));
                // Every row shows the course type already written into the header, so the header
                // must be filled before rows are drawn.
                item_type.setText(activity_live_data_type.getText().toString());
                item_jiaoshi.setText(jsonArray.getJSONObject(i).getString("NICK"));
                // BAIFENBI is shown with a percent sign appended, so "85" displays as "85%".
                item_baifenbi.setText(jsonArray.getJSONObject(i).getString("BAIFENBI") + "%");
                Utils.BJSloadImg(LiveDataActivity.this, jsonArray.getJSONObject(i).getString("AVATAR"), item_pic);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Uses the same purchase gate as the start button; ISYGKC is read at tap
                        // time, so a refresh after payment unlocks rows without rebuilding them.
                        if (ISYGKC==0){
                            showpaydialog();
                            return;
                        }
                        try {
                            // Only rows whose ROOMNUM is shorter than 10 characters respond; taps
                            // on other rows do nothing.
                            if (jsonArray.getJSONObject(i).getString("ROOMNUM").length() < 10) {

                                // The same comma joining as in base_livekcfind, applied to this
                                // row's AD1 to AD5.
                                String AD = "";
                                if (jsonArray.getJSONObject(i).has("AD1")
                                        && !jsonArray.getJSONObject(i).getString("AD1").equals("")) {
                                    if ("".equals("")) {
                                        AD += jsonArray.getJSONObject(i).getString("AD1");
                                    } else {
                                        AD += "," + jsonArray.getJSONObject(i).getString("AD1");
                                    }

                                }
                                if (jsonArray.getJSONObject(i).has("AD2")
                                        && !jsonArray.getJSONObject(i).getString("AD2").equals("")) {
                                    if (AD.equals("")) {
                                        AD += jsonArray.getJSONObject(i).getString("AD2");
                                    } else {
                                        AD += "," + jsonArray.getJSONObject(i).getString("AD2");
                                    }

                                }
                                if (jsonArray.getJSONObject(i).has("AD3")
                                        && !jsonArray.getJSONObject(i).getString("AD3").equals("")) {
                                    if (AD.equals("")) {
                                        AD += jsonArray.getJSONObject(i).getString("AD3");
                                    } else {
                                        AD += "," + jsonArray.getJSONObject(i).getString("AD3");
                                    }

                                }
                                if (jsonArray.getJSONObject(i).has("AD4")
                                        && !jsonArray.getJSONObject(i).getString("AD4").equals("")) {
                                    if (AD.equals("")) {
                                        AD += jsonArray.getJSONObject(i).getString("AD4");
                                    } else {
                                        AD += "," + jsonArray.getJSONObject(i).getString("AD4");
                                    }

                                }
                                if (jsonArray.getJSONObject(i).has("AD5")
                                        && !jsonArray.getJSONObject(i).getString("AD5").equals("")) {
                                    if (AD.equals("")) {
                                        AD += jsonArray.getJSONObject(i).getString("AD5");
                                    } else {
                                        AD += "," + jsonArray.getJSONObject(i).getString("AD5");
                                    }
                                }

                                // A row with YL2 opens LivebroadcastActivity in replay mode, with
                                // YL2 as the playback value; without it, a toast is shown instead.
                                if (jsonArray.getJSONObject(i).has("YL2")) {
                                    Intent intent = new Intent(LiveDataActivity.this, LivebroadcastActivity.class);
                                    intent.putExtra("LIVE_ID", jsonArray.getJSONObject(i).getString("LIVE_ID"));
                                    intent.putExtra("BOFANG", jsonArray.getJSONObject(i).getString("YL2"));
                                    intent.putExtra("TITLE", jsonArray.getJSONObject(i).getString("TITLE"));
                                    intent.putExtra("ROOMID", jsonArray.getJSONObject(i).getString("ROOMID"));
                                    intent.putExtra("AVATAR", jsonArray.getJSONObject(i).getString("AVATAR"));
                                    intent.putExtra("DURATION", jsonArray.getJSONObject(i).getString("DURATION"));
                                    intent.putExtra("type", "重播");
                                    intent.putExtra("AD", AD);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showContent(LiveDataActivity.this, "转存中.....");
                                }
                            }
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

    /**
     * Creates a reservation for the given session for the stored user. On status "200" it asks the
     * live list pager, if one is alive, to reload its list, flips the label and ISRESERVE to
     * reserved, and shows a toast. Any other status shows the server's msg.
     */
    private void base_reservecreat(String liveid) {
        String url = MouthpieceUrl.base_reservecreat;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", liveid);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---预约直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        if (LivebroadcastPager.livebroadcastpager != null) {
                            LivebroadcastPager.livebroadcastpager.base_livegetlist(LivebroadcastPager.livebroadcastpager.belongid);
                        }
                        activity_live_data_start.setText("  已预约  ");
                        ISRESERVE = "1";
                        ToastUtil.showContent(LiveDataActivity.this, "预约直播成功！");

                    } else {
                        ToastUtil.showContent(LiveDataActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-预约直播", s);
            }
        });
    }

    /**
     * Mirror of base_reservecreat against the cancel endpoint: on status "200" it refreshes the
     * pager list if present and sets ISRESERVE back to "0", so the next tap reserves again.
     */
    private void base_reservecancle(String liveid) {
        String url = MouthpieceUrl.base_reservecancle;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("liveid", liveid);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---预约直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        if (LivebroadcastPager.livebroadcastpager != null) {
                            LivebroadcastPager.livebroadcastpager.base_livegetlist(LivebroadcastPager.livebroadcastpager.belongid);
                        }
                        activity_live_data_start.setText("  预约  ");
                        ISRESERVE = "0";
                        ToastUtil.showContent(LiveDataActivity.this, "预约取消成功！");

                    } else {
                        ToastUtil.showContent(LiveDataActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-预约直播", s);
            }
        });
    }

    /**
     * Purchase prompt used by every playback path when ISYGKC is 0. The right button sends a
     * logged-out user to LoginActivity, and otherwise opens PaymentActivity with the title and
     * price read from the views, imgurl, and LIVEKCID as the course id. Those values reflect the
     * last successful detail response.
     */
    private void showpaydialog() {
        final UIAlertView delDialog = new UIAlertView(this, "温馨提示", "需购买后观看", "取消",
                "购买");
        delDialog.show();
        // Called after show(); the shown code applies it only once the dialog is on screen.
        delDialog.tvMessagecoloe();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                if (!Utils.isLogin()) {
                    LiveDataActivity.this.startActivity(new Intent(LiveDataActivity.this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(LiveDataActivity.this, PaymentActivity.class);
                intent.putExtra("type", "直播");
                intent.putExtra("title", activity_live_data_title.getText().toString());
                intent.putExtra("money", week_data_money.getText().toString());
                intent.putExtra("imgurl", imgurl);
                intent.putExtra("curriculum_id", LIVEKCID);
                startActivity(intent);
            }
        });


    }

    /**
     * Looks up playback data for a room number and, on status "200", replaces BOFANG with the
     * server's value. Any other status shows msg and leaves BOFANG at the LIVE_ID value set by
     * base_livekcfind. Network failures are only logged.
     */
    private void base_livestart2(String roomnum) {
        String url = MouthpieceUrl.base_livestart;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("roomnum", roomnum);
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---开始直播", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        BOFANG = jsonObject.getString("BOFANG");
                    } else {
                        ToastUtil.showContent(LiveDataActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-开始直播", s);
            }
        });
    }
}
