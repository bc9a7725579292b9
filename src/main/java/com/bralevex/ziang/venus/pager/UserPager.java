/*
 * Shows the signed-in user's profile page as a fragment. It fills the avatar, nickname, phone, VIP
 * level and unread badge from stored preferences and from static MainActivity state, and opens
 * other activities when their entries are tapped. The customer-service sheet and the QR-code sheet
 * share one bottom-dialog field, and the service sheet's rows lead to a confirmation and then the
 * phone dialer. Entering an invitation code runs as a chain: a prompt (typed, or scanned with
 * CaptureActivity and returned through onActivityResult), a GET that fetches a server code, an
 * optional request that rewrites the user's own code, and a final request that submits the profile
 * with the entered code. The outcome of that chain is kept in PreferenceUtil keys rather than in
 * fields.
 */
package com.bralevex.ziang.venus.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rey.material.app.BottomSheetDialog;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.PutNoAlertView;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.user.BlanceActivity;
import com.bralevex.ziang.venus.user.BrowseActivity;
import com.bralevex.ziang.venus.user.CollectionActivity;
import com.bralevex.ziang.venus.user.CouponActivity;
import com.bralevex.ziang.venus.user.GZGZHActivity;
import com.bralevex.ziang.venus.user.IntegralActivity;
import com.bralevex.ziang.venus.user.InvitationActivity;
import com.bralevex.ziang.venus.user.JoininActivity;
import com.bralevex.ziang.venus.user.MyAppointmentActivity;
import com.bralevex.ziang.venus.user.MyCardActivity;
import com.bralevex.ziang.venus.user.MyKeChengActivity;
import com.bralevex.ziang.venus.user.MyOrderActivity;
import com.bralevex.ziang.venus.user.MyTiWenActivity;
import com.bralevex.ziang.venus.user.SetteingActivity;
import com.bralevex.ziang.venus.user.UserDataActivity;
import com.bralevex.ziang.venus.user.VipCenterActivity;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.QRCodeUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for every page entry and for the rows of the customer-service
 * sheet, so onClick tells them apart only by view id.
 */
