/*
 * Lets the user pick a product category from a three-level tree and saves the pick to preferences.
 * On start it loads the top level from MouthpieceUrl.base_sortgetlist into the left list and then
 * loads the children of the first entry. Tapping a left entry loads that entry's children instead.
 * Each child row on the right sends its own request for its grandchildren and shows them as a grid
 * of buttons inside the row. Tapping a grandchild stores its NAME and SORT_ID, asks the static
 * pager instances to refresh, and closes the screen. All three levels call the same endpoint,
 * passing the parent's NAME as "id", and share selection state through the fields city, cityid,
 * shcoolxq and shcoolxqid.
 */
package com.bralevex.ziang.venus.select;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.bralevex.ziang.venus.adapter.ListViewRadioAdapter;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.pager.CurriculumPager;
import com.bralevex.ziang.venus.pager.HomePager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.LineWrapLayout;
import com.bralevex.ziang.venus.views.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Left list with the top-level categories, filled from jsonarray through selectschooladapter.
     */
    @ViewInject(R.id.select_school_nsl)
    ListView select_school_nsl;
    /**
     * Right list; each reply for the selected top-level entry gives it a new TwoSelectCategory
     * adapter.
     */
    @ViewInject(R.id.select_school_chilensl)
    ListView select_school_chilensl;


    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;// 动画图片
    @ViewInject(R.id.select_school_back)
    RelativeLayout select_school_back;

    /**
     * Loading dialog. It is shown only around the top-level request; the second- and third-level
     * requests run without it.
     */
    HttpDialog dia;

    /**
     * Picks the "id" sent by base_getstudentshopbanner: 0 sends "1", 1 sends city, 2 sends shcool.
     */
    public int current_index = 0;
    private int offset = 0;// 1个tab页对应的横坐标
    private int lineWidth;
    private static final int TAB_COUNT = 3;
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;

    /**
     * NAME of the left entry the user last tapped. It is null until the first tap, and the
     * second-level reply handler compares against it to drop stale replies.
     */
    String city = null;
    /**
     * SORT_ID of the tapped left entry. While it is still null, the third-level handler resets the
     * left highlight to row 0.
     */
    String cityid = null;
    String shcool = null;
    String shcoolid = null;
    /**
     * NAME and SORT_ID of the third-level category. They are preloaded from the first row's first
     * grandchild and overwritten when a grandchild is tapped.
     */
    String shcoolxq = null;
    String shcoolxqid = null;

    ListViewRadioAdapter selectschooladapter;
    SVRadioAdapter svradioadapter;

    /**
     * setStatusBarColor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        ViewUtils.inject(this);
        Window window = getWindow();
        int color = Color.parseColor("#00a0e9");
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setLisenner();
    }

    private void setLisenner() {
        dia = new HttpDialog(this);
        // The dim amount of 0 turns off the shadow behind the dialog, and the dialog cannot be
        // dismissed by touching outside it.
        dia.getWindow().setDimAmount(0f);// 取消阴影效果
        dia.setCanceledOnTouchOutside(false);

        select_school_back.setOnClickListener(this);

        // The request starts before the left list has an adapter. Taps cannot arrive before then
        // because the list is empty until the reply sets the adapter.
        base_getstudentshopbanner();

        select_school_nsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight changes right away. The right-hand list changes only when the
                // reply for city arrives.
                selectschooladapter.setSelection(position);
                selectschooladapter.notifyDataSetChanged();
                try {
                    // The list position indexes straight into jsonarray, which stays valid because
                    // the adapter was built from this same array. The NAME, not the SORT_ID, is
                    // sent as the parent id.
                    city = jsonarray.getJSONObject(position).getString("NAME");
                    cityid = jsonarray.getJSONObject(position).getString("SORT_ID");
                    base_goodstypegetgoodtypebyparentid(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Top-level data from the latest reply of base_getstudentshopbanner. The left list's click
     * listener reads it.
     */
    JSONArray jsonarray;

    /**
     * Data from whichever third-level reply arrived last. Every row's reply overwrites it, so it
     * does not belong to any one row.
     */
    JSONArray threejsonarray;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_school_back:
                finish();
                break;
        }
    }

    /**
     * Loads the top-level categories into the left list and starts loading the children of the
     * first entry. Both the success and the failure path dismiss the dialog opened here.
     */
    private void base_getstudentshopbanner() {
        dia.show();
        RequestParams params = new RequestParams();
        // The "Ziang" parameter carries a fresh value from Utils.getrandom() on every request; the
        // three request methods all add it.
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        if (current_index == 0) {
            params.addQueryStringParameter("id", "1");
        } else if (current_index == 1) {
            params.addQueryStringParameter("id", "" + city);
        } else if (current_index == 2) {
            params.addQueryStringParameter("id", "" + shcool);
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---选择类目", responseInfo.result + "");
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    // status is compared as the string "200". Any other value shows the server's
                    // "msg" as a toast and leaves the lists as they were.
                    if ("200".equals(jsonobject.getString("status"))) {
                        jsonarray = jsonobject.getJSONArray("data");
                        selectschooladapter = new ListViewRadioAdapter(SelectCategoryActivity.this);
                        selectschooladapter.setStr(jsonarray);
                        select_school_nsl.setAdapter(selectschooladapter);
                        // Row 0 is highlighted to match the children loaded next. city is still
                        // null here, so the second-level handler accepts that reply.
                        selectschooladapter.setSelection(0);
                        // An empty data array gives an empty left list and sends no second-level
                        // request.
                        if (jsonarray.length() != 0) {
                            base_goodstypegetgoodtypebyparentid(jsonarray.getJSONObject(0).getString("NAME"));
                        }
                    } else {
                        ToastUtil.showContent(SelectCategoryActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(SelectCategoryActivity.this, "请求异常，请稍后重试");
                }
                // dismiss sits after the try/catch so the dialog also closes on a non-200 status
                // or when the JSON cannot be parsed.
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-选择类目", s);
                ToastUtil.showContent(SelectCategoryActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }


    /**
     * Caches the name TextView on a recycled row view so SVRadioAdapter.getView avoids
     * findViewById on reuse.
     */
    class ViewHolder {
        private TextView select_goods_type_name;
    }


    /**
     * Renders one row's grandchildren as pill buttons. A tap on a button saves it as the chosen
     * category and finishes the activity.
     */
    class SVRadioAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * -1 means no button is highlighted. getView compares it against each position.
         */
        private int lastPosition = -1;
        /**
         * Must be set through setStr before the adapter is attached, because getCount reads its
         * length.
         */
        private JSONArray str = null;

        public SVRadioAdapter(Context context) {
            mContext = context;
        }

        public void setStr(JSONArray str) {
            this.str = str;
        }

        public void setSelection(int position) {
            lastPosition = position;
        }

        @Override
        public int getCount() {
            return str.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view already holds its ViewHolder in its tag. Only a new view is inflated
            // and tagged.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_goods_type_item, null);
                viewHolder.select_goods_type_name = (TextView) convertView.findViewById(R.id.select_goods_type_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Text style, text and click listener are set on every call, so a recycled view never
            // keeps the previous item's position.
            try {
                viewHolder.select_goods_type_name.setTextSize(15);
                viewHolder.select_goods_type_name.setGravity(Gravity.CENTER);
                viewHolder.select_goods_type_name.setPadding(10, 20, 10, 20);
                // Names over 9 characters are cut to the first 4, "...", and the last 4. For
                // example, "ABCDEFGHIJKL" (12 characters) shows as "ABCD...IJKL". A 9-character
                // name is shown whole.
                if (str.getJSONObject(position).getString("NAME").length() > 9) {
                    viewHolder.select_goods_type_name.setText(str.getJSONObject(position).getString("NAME").substring(0, 4) + "..." +
                            str.getJSONObject(position).getString("NAME").substring(str.getJSONObject(position).getString("NAME").length()-4, str.getJSONObject(position).getString("NAME").length()));
                } else {
                    viewHolder.select_goods_type_name.setText(str.getJSONObject(position).getString("NAME"));
                }
                viewHolder.select_goods_type_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Ziangshcoolxq", "123456798");
                        try {
                            shcoolxq = str.getJSONObject(position).getString("NAME");
                            shcoolxqid = str.getJSONObject(position).getString("SORT_ID");
                            // The pick is written under "category" and "categoryid" before the
                            // pagers refresh, so their updata calls can read the new values.
                            PreferenceUtil.putString("category", shcoolxq);
                            PreferenceUtil.putString("categoryid", shcoolxqid);
                            // The pagers are reached through static fields, and each one is
                            // refreshed only if its instance currently exists.
                            if (CurriculumPager.curriculumpager != null)
                                CurriculumPager.curriculumpager.updata();
                            if (HomePager.homepager != null)
                                HomePager.homepager.updata();
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The colour is chosen after the try block, so a row whose JSON fails to parse still
            // gets a background.
            if (lastPosition == position) {
                viewHolder.select_goods_type_name.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.select_goods_type_name.setBackgroundResource(R.drawable.button_shape_cricle_blue);
            } else {
                viewHolder.select_goods_type_name.setTextColor(Color.parseColor("#696969"));
                viewHolder.select_goods_type_name.setBackgroundResource(R.drawable.button_shape_half_gray_cricle);
            }
            return convertView;
        }

    }

    /**
     * Loads the children of the top-level entry named id and replaces the right list with them. It
     * shows no loading dialog, and a JSON error is only logged.
     */
    private void base_goodstypegetgoodtypebyparentid(final String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("id", id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---选择二类目", responseInfo.result + "");
                // Drops replies for an entry the user has since moved away from. Example: tap "A"
                // then "B"; city becomes "B", so the reply for "A" fails the check and is ignored.
                // While city is null, as on first load, every reply is accepted.
                if (city != null && !city.equals(id)) {
                    return;
                }
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        // The reply for the selected item replaces the whole right-hand adapter; a
                        // stale one was dropped above.
                        select_school_chilensl.setAdapter(new TwoSelectCategory(jsonobject.getJSONArray("data")));
                    } else {
                        ToastUtil.showContent(SelectCategoryActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-选择二类目", s);
                ToastUtil.showContent(SelectCategoryActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    /**
     * One row per second-level category: a title plus a grid that its own third-level request
     * fills.
     */
    class TwoSelectCategory extends BaseAdapter {

        JSONArray datalist;

        public TwoSelectCategory(JSONArray datalist) {
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.length();
        }

        /**
         * No item objects or ids are exposed; rows are built straight from datalist in getView.
         */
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
            // A new view is inflated on every call instead of reusing convertView. Each call also
            // fires a fresh third-level request, so rows that are rebuilt while scrolling fetch
            // their grandchildren again.
            View mV = View.inflate(SelectCategoryActivity.this, R.layout.twoselectcategory_item, null);
            TextView twoselectcategory_item_tv = (TextView) mV.findViewById(R.id.twoselectcategory_item_tv);
            NoScrollGridView twoselectcategory_item_nsgv = (NoScrollGridView) mV.findViewById(R.id.twoselectcategory_item_nsgv);
            try {
                twoselectcategory_item_tv.setText(datalist.getJSONObject(position).getString("NAME"));
                // The grid is passed along so the reply fills the same row that asked for it.
                base_threegoodstypegetgoodtypebyparentid(position, twoselectcategory_item_nsgv, datalist.getJSONObject(position).getString("NAME"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mV;
        }
    }





    /**
     * Fetches the children of the second-level entry named id and fills the given row's grid with
     * them. position is the row's index, and only row 0 drives the default choice.
     */
    private void base_threegoodstypegetgoodtypebyparentid(final int position, final NoScrollGridView twoselectcategory_item_nsgv, String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", "" + Utils.getrandom());
        params.addQueryStringParameter("id", id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---选择三类目", responseInfo.result + "");
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonobject.getString("status"))) {
                        // An empty reply hides the grid, leaving just the row title.
                        if (0 == jsonobject.getJSONArray("data").length()) {
                            twoselectcategory_item_nsgv.setVisibility(View.GONE);
                        } else {
                            // Row 0's first grandchild becomes the current choice without a tap.
                            // It is not written to preferences until a button is tapped.
                            if(0==position){
                                shcoolxq = jsonobject.getJSONArray("data").getJSONObject(0).getString("NAME");
                                shcoolxqid = jsonobject.getJSONArray("data").getJSONObject(0).getString("SORT_ID");
                            }
                            threejsonarray = jsonobject.getJSONArray("data");
                            // svradioadapter and threejsonarray are replaced by every row's reply.
                            // The grid keeps its own adapter, so each row still shows its own
                            // data.
                            svradioadapter = new SVRadioAdapter(SelectCategoryActivity.this);
                            svradioadapter.setStr(threejsonarray);
                            twoselectcategory_item_nsgv.setAdapter(svradioadapter);
                            // cityid is null until the user taps a left entry, so this resets the
                            // left highlight only during the initial load.
                            if(0==position && cityid == null){
                                selectschooladapter.setSelection(0);
                            }
                        }
                    } else {
                        ToastUtil.showContent(SelectCategoryActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-选择三类目", s);
                ToastUtil.showContent(SelectCategoryActivity.this, "请求异常，请稍后重试");
            }
        });
    }


    /**
     * Rebuilds a wrapping layout with one TextView per entry of jsonArray. Only entry 0 of group 0
     * is drawn highlighted. A tap saves the entry like SVRadioAdapter does but refreshes only
     * CurriculumPager.
     */
    private void updata(JSONArray jsonArray, int position, LineWrapLayout zippers) {
        //     先清空所有view
        zippers.removeAllViews();
        // Views are removed first so that calling the method again for the same layout does not
        // stack duplicate buttons.
        for (int i = 0; i < jsonArray.length(); i++) {
            TextView tvaa = new TextView(SelectCategoryActivity.this);
            // An entry without NAME is still added as a button with empty text.
            try {
                tvaa.setText(jsonArray.getJSONObject(i).getString("NAME"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvaa.setTextSize(15);
            tvaa.setGravity(Gravity.CENTER);
            tvaa.setPadding(10, 20, 10, 20);
            if (0 == position && 0 == i) {
                tvaa.setTextColor(Color.parseColor("#ffffff"));
                tvaa.setBackgroundResource(R.drawable.button_shape_cricle_blue);
            } else {
                tvaa.setTextColor(Color.parseColor("#696969"));
                tvaa.setBackgroundResource(R.drawable.button_shape_half_gray_cricle);
            }
            // The loop index is copied to a final local so the click listener can capture it.
            final int finalI = i;
            tvaa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        shcoolxq = jsonArray.getJSONObject(finalI).getString("NAME");
                        shcoolxqid = jsonArray.getJSONObject(finalI).getString("SORT_ID");
                        PreferenceUtil.putString("category", shcoolxq);
                        PreferenceUtil.putString("categoryid", shcoolxqid);
                        if (CurriculumPager.curriculumpager != null)
                            CurriculumPager.curriculumpager.updata();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            zippers.addView(tvaa);
        }
    }

    /**
     * Empty implementation of the Activity callback; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
