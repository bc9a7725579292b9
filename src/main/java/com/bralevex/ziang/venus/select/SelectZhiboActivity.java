/*
 * Lets the user pick a category in two levels and passes the chosen name to the live broadcast
 * page. On start, setLisenner prepares a loading dialog and fetches the top-level list from
 * base_sortgetlist into the ListView. It then immediately requests the children of the first
 * entry; tapping a top-level row requests that row's children instead. Both requests hit the same
 * endpoint and differ only in the id parameter. Child replies fill the GridView through
 * TwoSelectCategory; tapping a child saves its NAME under "LiveName", refreshes LivebroadcastPager
 * when an instance exists, and closes the activity.
 */
package com.bralevex.ziang.venus.select;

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
import android.widget.GridView;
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
import com.bralevex.ziang.venus.pager.LivebroadcastPager;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectZhiboActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.select_school_back)
    RelativeLayout select_school_back;
    @ViewInject(R.id.select_school_nsl)
    ListView select_school_nsl;
    @ViewInject(R.id.select_school_chilensl)
    GridView select_school_chilensl;
    @ViewInject(R.id.lostand_tab_bottom_img)
    ImageView lostand_tab_bottom_img;
    /**
     * Chooses the id that base_getstudentshopbanner sends: 0 sends 1, 1 sends city, 2 sends
     * shcool, and any other value sends no id at all.
     */
    public int current_index = 0;
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_COUNT = 3;
    private int offset = 0;
    private int lineWidth;
    /**
     * Top-level entries from the last successful reply; row clicks read NAME and SORT_ID from it
     * by position, so it must stay in step with the ListView's adapter.
     */
    JSONArray jsonarray;
    JSONArray threejsonarray;
    String city=null,cityid=null,shcool=null,shcoolid=null,shcoolxq=null,shcoolxqid=null;
    HttpDialog dia;
    ListViewRadioAdapter selectschooladapter;
    /**
     * Incremented for each child-category request; a reply is applied only if its captured number
     * still equals this field, so the most recently started request wins.
     */
    private int childRequestSeq = 0;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_zhibo);
        ViewUtils.inject(this);
        Window window = this.getWindow();
        // setStatusBarColor only takes effect with this flag set, and it needs API 21, which is
        // why onCreate carries the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));
        setLisenner();


    }

    /**
     * Must run after ViewUtils.inject because it uses the injected views, and it must create dia
     * before base_getstudentshopbanner calls show on it.
     */
    private void setLisenner() {
        dia=new HttpDialog(SelectZhiboActivity.this);
        // A dim amount of 0 leaves the screen behind the loading dialog undarkened; with
        // cancel-on-outside-touch off, the dialog stays until the code dismisses it.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        select_school_back.setOnClickListener(this);
        base_getstudentshopbanner();
        select_school_nsl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is handed to the radio adapter and the list is redrawn so
                // the new selection is shown.
                selectschooladapter.setSelection(i);
                selectschooladapter.notifyDataSetChanged();
                try {
                    city= jsonarray.getJSONObject(i).getString("NAME");
                    cityid= jsonarray.getJSONObject(i).getString("SORT_ID");
                    // The row's NAME, not its SORT_ID, is sent as the id of the child request.
                    base_goodstypegetgoodtypebyparentid(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_school_back:
                finish();
                break;
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Loads the top-level list with a random Ziang value; dia is shown first and dismissed after
     * both the success and the failure paths are handled.
     */
    private void base_getstudentshopbanner() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        if (current_index==0){
            params.addQueryStringParameter("id", "1");
        }  else  if (current_index==1){
            params.addQueryStringParameter("id", city + "");
        } else if (current_index==2){
            params.addQueryStringParameter("id", shcool + "");
        }
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---选择类目", responseInfo.result + "");
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    // Only status "200" counts as success; any other status shows the server's msg
                    // as a toast and leaves the list as it was.
                    if ("200".equals(jsonobject.getString("status"))) {
                        jsonarray = jsonobject.getJSONArray("data");
                        // A new adapter is built for each reply and row 0 is preselected, matching
                        // the children that are loaded right after for entry 0.
                        selectschooladapter =new ListViewRadioAdapter(SelectZhiboActivity.this);
                        selectschooladapter.setStr(jsonarray);
                        select_school_nsl.setAdapter(selectschooladapter);
                        selectschooladapter.setSelection(0);
                        // An empty list sends no child request, so the grid is left unchanged.
                        if (jsonarray.length()!=0) {
                            base_goodstypegetgoodtypebyparentid(jsonarray.getJSONObject(0).getString("NAME"));
                        }


                    } else {
                        ToastUtil.showContent(SelectZhiboActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(SelectZhiboActivity.this, "请求异常，请稍后重试");
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-选择类目", s);
                ToastUtil.showContent(SelectZhiboActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Loads the child categories for parent name i; seq is captured so the callback can tell
     * whether a newer request has started since this one.
     */
    private void base_goodstypegetgoodtypebyparentid(String i)  {
        final int seq = ++childRequestSeq;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Ziang", Utils.getrandom() + "");
        params.addQueryStringParameter("id", i);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_sortgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---选择二类目", responseInfo.result + "");
                // Example: tapping rows A and then B starts requests 1 and 2; if A's reply arrives
                // last, 1 != 2 and it is dropped, so the grid shows B's children.
                if (seq != childRequestSeq) {
                    return;
                }
                try {final JSONObject jsonobject = new JSONObject(responseInfo.result);

                    if ("200".equals(jsonobject.getString("status"))) {
                        // The adapter and the click listener both read the same data array from
                        // this reply, which keeps grid positions and click lookups aligned.
                        select_school_chilensl.setAdapter(new TwoSelectCategory(jsonobject.getJSONArray("data")));
                        select_school_chilensl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Log.e("Ziang", "9527");
                                try {
                                    PreferenceUtil.putString("LiveName",jsonobject.getJSONArray("data").getJSONObject(i).getString("NAME"));
                                    // livebroadcastpager is a static instance that may be null;
                                    // the preference written above records the choice either way.
                                    if(LivebroadcastPager.livebroadcastpager!=null){
                                        LivebroadcastPager.livebroadcastpager.Name=jsonobject.getJSONArray("data").getJSONObject(i).getString("NAME");
                                        LivebroadcastPager.livebroadcastpager.updata(LivebroadcastPager.livebroadcastpager.Name);
                                    }

                                    // finish is reached only if NAME could be read; a
                                    // JSONException leaves the activity open.
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        ToastUtil.showContent(SelectZhiboActivity.this, jsonobject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-选择二类目", s);
                // A failure shows a toast but does not touch dia, unlike the top-level request.
                ToastUtil.showContent(SelectZhiboActivity.this, "请求异常，请稍后重试");

            }
        });
    }
    class ViewHolder {
        private TextView select_goods_type_name;

    }

    /**
     * Grid adapter over one reply's data array; getItem returns null and getItemId returns 0, so
     * only getCount and getView carry data.
     */
    class TwoSelectCategory extends BaseAdapter {
        JSONArray datalist;
        private int lastPosition = -1;

        public TwoSelectCategory(JSONArray datalist) {
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            return datalist.length();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View blockView;
            // Standard view recycling: a new row is inflated and its TextView is kept in a
            // ViewHolder tag, while a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                blockView = LayoutInflater.from(SelectZhiboActivity.this).inflate(R.layout.select_goods_type_item, null);
                holder.select_goods_type_name = (TextView) blockView.findViewById(R.id.select_goods_type_name);
                blockView.setTag(holder);
            } else {
                blockView = convertView;
                holder = (ViewHolder) blockView.getTag();
            }

            try {
                holder.select_goods_type_name.setTextSize(15);
                holder.select_goods_type_name.setGravity(Gravity.CENTER);
                holder.select_goods_type_name.setPadding(10,20,10,20);
                // Names longer than 9 characters are shortened to their first 4 characters, an
                // ellipsis and their last 4; for example, the 10-character ABCDEFGHIJ shows as
                // ABCD...GHIJ, while a 9-character name is shown whole.
                if (  datalist.getJSONObject(position).getString("NAME").length()>9){
                    holder.select_goods_type_name.setText(datalist.getJSONObject(position).getString("NAME").substring(0,4)+"..."+datalist.getJSONObject(position).getString("NAME").substring(datalist.getJSONObject(position).getString("NAME").length()-4,datalist.getJSONObject(position).getString("NAME").length()));
                }else{
                    holder.select_goods_type_name.setText(datalist.getJSONObject(position).getString("NAME"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both branches set the color and background on every call, because recycled rows
            // would otherwise keep the style of their previous position.
            if (lastPosition == position) {
                holder.select_goods_type_name.setTextColor(Color.parseColor("#ffffff"));
                holder.select_goods_type_name.setBackgroundResource(R.drawable.button_shape_cricle_blue);
            } else {
                holder.select_goods_type_name.setTextColor(Color.parseColor("#696969"));
                holder.select_goods_type_name.setBackgroundResource(R.drawable.button_shape_half_gray_cricle);
            }

            return blockView;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
