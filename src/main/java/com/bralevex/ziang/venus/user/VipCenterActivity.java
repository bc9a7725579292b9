/*
 * Shows the signed-in user's membership level, the discount for each level and how much more
 * spending reaches the next level. onCreate sets up the window and a loading dialog and then calls
 * base_memberfind. Only when that response has status "200" does its handler call base_vipgetlist,
 * so the rule request always follows the level request. The two callbacks share state through
 * fields: VIP is set by the first response and read by the second, which fills arr for VipAdapter,
 * replaces vipmax with the rule count and works out the progress bar from XFJE and NOWXFJE.
 */
package com.bralevex.ziang.venus.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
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
import com.bralevex.ziang.venus.views.NoScrollListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterActivity extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.activity_vip_center_back)
    public RelativeLayout activity_vip_center_back;
    @ViewInject(R.id.vip_num_img)
    public TextView vip_num_img;
    @ViewInject(R.id.activity_vip_center_vipa)
    public TextView activity_vip_center_vipa;
    @ViewInject(R.id.activity_vip_center_vipb)
    public TextView activity_vip_center_vipb;
    @ViewInject(R.id.progressBar_download)
    ProgressBar progressBar_download;
    @ViewInject(R.id.activity_vip_center_cq)
    public TextView activity_vip_center_cq;
    /**
     * User's level from the first response; 0 means no level yet and picks the Lv0/Lv1 labels and
     * the first rule's threshold.
     */
    int VIP=0;
    /**
     * Number of levels; it starts at 3 and is replaced by the length of the rule list once
     * base_vipgetlist succeeds.
     */
    int vipmax=3;
    @ViewInject(R.id.activity_vip_center_lv)
    NoScrollListView activity_vip_center_lv;
    /**
     * Rule list from the second response; VipAdapter reads its length and entries, so it must be
     * assigned before the adapter is set.
     */
    JSONArray arr;
    /**
     * Amount the member has spent, read from the "member" object of the rule response.
     */
    Double XFJE=0.0;
    /**
     * Spending threshold ("TJ") the member is measured against, chosen from arr by level; stays
     * 0.0 if no rule matches.
     */
    Double NOWXFJE=0.0;
    /**
     * Loading dialog shown while each request runs and dismissed in both its success and failure
     * callbacks.
     */
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        ViewUtils.inject(this);
        Window window = getWindow();
        // Translucent status bar plus a fully transparent colour let the layout draw behind the
        // status bar; setStatusBarColor needs API 21, hence the RequiresApi mark.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        // Turning off fitsSystemWindows on the root layout stops it adding top padding for the
        // status bar.
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
        dia = new HttpDialog(this);
        // Zero dim keeps the screen from darkening behind the dialog, and outside taps cannot
        // close it mid-request.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        activity_vip_center_back.setOnClickListener(this);
        base_memberfind();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.activity_vip_center_back){
            finish();
        }
    }

    private void base_memberfind() {
        dia.show();
        RequestParams params = new RequestParams();
        // User id comes from preferences, falling back to an empty string when none is stored.
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID",""));
        params.addQueryStringParameter("Ziang",""+ Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取用户信息",responseInfo.result);
                try {
                    JSONObject itemObject = new JSONObject(responseInfo.result);
                    // Only status "200" counts as success; any other status shows the server's
                    // "msg" as a toast, and a JSON error is only printed, with the dialog
                    // dismissed afterwards in every case.
                    if("200".equals(itemObject.getString("status"))){
                        VIP=itemObject.getJSONObject("data").getInt("VIP");
                        vip_num_img.setText(itemObject.getJSONObject("data").getString("VIP"));
                        PreferenceUtil.putString("VIP", itemObject.getJSONObject("data").getInt("VIP")+"");
                        if(VIP!=0){
                            // vipmax is still its initial 3 here, because the rule list that
                            // resets it is requested only after this response; base_vipgetlist
                            // sets these labels again once the number of levels is known.
                            if(itemObject.getJSONObject("data").getInt("VIP")<vipmax){
                                // Example: VIP 2 with vipmax 3 gives labels Lv2 and Lv3.
                                activity_vip_center_vipa.setText("Lv"+itemObject.getJSONObject("data").getInt("VIP"));
                                activity_vip_center_vipb.setText("Lv"+(itemObject.getJSONObject("data").getInt("VIP")+1));
                            }else {
                                // Example: VIP 3 with vipmax 3 gives Lv2 and Lv3 and a full bar.
                                activity_vip_center_vipa.setText("Lv"+(itemObject.getJSONObject("data").getInt("VIP")-1));
                                activity_vip_center_vipb.setText("Lv"+itemObject.getJSONObject("data").getInt("VIP"));
                                progressBar_download.setProgress(100);
                            }
                        }else {
                            activity_vip_center_vipa.setText("Lv"+0);
                            activity_vip_center_vipb.setText("Lv"+1);
                            progressBar_download.setProgress(0);
                        }
                        // The rule request starts only on a successful level response, so VIP is
                        // already set when its handler runs.
                        base_vipgetlist();
                    }else{
                        ToastUtil.showContent(VipCenterActivity.this,itemObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取用户信息",s);
                ToastUtil.showContent(VipCenterActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    private void base_vipgetlist() {
        dia.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID",""));
        params.addQueryStringParameter("Ziang",""+Utils.getrandom());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_vipgetlist, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---获取VIP规则",responseInfo.result);
                try {
                    JSONObject itemObject = new JSONObject(responseInfo.result);
                    if("200".equals(itemObject.getString("status"))){
                        arr = itemObject.getJSONArray("data");
                        // The adapter is set only after arr is assigned, because getCount calls
                        // arr.length().
                        activity_vip_center_lv.setAdapter(new VipAdapter());
                        vipmax=itemObject.getJSONArray("data").length();
                        if(VIP!=0){
                            // Example: with 5 rules, VIP 5 shows Lv4 and Lv5, while VIP 3 shows
                            // Lv3 and Lv4.
                            activity_vip_center_vipa.setText("Lv"+(VIP<vipmax?VIP:VIP-1));
                            activity_vip_center_vipb.setText("Lv"+(VIP<vipmax?VIP+1:VIP));
                        }
                        XFJE=itemObject.getJSONObject("member").getDouble("XFJE");
                        // With VIP 0 the threshold is the first rule's TJ; otherwise it is the TJ
                        // of the rule after the one whose LV equals VIP, or that rule's own TJ if
                        // it is last. Example: rules LV 1, 2, 3 with TJ 100, 500, 1000 and VIP 1
                        // give NOWXFJE 500.
                        for (int i = 0; i <arr.length() ; i++) {
                            if(VIP==0){
                                NOWXFJE=arr.getJSONObject(0).getDouble("TJ");
                            }
                            else {
                                if(VIP==arr.getJSONObject(i).getInt("LV")){
                                    if (i+1<arr.length()){
                                        NOWXFJE=arr.getJSONObject(i+1).getDouble("TJ");
                                    }else {
                                        NOWXFJE=arr.getJSONObject(i).getDouble("TJ");
                                    }
                                }
                            }
                        }
                        Log.e("Ziang",XFJE+"--"+NOWXFJE);
                        // With no spending the first rule's TJ is shown as the remaining amount,
                        // printed as the raw string, and the bar stays empty.
                        if(XFJE==0){
                            activity_vip_center_cq.setText("距离下一级还需要消费"+arr.getJSONObject(0).getString("TJ")+"元");
                            progressBar_download.setProgress(0);
                        }else {
                            if(VIP<vipmax){
                                // US symbols force '.' as the decimal separator so
                                // Double.parseDouble can read the text back. Example: 500 −
                                // 123.456 formats as "376.54" and becomes 376.54.
                                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                                Double cha=Double.parseDouble(df.format((NOWXFJE-XFJE)));
                                activity_vip_center_cq.setText("距离下一级还需要消费"+cha+"元");
                                String a="" + XFJE;
                                String b="" + NOWXFJE;
                                // Percentage of the threshold reached. Example: XFJE 123.456 and
                                // NOWXFJE 500 give about 24.69, which the "0" pattern rounds to
                                // "25" and setProgress receives as 25.
                                float percent=(Float.valueOf(a)/Float.valueOf(b))*100;
                                DecimalFormat df2 = new DecimalFormat("0");
                                int percentint=Integer.valueOf(df2.format(percent)).intValue();
                                progressBar_download.setProgress(percentint);
                            }else {
                                activity_vip_center_cq.setText("已满级");
                                progressBar_download.setProgress(100);
                            }
                            Log.e("Ziang",VIP+"--000"+vipmax);
                        }

                    }else{
                        ToastUtil.showContent(VipCenterActivity.this,itemObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-获取VIP规则",s);
                ToastUtil.showContent(VipCenterActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
    /**
     * Builds one row per rule in arr, inflating a fresh vip_item layout on each call; getItem and
     * getItemId return fixed values, so callers cannot look rows up through them.
     */
    class VipAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return arr.length();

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
            View v= View.inflate(VipCenterActivity.this, R.layout.vip_item,null);
            TextView vip_item_text=(TextView) v.findViewById(R.id.vip_item_text);
            try {
                // Row text joins the rule's LV and ZK fields. Example: LV "2" and ZK "9.5" give
                // "2级会员可享9.5折".
                vip_item_text.setText(arr.getJSONObject(position).getString("LV")+"级会员可享"+arr.getJSONObject(position).getString("ZK")+"折");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
