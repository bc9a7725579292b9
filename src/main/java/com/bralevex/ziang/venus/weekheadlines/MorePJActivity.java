/*
 * Shows every review held in WeekDataActivity.weekdataactivity.assessjsonarray as one full list,
 * with a total and a star figure above it. Nothing is fetched here: onCreate and the adapter both
 * read that shared static array directly, so WeekDataActivity must have filled it before this
 * screen opens. The adapter reads the array again for every row, so the row count and the rows
 * agree as long as the array is not replaced while the list is on screen. The back control only
 * finishes the activity.
 */
package com.bralevex.ziang.venus.weekheadlines;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONException;

public class MorePJActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_more_pj_back)
    RelativeLayout activity_more_pj_back;
    @ViewInject(R.id.activity_more_pj_num)
    TextView activity_more_pj_num;
    @ViewInject(R.id.activity_more_pj_starnum)
    TextView activity_more_pj_starnum;
    @ViewInject(R.id.activity_answer_lv)
    ListView activity_answer_lv;
    HttpDialog dia;

    /**
     * setStatusBarColor exists only from API 21, and the colour only takes effect once
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why the flag is added first and the
     * method is marked LOLLIPOP.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_pj);
        // Fills the @ViewInject fields from the layout just set, so it must come after
        // setContentView and before any of those fields is used, or they stay null.
        ViewUtils.inject(this);
        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        activity_more_pj_back.setOnClickListener(this);

        // The heading counts every entry, and the list below shows them all.
        activity_more_pj_num.setText("评价(" + WeekDataActivity.weekdataactivity.assessjsonarray.length() + ")");
        // checknum adds up SCREEN values rather than counting entries: three reviews with SCREEN
        // 3, 1 and 2 give 6. An entry whose SCREEN cannot be read as an int is logged and adds
        // nothing.
        int checknum = 0;
        for (int i = 0; i < WeekDataActivity.weekdataactivity.assessjsonarray.length(); i++) {
            try {
                checknum = checknum + WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(i).getInt("SCREEN");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity_more_pj_starnum.setText("好评数：" + checknum);
        activity_answer_lv.setAdapter(new TXT03Adapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_more_pj_back:
                finish();
                break;
        }
    }

    class TXT03Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per review: this is the page behind the course page's three-review preview.
            return WeekDataActivity.weekdataactivity.assessjsonarray.length();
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
            // Each call inflates a fresh row and ignores convertView, so no visibility or image
            // state carries over from a recycled row.
            View view = View.inflate(MorePJActivity.this, R.layout.txt03adapter_item, null);
            ImageView look_item_pic = view.findViewById(R.id.look_item_pic);
            TextView look_item_username = view.findViewById(R.id.look_item_username);
            TextView comment_itme_time = view.findViewById(R.id.comment_itme_time);
            TextView comment_itme_content = view.findViewById(R.id.comment_itme_content);
            ImageView look_item_star01 = view.findViewById(R.id.look_item_star01);
            ImageView look_item_star02 = view.findViewById(R.id.look_item_star02);
            ImageView look_item_star03 = view.findViewById(R.id.look_item_star03);
            try {
                // The avatar is loaded only when the key exists; otherwise the layout's default
                // image stays in place.
                if (WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).has("AVATAR")) {
                    Utils.BJSloadImg(MorePJActivity.this, WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getString("AVATAR"), look_item_pic);
                }
                // Fields are read in order inside one try, so a missing NICK, CREATED or ASSESS
                // throws and leaves that field, the later fields and the stars at their layout
                // defaults.
                look_item_username.setText(WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getString("NICK"));
                comment_itme_time.setText(WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getString("CREATED"));
                comment_itme_content.setText(WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getString("ASSESS"));
                // SCREEN 为显示的星星数 (1-3)
                if (WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getInt("SCREEN") == 1) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.GONE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getInt("SCREEN") == 2) {
                    look_item_star01.setVisibility(View.GONE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                } else if (WeekDataActivity.weekdataactivity.assessjsonarray.getJSONObject(position).getInt("SCREEN") == 3) {
                    look_item_star01.setVisibility(View.VISIBLE);
                    look_item_star02.setVisibility(View.VISIBLE);
                    look_item_star03.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