public class UserPager extends Fragment implements View.OnClickListener{
    RelativeLayout user_joinin,user_title_rl,user_setting;
    LinearLayout user_balance;
    RelativeLayout user_Invitation;
    LinearLayout user_integral,user_orders,user_coupon;
    LinearLayout userpager_customerservice;
    /**
     * initview assigns this to the fragment itself, so code holding the static reference reaches
     * the most recently initialised page, for example to call upuserdata.
     */
    public  static UserPager userpager;
    ImageView pager_user_headpic;
    TextView user_nick;
    TextView user_info;
    RelativeLayout pager_user_gzgzh,pager_user_vip;
    TextView pager_user_vip_text;
    LinearLayout pager_user_browse,pager_user_collection;
    RelativeLayout user_pager_shoppingcar,pager_user_kecheng1,pager_user_mingpian,pager_user_wenda;
    ImageView pager_user_newsnumber,pager_user_erweima;
    /**
     * This holds the inflated root, which is kept between onCreateView calls so the layout and its
     * listeners are built only once per fragment instance.
     */
    View view;
    /**
     * This holds the current invitation-code prompt. onActivityResult writes the scanned text into
     * it, so it must be the same prompt that launched the scanner.
     */
    PutNoAlertView dialog;
    /**
     * This is the progress dialog shared by all three network requests. Each request shows it
     * before sending and dismisses it in both the success and the failure callbacks.
     */
    HttpDialog dia;
    /**
     * Whichever bottom sheet was opened last is stored here, either the QR sheet or the
     * customer-service sheet. The close and call rows dismiss this field, and those rows exist
     * only in the service sheet's layout.
     */
    public BottomSheetDialog bottomInterPasswordDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initview run only on the first call. Later calls return the same view, so
        // findViewById and setOnClickListener are not repeated.
        if (view==null){
            view = inflater.inflate(R.layout.pager_user,container,false);
            initview();
        }
        return view;
    }

    private void initview() {
        // This publishes the instance through the static field before any view work, so that
        // outside callers can refresh this page.
        this.userpager = this;
        dia = new HttpDialog(getActivity());
        // A dim amount of zero leaves the page behind the progress dialog undimmed. Because
        // touches outside do not cancel it, only the request callbacks close it.
        dia.getWindow().setDimAmount(0);
        dia.setCanceledOnTouchOutside(false);
        user_joinin = (RelativeLayout) view.findViewById(R.id.user_joinin);
        user_title_rl= (RelativeLayout) view.findViewById(R.id.user_title_rl);
        user_setting= (RelativeLayout) view.findViewById(R.id.user_setting);
        userpager_customerservice= (LinearLayout) view.findViewById(R.id.userpager_customerservice);
        user_balance = (LinearLayout) view.findViewById(R.id.user_balance);
        user_Invitation= (RelativeLayout) view.findViewById(R.id.user_Invitation);
        user_integral= (LinearLayout) view.findViewById(R.id.user_integral);
        user_orders= (LinearLayout) view.findViewById(R.id.user_orders);
        user_coupon= (LinearLayout) view.findViewById(R.id.user_coupon);
        pager_user_headpic= (ImageView) view.findViewById(R.id.pager_user_headpic);
        user_nick= (TextView) view.findViewById(R.id.user_nick);
        user_info= (TextView) view.findViewById(R.id.user_info);
        pager_user_gzgzh= (RelativeLayout) view.findViewById(R.id.pager_user_gzgzh);
        pager_user_vip= (RelativeLayout) view.findViewById(R.id.pager_user_vip);
        pager_user_browse= (LinearLayout) view.findViewById(R.id.pager_user_browse);
        pager_user_collection= (LinearLayout) view.findViewById(R.id.pager_user_collection);
        pager_user_vip_text= (TextView) view.findViewById(R.id.pager_user_vip_text);
        user_pager_shoppingcar= (RelativeLayout) view.findViewById(R.id.user_pager_shoppingcar);
        pager_user_kecheng1= (RelativeLayout) view.findViewById(R.id.pager_user_kecheng1);
        pager_user_mingpian= (RelativeLayout) view.findViewById(R.id.pager_user_mingpian);
        pager_user_wenda= (RelativeLayout) view.findViewById(R.id.pager_user_wenda);
        pager_user_newsnumber= (ImageView) view.findViewById(R.id.pager_user_newsnumber);
        pager_user_erweima= (ImageView) view.findViewById(R.id.pager_user_erweima);
        user_joinin.setOnClickListener(this);
        user_title_rl.setOnClickListener(this);
        user_setting.setOnClickListener(this);
        userpager_customerservice.setOnClickListener(this);
        user_balance.setOnClickListener(this);
        user_Invitation.setOnClickListener(this);
        user_integral.setOnClickListener(this);
        user_orders.setOnClickListener(this);
        user_coupon.setOnClickListener(this);
        pager_user_gzgzh.setOnClickListener(this);
        pager_user_vip.setOnClickListener(this);
        pager_user_browse.setOnClickListener(this);
        pager_user_collection.setOnClickListener(this);
        user_pager_shoppingcar.setOnClickListener(this);
        pager_user_kecheng1.setOnClickListener(this);
        pager_user_mingpian.setOnClickListener(this);
        pager_user_wenda.setOnClickListener(this);
        pager_user_erweima.setOnClickListener(this);
        // The header is filled from preferences as soon as the views are bound, so a freshly
        // created page already shows the stored profile.
        upuserdata();
    }
    /**
     * Renders the user's own invitation code ("YQM") as a 2000 by 2000 QR image, passing the
     * launcher icon bitmap to the generator. The image is written to a file and read back into the
     * bottom sheet.
     */
    private void showYQMDialog() {
        View yqmview = View.inflate(getContext(), R.layout.showyqmdialog_dialog, null);
        ImageView imageView = (ImageView) yqmview.findViewById(R.id.showyqmdialog_dialog_im);
        // Each call writes a new file named qr_<current millis>.jpg, so repeated taps create
        // separate files rather than overwriting one.
        String codePath = getFileRoot(getActivity()) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // The file is decoded only if the generator reports success. On failure the image view
        // stays empty, but the sheet is still shown.
        if (QRCodeUtil.createQRImage(PreferenceUtil.getString("YQM",""), 2000, 2000,  BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),codePath)) {
            Bitmap qrCodeBitmap = BitmapFactory.decodeFile(codePath);
            imageView.setImageBitmap(qrCodeBitmap);
        }
        bottomInterPasswordDialog = new BottomSheetDialog(getActivity());
        // The sheet height is taken from MainActivity's static instance, so that activity must
        // already exist when this runs.
        bottomInterPasswordDialog.heightParam(MainActivity.mainactivity.screenHeight)
                .contentView(yqmview)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();

    }

    /**
     * Uses the app-specific external files directory when storage is mounted and the directory is
     * not null. Otherwise it falls back to internal app storage, so a path is returned in both
     * cases.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Builds the customer-service sheet. Both call rows show the same number from
     * MouthpieceUrl.base_phone, and both lead to the same confirmation in onClick.
     */
    private void showBottomDialog() {
        View view1 = View.inflate(getContext(), R.layout.activity_customerservice_dialog, null);
        TextView activity_customerservice_dialog_close = (TextView) view1.findViewById(R.id.customerservice_close);
        // These two rows are stored in fields declared below the method, although onClick only
        // needs their ids.
        activity_customerservice_dialog_calla=(RelativeLayout)view1.findViewById(R.id.activity_customerservice_dialog_calla);
        activity_customerservice_dialog_callb=(RelativeLayout)view1.findViewById(R.id.activity_customerservice_dialog_callb);
        TextView activity_customerservice_dialog_calla_tv = (TextView) view1.findViewById(R.id.activity_customerservice_dialog_callatv);
        TextView activity_customerservice_dialog_callb_tv = (TextView) view1.findViewById(R.id.activity_customerservice_dialog_calltv);
        activity_customerservice_dialog_calla_tv.setText(MouthpieceUrl.base_phone);
        activity_customerservice_dialog_callb_tv.setText(MouthpieceUrl.base_phone);
        activity_customerservice_dialog_close.setOnClickListener(this);
        activity_customerservice_dialog_calla.setOnClickListener( this);
        activity_customerservice_dialog_callb.setOnClickListener( this);
        bottomInterPasswordDialog = new BottomSheetDialog(getActivity());
        bottomInterPasswordDialog.heightParam(MainActivity.mainactivity.screenHeight)
                .contentView(view1)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true)
                .show();
    }
    RelativeLayout activity_customerservice_dialog_calla,activity_customerservice_dialog_callb;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.customerservice_close:
                // The close row belongs to the service sheet, which at this point is the sheet
                // held in bottomInterPasswordDialog.
                bottomInterPasswordDialog.dismiss();
                break;
            case R.id.activity_customerservice_dialog_calla:
            case R.id.activity_customerservice_dialog_callb:
                // The sheet is dismissed before the confirmation opens, so only the alert is on
                // screen. Choosing the right-hand button opens the dialer, and the left-hand
                // button simply closes the alert.
                bottomInterPasswordDialog.dismiss();
                final UIAlertView delDialog = new UIAlertView(getActivity(), "温馨提示", "是否联系客服?", "取消", "确定");
                delDialog.show();
                delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog.dismiss();
                    }

                    @Override
                    public void doRight() {
                        call(MouthpieceUrl.base_phone);
                        delDialog.dismiss();
                    }
                });
                delDialog.tvMessagecoloe();
                break;
            case R.id.pager_user_browse:
                startActivity(new Intent(getActivity(), BrowseActivity.class));
                break;
            case R.id.pager_user_collection:
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.pager_user_erweima:
                showYQMDialog();
                break;
            case R.id.pager_user_gzgzh:
                startActivity(new Intent(getActivity(), GZGZHActivity.class));
                break;
            case R.id.pager_user_kecheng1:
                startActivity(new Intent(getActivity(), MyKeChengActivity.class));
                break;
            // An empty stored "BYQM" means no invitation code has been accepted yet, so the prompt
            // is shown. Once a code is stored, this entry opens the card page directly.
            case R.id.pager_user_mingpian:   Log.e("Dev9527", PreferenceUtil.getString("BYQM",""));
                if(PreferenceUtil.getString("BYQM","").equals("")) {
                    dialog = new PutNoAlertView(getActivity(), "请填写或扫码输入邀请码", "", "取消", "确定");
                    dialog.setClicklistener(new PutNoAlertView.ClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            dialog.dismiss();
                        }

                        @Override
                        public void doRight(String tvMessage) {
                            // Empty input shows a toast and returns before dismiss, so the prompt
                            // stays open for another try.
                            if (tvMessage.equals("")) {
                                ToastUtil.showContent(getActivity(), "请填写邀请码！");
                                return;
                            }
                            base_yqmgetlist(tvMessage);
                            dialog.dismiss();
                        }

                        @Override
                        public void doCode() {
                            // The scanner's result comes back to onActivityResult under this
                            // request code, which matches the check there.
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 61680);
                        }
                    });
                    dialog.show();
                }else {
                    startActivity(new Intent(getActivity(), MyCardActivity.class));
                }
                break;
            case R.id.pager_user_vip:
                startActivity(new Intent(getActivity(), VipCenterActivity.class));
                break;
            case R.id.pager_user_wenda:
                startActivity(new Intent(getActivity(), MyTiWenActivity.class));
                break;
            case R.id.user_Invitation:
                startActivity(new Intent(getActivity(), InvitationActivity.class));
                break;
            case R.id.user_balance:
                startActivity(new Intent(getActivity(), BlanceActivity.class));
                break;
            case R.id.user_coupon:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.user_integral:
                startActivity(new Intent(getActivity(), IntegralActivity.class));
                break;
            case R.id.user_joinin:
                startActivity(new Intent(getActivity(), JoininActivity.class));
                break;
            case R.id.user_orders:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.user_pager_shoppingcar:startActivity(new Intent(getActivity(), MyAppointmentActivity.class));
                break;
            case R.id.user_setting:
                startActivity(new Intent(getActivity(), SetteingActivity.class));
                break;
            case R.id.user_title_rl:
                startActivity(new Intent(getActivity(), UserDataActivity.class));
                break;
            case R.id.userpager_customerservice:
                showBottomDialog();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner request is handled here. Other request codes fall through after the
        // super call.
        if (requestCode == 61680){
            String result = "";
            switch (resultCode) {
                case Activity.RESULT_OK:
                    result = data.getStringExtra("SCAN_RESULT");
                    // On RESULT_OK the scanned text is pushed into the open prompt through updata,
                    // so the user can still confirm or edit it before submitting.
                    dialog.updata(result);
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancelled scan may arrive with or without an Intent. The extra is read
                    // only when one is present, and it is only logged.
                    if(data!=null){
                        result = data.getStringExtra("SCAN_RESULT");
                        Log.e("Dev",result);
                    }

                    break;
            }

        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void call(String number){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Refreshes the header from PreferenceUtil, and is public so it can be run again after the
     * stored profile changes. A missing VIP value defaults to "0" and shows "V0". A value of "3"
     * shows "V3".
     */
    public void upuserdata(){
        Utils.BJSloadImg(getActivity(), PreferenceUtil.getString("AVATAR",""),pager_user_headpic);
        user_nick.setText(PreferenceUtil.getString("USERNAME",""));
        user_info.setText(PreferenceUtil.getString("PHONE",""));
        Log.e("Dev",PreferenceUtil.getString("USERNAME",""));
        if (PreferenceUtil.getString("VIP","0").equals("0")){
            pager_user_vip_text.setText("V0");
        }else {
            pager_user_vip_text.setText("V" + PreferenceUtil.getString("VIP","0"));
        }
        // The appointment entry (user_pager_shoppingcar) is visible only when the stored "TYPE" is
        // exactly "1". Any other value, including a missing key, removes it from the layout with
        // GONE.
        if (PreferenceUtil.getString("TYPE","").equals("1")){
            user_pager_shoppingcar.setVisibility(View.VISIBLE);
        }else {
            user_pager_shoppingcar.setVisibility(View.GONE);
        }
        upUserPager();

    }
    /**
     * Shows the unread badge when MainActivity.mainactivity.weidu is non-zero and hides it
     * otherwise. It reads the static activity instance, so that instance must be set before this
     * runs.
     */
    public void upUserPager(){
        if (MainActivity.mainactivity.weidu!=0){
            pager_user_newsnumber.setVisibility(View.VISIBLE);
        }else {
            pager_user_newsnumber.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches a server invitation code and compares it with the entered one to choose the next
     * request. The outgoing query carries a "Dev" parameter built from Utils.getrandom.
     */
    private void base_yqmgetlist(final String tvMessage) {
        dia.show();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("Dev",""+ Utils.getrandom());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_yqmgetlist, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---邀请码", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any status other than "200" shows the server's "msg" as a toast, and nothing
                    // further is sent.
                    if ("200".equals(jsonObject.getString("status"))) {
                        // A 6- or 7-character code matching the server's code gets its prefix moved onto the user's own code first
                        if (tvMessage.length()==6){
                            if (jsonObject.getJSONArray("data").getJSONObject(0).getString("YQM").equals(tvMessage)){
                                base_memberchangeyqm(tvMessage.substring(0,1)+PreferenceUtil.getString("YQM",""),tvMessage);
                            }else {
                                base_memberchange(tvMessage);
                            }
                        }else if(tvMessage.length()==7){
                            // For 7 characters the server code only needs to appear inside the
                            // entered text. With entered "AB12345" and stored YQM "XY", the new
                            // code is "ABXY".
                            if (tvMessage.contains(jsonObject.getJSONArray("data").getJSONObject(0).getString("YQM"))){
                                base_memberchangeyqm(tvMessage.substring(0,2)+PreferenceUtil.getString("YQM",""),tvMessage);
                            }else {
                                base_memberchange(tvMessage);
                            }
                        }else {
                            base_memberchange(tvMessage);
                        }
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-邀请码", msg);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }
    /**
     * Submits the stored phone, nickname, avatar and sex together with the entered invitation
     * code. On status "200" it opens the card page and saves the code as "BYQM", which makes later
     * taps on the card entry skip the prompt.
     */
    private void base_memberchange(final String tvMessage) {
        dia.show();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",PreferenceUtil.getString("PHONE",""));
        params.addQueryStringParameter("nick",PreferenceUtil.getString("USERNAME",""));
        params.addQueryStringParameter("avatar",PreferenceUtil.getString("AVATAR",""));
        params.addQueryStringParameter("yqm",tvMessage);
        params.addQueryStringParameter("sex",PreferenceUtil.getString("SEX",""));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchange, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---完善信息", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {

                        // The card activity is started before "BYQM" is written. Both happen
                        // within this callback, before the page is revisited.
                        startActivity(new Intent(getActivity(), MyCardActivity.class));
                        PreferenceUtil.putString("BYQM",tvMessage);
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-完善信息", msg);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }
    /**
     * Sends the stored phone, an empty "byqm" and the rebuilt code QYM. Only a "200" response
     * moves on to base_memberchange with the originally entered code.
     */
    private void base_memberchangeyqm(final String QYM,final String tvMessage) {
        dia.show();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",PreferenceUtil.getString("PHONE",""));
        params.addQueryStringParameter("byqm","");
        params.addQueryStringParameter("yqm",QYM);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangeyqm, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---修改邀请码", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        base_memberchange(tvMessage);
                        // The rebuilt code replaces the stored "YQM" only after the server accepts
                        // it, so the QR sheet then encodes the new value.
                        PreferenceUtil.putString("YQM",QYM);
                    } else {
                        ToastUtil.showContent(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-修改邀请码", msg);
                ToastUtil.showContent(getActivity(), "请求异常，请稍后重试");
                dia.dismiss();
            }
        });

    }
}
