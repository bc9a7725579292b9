/*
 * Shows the signed-in user's avatar, nickname, sex and phone from values cached in PreferenceUtil,
 * and refreshes that cache from the server once per creation. Each row starts an edit. Nickname,
 * sex and a new avatar all end in base_memberchange, which always sends avatar, nick and sex
 * together, so every change resends the other two cached values. For the avatar, a row click
 * resets the shared Bimp selection and opens SecondPicActivity; onRestart then compresses the
 * picked file on a worker thread, the handler passes the saved File to SubmitHeadPic, and the
 * returned URL goes to base_memberchange. After a successful fetch or change, the cache is written
 * and both this screen and UserPager.userpager are redrawn from it.
 */
package com.bralevex.ziang.venus.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.photo.SecondPicActivity;
import com.bralevex.ziang.venus.utile.Bimp;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.ActionSheetDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 个人资料（我的页面头部进入）
public class UserDataActivity extends AppCompatActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.user_data_back)
    RelativeLayout user_data_back;
    //头像
    @ViewInject(R.id.user_data_headimg_rl)
    RelativeLayout user_data_headimg_rl;
    @ViewInject(R.id.user_data_headimg)
    ImageView user_data_headimg;
    //昵称
    @ViewInject(R.id.user_data_nickname_rl)
    RelativeLayout user_data_nickname_rl;
    @ViewInject(R.id.user_data_nickname_tv)
    TextView user_data_nickname_tv;
    //性别
    @ViewInject(R.id.user_data_sex_rl)
    RelativeLayout user_data_sex_rl;
    @ViewInject(R.id.user_data_sex_tv)
    TextView user_data_sex_tv;
    //手机号
    @ViewInject(R.id.user_data_phone_rl)
    RelativeLayout user_data_phone_rl;
    @ViewInject(R.id.user_data_phone_tv)
    TextView user_data_phone_tv;

    private ActionSheetDialog actionSheetDialog;
    //是否正在从相册选择头像
    boolean album = false;
    /**
     * One progress dialog shared by base_memberchange and SubmitHeadPic; each callback dismisses
     * it. A dim amount of 0 leaves the screen behind it undimmed, and touches outside do not close
     * it.
     */
    HttpDialog dia;

    /**
     * setStatusBarColor below needs API level 21, which is why onCreate carries this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        // Must run after setContentView and before any injected field is used; until then every
        // @ViewInject field is null.
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar colour is drawn only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added
        // on the line before.
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        user_data_back.setOnClickListener(this);
        user_data_headimg_rl.setOnClickListener(this);
        user_data_nickname_rl.setOnClickListener(this);
        user_data_sex_rl.setOnClickListener(this);
        user_data_phone_rl.setOnClickListener(this);

        // The fetch runs once per creation; onResume meanwhile fills the rows from the cache, so
        // the screen is not blank while the request is pending.
        base_memberfind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更换手机号后返回也会刷新
        upuserdata();
        // A static reference to the profile pager. It is null when that pager does not exist, so
        // the redraw is skipped.
        if (UserPager.userpager != null) {
            UserPager.userpager.upuserdata();
        }
    }

    private void upuserdata() {
        // An empty AVATAR makes Utils.load return without touching the view, so it keeps whatever
        // image it had.
        Utils.BJSloadImg(this, PreferenceUtil.getString("AVATAR", ""), user_data_headimg);
        user_data_nickname_tv.setText(PreferenceUtil.getString("USERNAME", ""));
        user_data_phone_tv.setText(PreferenceUtil.getString("PHONE", ""));
        // SEX is stored as a string. "0" shows male, "1" shows female, and any other value,
        // including the empty default, shows not set.
        if (PreferenceUtil.getString("SEX", "").equals("0")) {
            user_data_sex_tv.setText("男");
        } else if (PreferenceUtil.getString("SEX", "").equals("1")) {
            user_data_sex_tv.setText("女");
        } else {
            user_data_sex_tv.setText("未设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_data_back:
                finish();
                break;
            case R.id.user_data_headimg_rl:
                //从相册选择头像
                album = true;
                // Clears Bimp's static selection state so the picker starts empty and a selection
                // left over from another screen is not uploaded.
                Bimp.drr.clear();
                Bimp.bmp.clear();
                Bimp.max = 0;
                Bimp.act_bool = true;
                // This is not started for a result. The chosen path comes back through Bimp.drr
                // and is read in onRestart, which the album flag gates.
                startActivity(new Intent(this, SecondPicActivity.class).putExtra("MaxPhotoNum", 1));
                break;
            case R.id.user_data_nickname_rl:
                // Passes the current nickname as the starting text. The reply arrives in
                // onActivityResult under request code 5.
                startActivityForResult(new Intent(this, UpdataTextActivity.class).putExtra("title", "昵称").putExtra("text", user_data_nickname_tv.getText().toString()), 5);
                break;
            case R.id.user_data_sex_rl:
                // A new dialog is built on each click, so items are never added twice to one
                // sheet.
                actionSheetDialog = new ActionSheetDialog(this).builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Resends the cached avatar and nickname, because
                                // base_memberchange overwrites all three fields on the server.
                                base_memberchange(PreferenceUtil.getString("AVATAR", ""), PreferenceUtil.getString("USERNAME", ""), "0");
                            }
                        });
                actionSheetDialog.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                base_memberchange(PreferenceUtil.getString("AVATAR", ""), PreferenceUtil.getString("USERNAME", ""), "1");
                            }
                        });
                actionSheetDialog.show();
                break;
            case R.id.user_data_phone_rl:
                startActivity(new Intent(this, UpdatePhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UpdataTextActivity 点提交时 resultCode 为 1，新昵称在 newname
        if (requestCode == 5 && resultCode == 1 && data != null) {
            String name = data.getStringExtra("newname");
            // Rejects a null, empty or whitespace-only name before any request is sent. A valid
            // name is trimmed, so " Ann " is saved as "Ann".
            if (name == null || name.trim().equals("")) {
                ToastUtil.showContent(this, "请输入昵称！");
                return;
            }
            base_memberchange(PreferenceUtil.getString("AVATAR", ""), name.trim(), PreferenceUtil.getString("SEX", ""));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从相册返回：压缩选中的第一张图片后上传
        if (album) {
            // The flag is cleared at once, so later restarts, such as returning from the phone
            // screen, upload nothing.
            album = false;
            // The list is empty when the user backs out of the picker without choosing, and then
            // nothing is sent.
            if (Bimp.drr.size() != 0) {
                // Only the first picked path is used; it is captured as final for the worker
                // thread.
                final String path = Bimp.drr.get(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        try {
                            // Compression and the file write run off the main thread. The name is
                            // four getstringrandom calls, which gives 16 random characters plus
                            // ".jpg" in a cache subfolder. If anything throws, obj stays null.
                            Bitmap bm = Bimp.compressImageFromFile(path);
                            message.obj = Bimp.saveFile(bm, getCacheDir().getAbsolutePath() + "/slwx/", Utils.getstringrandom() + Utils.getstringrandom() + Utils.getstringrandom() + Utils.getstringrandom() + ".jpg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The message is sent in every case, so a failure still reaches the
                        // handler, which then shows the read-failure toast.
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and may show the dialog and toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null) {
                    SubmitHeadPic((File) msg.obj);
                } else {
                    ToastUtil.showContent(UserDataActivity.this, "图片读取失败");
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared selection state when leaving, so the next screen that uses the picker
        // does not see this pick.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        Bimp.act_bool = true;
    }

    /**
     * 获取用户信息
     */
    private void base_memberfind() {
        RequestParams params = new RequestParams();
        // The id is the cached USER_ID; it is empty when no one is logged in.
        params.addQueryStringParameter("id", PreferenceUtil.getString("USER_ID", ""));
        // The random value from 0 to 99999 makes each request URL differ.
        params.addQueryStringParameter("Kestrel", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberfind, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---用户信息", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The status is compared as a string. A missing status or data key throws
                    // JSONException, which is only printed, with no toast.
                    if ("200".equals(jsonObject.getString("status"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("NICK")) {
                            PreferenceUtil.putString("USERNAME", data.getString("NICK"));
                        }
                        // An empty AVATAR from the server does not overwrite the cached one, while
                        // the other fields are written even when empty.
                        if (data.has("AVATAR") && !data.getString("AVATAR").equals("")) {
                            PreferenceUtil.putString("AVATAR", data.getString("AVATAR"));
                        }
                        if (data.has("SEX")) {
                            PreferenceUtil.putString("SEX", data.getString("SEX"));
                        }
                        if (data.has("USERNAME")) {
                            // The server's USERNAME field holds the phone number and is stored
                            // under PHONE, while NICK is stored under USERNAME.
                            PreferenceUtil.putString("PHONE", data.getString("USERNAME"));
                        }
                        if (data.has("VIP")) {
                            PreferenceUtil.putString("VIP", data.getString("VIP"));
                        }
                        upuserdata();
                        if (UserPager.userpager != null) {
                            UserPager.userpager.upuserdata();
                        }
                    } else {
                        ToastUtil.showContent(UserDataActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("KestrelF-用户信息", msg);
                ToastUtil.showContent(UserDataActivity.this, "请求异常，请稍后重试");
            }
        });
    }

    /**
     * 修改用户信息（头像、昵称、性别）
     */
    private void base_memberchange(final String avatar, final String nick, final String sex) {
        // Shown before the request. Both callbacks dismiss it, and onSuccess does so after the try
        // block, so a JSON error also closes it.
        dia.show();
        RequestParams params = new RequestParams();
        // The account is identified by the cached PHONE, not by USER_ID.
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("avatar", avatar);
        params.addQueryStringParameter("nick", nick);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("Kestrel", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchange, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---更新用户信息", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // On status 200 the cache takes the values that were sent, not anything
                        // from the response.
                        PreferenceUtil.putString("AVATAR", avatar);
                        PreferenceUtil.putString("USERNAME", nick);
                        PreferenceUtil.putString("SEX", sex);
                        upuserdata();
                        if (UserPager.userpager != null) {
                            UserPager.userpager.upuserdata();
                        }
                        ToastUtil.showContent(UserDataActivity.this, "修改成功！");
                    } else {
                        ToastUtil.showContent(UserDataActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dia.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("KestrelF-更新用户信息", msg);
                ToastUtil.showContent(UserDataActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * 上传头像，成功后保存到用户信息
     */
    private void SubmitHeadPic(File file) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("IMAGES ", file);
        params.addBodyParameter("Kestrel", Utils.getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_uploadimg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("KestrelS---上传头像", responseInfo.result);
                // Dismissed before base_memberchange, which shows the same dialog again for the
                // second request.
                dia.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("200".equals(jsonObject.getString("status"))) {
                        // The uploaded image's data.url becomes the new avatar; nickname and sex
                        // are resent from the cache. A missing data or url key lands in the catch
                        // and shows the failure toast.
                        base_memberchange(jsonObject.getJSONObject("data").getString("url"), PreferenceUtil.getString("USERNAME", ""), PreferenceUtil.getString("SEX", ""));
                    } else {
                        ToastUtil.showContent(UserDataActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(UserDataActivity.this, "头像上传失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("KestrelF-上传头像", msg);
                ToastUtil.showContent(UserDataActivity.this, "请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
