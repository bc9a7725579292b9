/*
 * Shows the signed-in user's submitted questions in a ListView and opens a detail screen for a
 * tapped row. onCreate injects the views, tints the status bar and calls base_wdgetlist. The GET
 * response from base_wdgetlist fills the list through MyTiWenAdapter, whose only state is the
 * parsed JSONArray. Tapping a row whose STATUS is "1" fires base_wdchange, and when that request
 * returns status 200 it reloads the whole list. Each tap also opens MyWenDaActivity with the row's
 * fields passed as Intent extras.
 */
package com.bralevex.ziang.venus.user;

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
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTiWenActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_my_ti_wen_back)
    RelativeLayout activity_my_ti_wen_back;
    @ViewInject(R.id.activity_my_ti_wen_lv)
    ListView activity_my_ti_wen_lv;
    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ti_wen);
        // This must run after setContentView so the @ViewInject fields resolve against the
        // inflated layout. Before that they are null, and the setOnClickListener call below would
        // throw.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0.0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The system-bar-backgrounds flag is required for setStatusBarColor on the next line to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_my_ti_wen_back.setOnClickListener(this);
        // This starts the first load. The list stays empty until the request callback sets an
        // adapter.
        base_wdgetlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_ti_wen_back:
                finish();
                break;
        }
    }

    /**
     * Fetches the user's question list, taking USER_ID from preferences and defaulting to an empty
     * string when it is absent. Only page 1 with a count of 10000 is ever asked for. Orin carries
     * a fresh Utils.getrandom() value on each call.
     */
    private void base_wdgetlist() {
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        p.addQueryStringParameter("count", "10000");
        p.addQueryStringParameter("page", "1");
        p.addQueryStringParameter("Orin", Utils.getrandom() + "");
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdgetlist, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrinS---直播问答", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Any other status toasts the server's msg. A body that isn't JSON, or that
                    // lacks status or data, lands in the catch, and the list keeps its previous
                    // adapter.
                    if ("200".equals(obj.getString("status"))) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // Each reload replaces the adapter rather than changing the old one, so
                        // after base_wdchange succeeds the rows are rebuilt from fresh data.
                        activity_my_ti_wen_lv.setAdapter(new MyTiWenAdapter(jsonArray));
                    } else {
                        ToastUtil.showContent(MyTiWenActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged, and the list is left as it was.
                Log.e("OrinF-直播问答", s);
            }
        });
    }

    /**
     * Reads the raw JSONArray directly. The row count is the array length, and each row pulls its
     * fields by key from jsonArray.getJSONObject(position).
     */
    class MyTiWenAdapter extends BaseAdapter {
        JSONArray jsonArray;

        public MyTiWenAdapter(JSONArray jsonArray) {
            super();
            this.jsonArray = jsonArray;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so row views are
            // never reused.
            View view = View.inflate(MyTiWenActivity.this, R.layout.mytiwenadapter_item, null);
            TextView zhibo_wenda_item_time = (TextView) view.findViewById(R.id.zhibo_wenda_item_time);
            TextView zhibo_wenda_item_wen = (TextView) view.findViewById(R.id.zhibo_wenda_item_wen);
            TextView zhibo_wenda_item_da = (TextView) view.findViewById(R.id.zhibo_wenda_item_da);
            RelativeLayout zhibo_wenda_item_darl = (RelativeLayout) view.findViewById(R.id.zhibo_wenda_item_darl);
            LinearLayout mytiwenadapter_item_tiwen = (LinearLayout) view.findViewById(R.id.mytiwenadapter_item_tiwen);
            ImageView zhibo_wenda_item_weidu = (ImageView) view.findViewById(R.id.zhibo_wenda_item_weidu);
            try {
                zhibo_wenda_item_time.setText("【" + jsonArray.getJSONObject(position).getString("TITLE") + "】");
                zhibo_wenda_item_wen.setText("我的提问：" + jsonArray.getJSONObject(position).getString("CONTENT"));
                // Rows without an ANSWER key hide the answer block instead of showing empty text.
                if (jsonArray.getJSONObject(position).has("ANSWER")) {
                    zhibo_wenda_item_da.setText(jsonArray.getJSONObject(position).getString("ANSWER"));
                } else {
                    zhibo_wenda_item_darl.setVisibility(View.GONE);
                }
                // STATUS "1" shows the zhibo_wenda_item_weidu image, and any other value hides it.
                // A missing STATUS key throws and skips the rest of this try, including setting
                // the click listener.
                if (jsonArray.getJSONObject(position).getString("STATUS").equals("1")) {
                    zhibo_wenda_item_weidu.setVisibility(View.VISIBLE);
                } else {
                    zhibo_wenda_item_weidu.setVisibility(View.GONE);
                }
                mytiwenadapter_item_tiwen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only a STATUS "1" row sends base_wdchange. The detail screen opens
                            // in the same tap regardless and does not wait for that request.
                            if (jsonArray.getJSONObject(position).getString("STATUS").equals("1")) {
                                base_wdchange(jsonArray.getJSONObject(position).getString("WD_ID"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These extras are the keys MyWenDaActivity reads. ANSWER is set to an
                        // empty string when absent because the detail screen compares it with ""
                        // to hide its answer block. If a getString throws, the extras set so far
                        // are kept and the activity still starts.
                        Intent intent = new Intent(MyTiWenActivity.this, MyWenDaActivity.class);
                        try {
                            intent.putExtra("ID", jsonArray.getJSONObject(position).getString("ID"));
                            intent.putExtra("CREATED", jsonArray.getJSONObject(position).getString("CREATED"));
                            intent.putExtra("CONTENT", jsonArray.getJSONObject(position).getString("CONTENT"));
                            intent.putExtra("TITLE", jsonArray.getJSONObject(position).getString("TITLE"));
                            intent.putExtra("WD_ID", jsonArray.getJSONObject(position).getString("WD_ID"));
                            if (jsonArray.getJSONObject(position).has("ANSWER")) {
                                intent.putExtra("ANSWER", jsonArray.getJSONObject(position).getString("ANSWER"));
                            } else {
                                intent.putExtra("ANSWER", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Sends the row's WD_ID as id to the change endpoint. A 200 status calls base_wdgetlist so the
     * list reflects the new STATUS, and any other status toasts the msg.
     */
    private void base_wdchange(String WD_ID) {
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", WD_ID);
        p.addQueryStringParameter("Orin", Utils.getrandom() + "");
        HttpUtils h = new HttpUtils();
        h.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_wdchange, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("OrinS---改状态", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if ("200".equals(obj.getString("status"))) {
                        base_wdgetlist();
                    } else {
                        ToastUtil.showContent(MyTiWenActivity.this, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged, and the list is not reloaded.
                Log.e("OrinF-改状态", s);
            }
        });
    }
}
