/*
 * Shows one headline's detail screen for the NEWS_ID passed in the launching Intent. onCreate sets
 * up the dialog and the status bar, then calls base_sortgetlist, which fetches the item and fills
 * in its image, title, HTML body, creation time and YL1 text. The body is rendered into
 * notice_text by RichText, and onDestroy clears RichText's state bound to this activity.
 */
package com.bralevex.ziang.venus.weekheadlines;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichType;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekHeadlinesDataActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.week_headlines_data_back)
    RelativeLayout week_headlines_data_back;

    @ViewInject(R.id.week_headlines_data_img)
    ImageView week_headlines_data_img;

    @ViewInject(R.id.week_headlines_data_title)
    TextView week_headlines_data_title;

    @ViewInject(R.id.weekheadlines_item_time)
    TextView weekheadlines_item_time;

    @ViewInject(R.id.weekheadlines_item_look)
    TextView weekheadlines_item_look;

    @ViewInject(R.id.notice_text)
    TextView notice_text;

    HttpDialog dia;

    /**
     * Needs API 21 because setStatusBarColor is called below.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_headlines_data);
        ViewUtils.inject(this);


        dia = new HttpDialog(this);
        // A dim amount of 0 leaves the screen behind the progress dialog undimmed, and outside
        // touches cannot cancel it, so it stays until a callback dismisses it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        week_headlines_data_back.setOnClickListener(this);


        base_sortgetlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week_headlines_data_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what RichText holds for this activity, which the fromHtml(...).bind(this) chain
        // in base_sortgetlist registered.
        RichText.clear(this);
    }

    /**
     * Fetches a single item by id and fills the views on success; a non-200 reply only shows the
     * server's msg as a toast, and the views keep their layout defaults.
     */
    private void base_sortgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        // The id is the NEWS_ID extra set by the list activity's item click; getStringExtra yields
        // null when the extra is absent.
        params.addQueryStringParameter("id", getIntent().getStringExtra("NEWS_ID"));


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_newsfind, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> fin) {
                Log.e("RobinS---课程详情", fin.result);
                try {
                    JSONObject json = new JSONObject(fin.result);
                    if ("200".equals(json.getString("status"))) {

                        Utils.BJSloadImg(WeekHeadlinesDataActivity.this, json.getJSONObject("data").getString("IMAGE"), week_headlines_data_img);
                        week_headlines_data_title.setText(json.getJSONObject("data").getString("TITLE"));

                        // The cache directory is initialised before fromHtml, so RichText has a
                        // place to cache images found in the HTML body.
                        RichText.initCacheDir(WeekHeadlinesDataActivity.this);
                        RichText.fromHtml(json.getJSONObject("data").getString("CONTENT"))
                                .bind(WeekHeadlinesDataActivity.this)
                                .showBorder(false)
                                .autoFix(true)
                                .type(RichType.html)
                                .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                                .into(notice_text);

                        // Shows a label prefix followed by the first ten characters of CREATED,
                        // the same cut the list rows use.
                        weekheadlines_item_time.setText("发布时间:"+json.getJSONObject("data").getString("CREATED").substring(0,10));
                        weekheadlines_item_look.setText(json.getJSONObject("data").getString("YL1"));


                    } else {
                        ToastUtil.showContent(WeekHeadlinesDataActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch, so the dialog also closes when the reply cannot be
                // parsed.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("RobinF-课程详情", msg);
                dia.dismiss();
            }
        });
    }
}
