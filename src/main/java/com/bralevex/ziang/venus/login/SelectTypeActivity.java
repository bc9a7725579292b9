/*
 * Lets the user pick one of eight course categories from a grid and stores the pick in
 * preferences. The options, ic, ic_press, categorys and categoryids arrays are parallel and are
 * read by the same index. PayRadioAdapter draws each cell from the first three. A grid click moves
 * the adapter's selection and copies that index's category name and id into the category fields.
 * The confirm button writes both values under "category" and "categoryid", asks CurriculumPager to
 * reload if an instance exists, and closes the screen.
 */
package com.bralevex.ziang.venus.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.pager.CurriculumPager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.views.NoScrollGridView;

/**
 * 选择课程类别
 */

public class SelectTypeActivity extends AppCompatActivity implements View.OnClickListener{


    @ViewInject(R.id.select_type_back)
    public RelativeLayout select_type_back;
    @ViewInject(R.id.select_type_btn)
    public TextView select_type_btn;

    @ViewInject(R.id.yeaccount_gv)
    public NoScrollGridView yeaccount_gv;
    private PayRadioAdapter payradioadapter;

    /**
     * Grid labels; entry i pairs with ic[i], ic_press[i], categorys[i] and categoryids[i], so all
     * five arrays must keep the same length and order.
     */
    private String[] options = new String[]{ "教师类","医护培训","消防类 " ,"财会经济类","就业培训类","建筑类","k12+学历","热门证书"};
    private int[] ic = new int[] {R.mipmap.jiaoshi, R.mipmap.yihu, R.mipmap.xiaofang,R.mipmap.caiwu,R.mipmap.jiuye,R.mipmap.jianzu,R.mipmap.xueli,R.mipmap.qita };
    private int[] ic_press = new int[] {R.mipmap.jiaoshi_press, R.mipmap.yihu_press, R.mipmap.xiaofang_press,R.mipmap.caiwu_press,R.mipmap.jiuye_press,R.mipmap.jianzu_press,R.mipmap.xueli_press,R.mipmap.qita_press };

    /**
     * The first four options map to the same category name and id, so picking any of them stores
     * identical values.
     */
    private String[] categorys=new String[]{"保教知识与能力","保教知识与能力","保教知识与能力","保教知识与能力","语文（高起专）","心理咨询师专业技能三级",
            "技术实务","专业知识一（中药）"};

    private String[] categoryids=new String[]{"s1548135054819742","s1548135054819742","s1548135054819742","s1548135054819742","s1550294936146591","s1550022460407354",
            "s1548121838786319","s1550021942135776"};

    /**
     * These defaults equal entry 0 of categorys and categoryids, matching the adapter's initial
     * selection of 0, so confirming without a tap saves the first option.
     */
    String category = "保教知识与能力";
    String categoryid = "s1548135054819742";


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        ViewUtils.inject(SelectTypeActivity.this);

        // The status bar colour call exists only from Lollipop onward, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
        // Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        }


        select_type_back.setOnClickListener(SelectTypeActivity.this);

        payradioadapter = new PayRadioAdapter(this);
        // setStr must run before the adapter is attached, since getCount reads str.length.
        payradioadapter.setStr(options,ic,ic_press);
        yeaccount_gv.setAdapter(payradioadapter);
        payradioadapter.setSelection(0);
        yeaccount_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                payradioadapter.setSelection(i);
                // notifyDataSetChanged makes the grid rebind every cell, so the old highlight is
                // cleared and the new one drawn.
                payradioadapter.notifyDataSetChanged();
                category = categorys[i];
                categoryid = categoryids[i];
            }
        });


        select_type_btn.setOnClickListener(SelectTypeActivity.this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.select_type_back:

                finish();

                break;

            case R.id.select_type_btn:

                PreferenceUtil.putString("category",category);
                PreferenceUtil.putString("categoryid",categoryid);

                // The static reference is null when no CurriculumPager instance exists, and the
                // refresh is then skipped.
                if (CurriculumPager.curriculumpager!=null){
                    CurriculumPager.curriculumpager.updata();
                }

                finish();

                break;

            default:
                break;
        }
    }

    // Consume every key press, including back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because of this, the back key does not close the screen; the back view and the confirm
        // button each call finish().
        return true;
    }

    /**
     * Grid adapter that draws one cell per label and marks the single index held in lastPosition
     * with the pressed icon, blue text and a blue-bordered background.
     */
    public class PayRadioAdapter extends BaseAdapter {

        private Context mContext;
        private int lastPosition = -1;  // -1: nothing selected
        private String[] str = null;
        private int[] ic = null;
        private int[] ic_press = null;

        public PayRadioAdapter(Context context) {
            mContext = context;
        }

        public void setStr(String[] str,int[] ic,int[] ic_press){
            this.str=str;
            this.ic = ic;
            this.ic_press = ic_press;

        }

        public void setSelection(int position) {
            lastPosition = position;
        }

        @Override
        public int getCount() {
            return str.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers work with the index, not with an item object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Cells are recycled. A new view is inflated and its ViewHolder stored as the tag only
            // when none is passed in; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_gridview_radio_item, null);

                holder.textView = (TextView) convertView
                        .findViewById(R.id.textView);

                holder.gridview_radio_item_img = (ImageView) convertView
                        .findViewById(R.id.gridview_radio_item_img);

                holder.gridview_radio_item_ll = (LinearLayout) convertView
                        .findViewById(R.id.gridview_radio_item_ll);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(str[position]);

            // Both branches set text colour, icon and background, because a recycled cell may
            // still show the previous selection state.
            if (lastPosition == position) {

                holder.textView.setTextColor(Color.parseColor("#00a0e9"));

                holder.gridview_radio_item_img.setImageResource(ic_press[position]);

                holder.gridview_radio_item_ll.setBackgroundResource(R.drawable.button_shape_half_white_cricle_shank_blue);

            } else {

                holder.textView.setTextColor(Color.parseColor("#666666"));

                holder.gridview_radio_item_img.setImageResource(ic[position]);

                holder.gridview_radio_item_ll.setBackgroundResource(R.drawable.button_shape_half_white_cricle);

            }

            return convertView;
        }

        class ViewHolder {

            private TextView textView;
            private ImageView gridview_radio_item_img;
            private LinearLayout gridview_radio_item_ll;

        }
    }
}
