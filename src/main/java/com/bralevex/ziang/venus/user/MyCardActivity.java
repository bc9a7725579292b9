/*
 * Shows the user's study card: the days since the account was created, and a bottom sheet that can
 * share the card, copy a download link or save the card as an image. onCreate draws the content
 * under a transparent status bar and starts base_memberfind. A successful reply fills
 * activity_my_card_tv through dateDiff and then opens the sheet. showBottomDialog builds a fresh
 * sheet on every call and copies that day count into it. A long press on the card renders it to a
 * bitmap, which saveFile writes to external storage before a media-scan broadcast.
 */
package com.bralevex.ziang.venus.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rey.material.app.BottomSheetDialog;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends AppCompatActivity implements View.OnClickListener {

    @ViewInject(R.id.about_we_back)
    RelativeLayout about_we_back;//返回按钮
    @ViewInject(R.id.about_we_share)
    RelativeLayout about_we_share;//分享图片按钮
    @ViewInject(R.id.activity_my_card_tv)
    TextView activity_my_card_tv;//在学习软件天数

    /**
     * The root of external storage with a trailing slash. saveFile writes the card here as
     * workorder.jpg, replacing the previous file each time because FileOutputStream truncates it.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/";
    /**
     * Holds the sheet most recently built by showBottomDialog. Every sheet button dismisses
     * through this field, so it always refers to the newest sheet.
     */
    public BottomSheetDialog bottomInterPasswordDialog;

    HttpDialog dia;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0);//去除黑色遮罩
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // 状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(Color.parseColor("#00000000"));
        // With FLAG_TRANSLUCENT_STATUS set, turning off fitsSystemWindows on the content root's
        // first child lets the layout extend under the status bar instead of being padded below
        // it. The null check covers an empty content view.
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }


        about_we_back.setOnClickListener(this);
        about_we_share.setOnClickListener(this);

        base_memberfind();//获取用户信息，用于显示学习天数
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_we_back://返回
                finish();
                break;
            case R.id.about_we_share://打开分享

                // Opening from the share button also reads activity_my_card_tv. Before the request
                // returns, the card shows whatever text the layout gives that view.
                showBottomDialog();
                break;
        }
    }


    /**
     * Fetches the member record by the stored USER_ID (empty when none is saved) plus a Dev value
     * from Utils.getrandom. Only a status of "200" is accepted. Any other status shows the
     * server's msg, a malformed body is only printed, and a network failure shows a generic toast.
     * In those cases the day count is never set and no sheet opens.
     */
    private void base_memberfind() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("Dev",Utils.getrandom() + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {
            //请求成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("DevS---获取用户信息", responseInfo.result);
                try {
                    JSONObject js = new JSONObject(responseInfo.result);
                    if ("200".equals(js.getString("status"))) {
                        JSONObject data = js.getJSONObject("data");
                        //创建时间
                        String created = data.getString("CREATED");

                        // CREATED and Utils.getCurrentDate2() are both parsed with the pattern
                        // given here, so the server value must use it. If either fails to parse,
                        // dateDiff returns 0 and the view shows "0".
                        activity_my_card_tv.setText(dateDiff(created, Utils.getCurrentDate2(), "yyyy-MM-dd HH:mm:ss") + "");
                        // The card copies activity_my_card_tv when it is built, so the first sheet opens once the days are known,
                        // unless the user has left already.
                        if (!isFinishing()) {
                            showBottomDialog();
                        }
                    } else {
                        ToastUtil.showContent(MyCardActivity.this, js.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("DevF-获取用户信息", msg);
                ToastUtil.showContent(MyCardActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    /**
     * Returns whole days between two timestamps, clamped for display. A full day or more returns
     * the day count, less than a day returns 1, and an end more than a day before the start
     * returns 0. Example: a 50-hour gap is 180,000,000 ms; 180,000,000 / 86,400,000 gives 2 days
     * with 7,200,000 ms (2 hours) left over, so it returns 2.
     */
    public long dateDiff(String startTime, String endTime,
                         String format) {
        // 按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        long day = 0;
        // 获得两个时间的毫秒时间差异
        try {
            diff = sd.parse(endTime).getTime()
                    - sd.parse(startTime).getTime();
            // Long division truncates toward zero. Any gap strictly between minus one and plus one
            // day, such as an end 5 hours before the start, gives day 0, which is reported as 1.
            day = diff / nd;// 计算差多少天
            // The hour, minute and second parts only feed the log line; the result depends on day
            // alone.
            long hour = diff % nd / nh;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟
            long sec = diff % nd % nh % nm / ns;// 计算差多少秒
            Log.e("Dev", "时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        if (day >= 1) {//日期>=1天
            return day;
        } else if (day == 0) {//日期=0天
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Inflates a new card view on every call and fills it from preferences, activity_my_card_tv
     * and the current date. It then wires the share, copy, close and save handlers and shows the
     * card in a new BottomSheetDialog that replaces bottomInterPasswordDialog.
     */
    private void showBottomDialog() {
        View myCardDialog = View.inflate(this, R.layout.activity_my_card_dialog, null);
        //用户名与邀请码
        TextView activity_my_card_dialog_name = (TextView) myCardDialog.findViewById(R.id.activity_my_card_dialog_name);
        //学习天数
        TextView activity_my_card_dialog_days = (TextView) myCardDialog.findViewById(R.id.activity_my_card_dialog_days);
        //年.月
        TextView activity_my_card_dialog_day01 = (TextView) myCardDialog.findViewById(R.id.activity_my_card_dialog_day01);
        //日
        TextView activity_my_card_dialog_day02 = (TextView) myCardDialog.findViewById(R.id.activity_my_card_dialog_day02);

        ImageView activity_my_card_dialog_close = (ImageView) myCardDialog.findViewById(R.id.activity_my_card_dialog_close);
        final LinearLayout activity_my_card_dialog_ll = (LinearLayout) myCardDialog.findViewById(R.id.activity_my_card_dialog_ll);
        TextView playvideo_add_close = (TextView) myCardDialog.findViewById(R.id.playvideo_add_close);
        LinearLayout wx = (LinearLayout) myCardDialog.findViewById(R.id.share_wx);
        LinearLayout qq = (LinearLayout) myCardDialog.findViewById(R.id.share_qq);
        LinearLayout wb = (LinearLayout) myCardDialog.findViewById(R.id.share_wb);
        LinearLayout downapk = (LinearLayout) myCardDialog.findViewById(R.id.share_downapk);
        //微信
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button hands the platform's NAME constant to Utils.showShareapp and
                // then closes the sheet.
                Utils.showShareapp(Wechat.NAME, MyCardActivity.this);
                bottomInterPasswordDialog.dismiss();
            }
        });
        //qq
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShareapp(QQ.NAME, MyCardActivity.this);
                bottomInterPasswordDialog.dismiss();
            }
        });
        //下载链接
        downapk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the fixed download link on the clipboard as plain text through
                // android.content.ClipboardManager.setText.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("http://www.download-site.example/download.html");
                ToastUtil.showContent(MyCardActivity.this, "已复制到剪贴板！");
                bottomInterPasswordDialog.dismiss();
            }
        });
        //微博
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showShareapp(SinaWeibo.NAME, MyCardActivity.this);
                bottomInterPasswordDialog.dismiss();
            }
        });

        // Empty strings are the defaults, so a missing USERNAME or YQM leaves a gap in the line
        // rather than failing.
        activity_my_card_dialog_name.setText("我是 " + PreferenceUtil.getString("USERNAME", "") + " 邀请码 " + PreferenceUtil.getString("YQM",""));
        // Copies the text as it is now, so a later change to activity_my_card_tv does not update a
        // sheet already on screen.
        activity_my_card_dialog_days.setText("在示例课堂已学习" + activity_my_card_tv.getText().toString() + "天");
        activity_my_card_dialog_day01.setText(Utils.getCurrentDate() + "." + Utils.getCurrentDate_MM());
        activity_my_card_dialog_day02.setText(Utils.getCurrentDate_dd() + "");
        //关闭分享图
        activity_my_card_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInterPasswordDialog.dismiss();
            }
        });
        //长按触发事件，即截图保存
        activity_my_card_dialog_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //声明一个位图（这个位图就是存储截取的布局图片）
                Bitmap bitmapView = null;
                //根据需要截取的线性布局大小建立一个空的位图
                bitmapView = Bitmap.createBitmap(activity_my_card_dialog_ll.getWidth(), activity_my_card_dialog_ll.getHeight(), Bitmap.Config.ARGB_8888);
                //根据位图大小建立位图画布，Canvas是一个2D的画布框
                Canvas mCanvasView = new Canvas(bitmapView);
                //draw到位图上
                activity_my_card_dialog_ll.draw(mCanvasView);

                //创建一个输出流
                ByteArrayOutputStream outStr = new ByteArrayOutputStream();
                //把位图以PNG格式压缩写入到outStr中
                bitmapView.compress(Bitmap.CompressFormat.PNG, 100, outStr);

                try {
                    if (bitmapView != null) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // saveFile writes the file first; the broadcast then asks the media
                        // scanner to index that file so gallery apps can list it.
                        intent.setData(Uri.fromFile(saveFile(bitmapView, sdcardPathName, "workorder.jpg")));
                        sendBroadcast(intent);
                        ToastUtil.showContent(MyCardActivity.this, "文件保存成功！");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Dev", "出错了");
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        bottomInterPasswordDialog = new BottomSheetDialog(this);
        // The sheet height comes from MainActivity.mainactivity.screenHeight. The sheet animates
        // in and out over 200 ms and is cancelable.
        bottomInterPasswordDialog.heightParam(MainActivity.mainactivity.screenHeight).contentView(myCardDialog).inDuration(200).outDuration(200).cancelable(true).show();

    }

    /*
     * 将图片保存为文件
     */

    public static File saveFile(Bitmap bm, String filePath, String fileName)
            throws IOException {
        //这是创建文件夹的
        File folder = new File(filePath);
        // mkdir creates only this one folder, not any missing parents.
        if (!folder.exists()) {
            folder.mkdir();//创建
        }
        File myCaptureFile = new File(filePath, fileName);
        // Writes a JPEG at quality 80 whatever the extension of fileName. The stream is flushed
        // and closed before the File is returned, so the bytes are written by the time the caller
        // broadcasts its URI.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        // 以JPEG格式、80的质量写入文件
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }
}
