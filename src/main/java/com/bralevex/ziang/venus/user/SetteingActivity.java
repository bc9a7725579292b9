/*
 * Lets the signed-in user view and edit profile settings: onResume fills the phone, nickname,
 * avatar and sex from PreferenceUtil, and onClick routes each row to sharing, a version check, the
 * avatar picker, nickname editing, logout or an info screen. A new avatar comes either from the
 * camera, cropped into sdcardPathName + "head.jpg", or from SecondPicActivity, whose chosen paths
 * in Bimp are compressed on a background thread after onRestart and handed to the handler. Both
 * routes end in SubmitHeadPic, which uploads the file and passes the returned url to
 * base_shopinfoeditshopinfo. That method saves the avatar or nickname on the server, then in
 * preferences. Logout clears the stored user fields only after the server answers status "200".
 */
package com.bralevex.ziang.venus.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.MainActivity;
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
import com.bralevex.ziang.venus.dialog.UIAlertView;
import com.bralevex.ziang.venus.pager.UserPager;
import com.bralevex.ziang.venus.photo.SecondPicActivity;
import com.bralevex.ziang.venus.utile.Bimp;
import com.bralevex.ziang.venus.utile.FileUtils;
import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.bralevex.ziang.venus.utile.Utils;
import com.bralevex.ziang.venus.views.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetteingActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_setteing_back)
    RelativeLayout activity_setteing_back;
    @ViewInject(R.id.setteing_feedback)
    RelativeLayout setteing_feedback;
    @ViewInject(R.id.activity_setteing_versioncode)
    TextView activity_setteing_versioncode;
    @ViewInject(R.id.activity_setteing_aboutme)
    RelativeLayout activity_setteing_aboutme;
    @ViewInject(R.id.activity_setteing_nickname_tv)
    TextView activity_setteing_nickname_tv;
    @ViewInject(R.id.activity_setteing_sex_tv)
    TextView activity_setteing_sex_tv;
    @ViewInject(R.id.activity_setteing_nickname_share)
    RelativeLayout activity_setteing_nickname_share;
    @ViewInject(R.id.setteing_exit)
    TextView setteing_exit;
    @ViewInject(R.id.activity_setteing_version)
    RelativeLayout activity_setteing_version;
    @ViewInject(R.id.user_updata_nickname)
    RelativeLayout user_updata_nickname;
    @ViewInject(R.id.activity_setteing_headpic_img)
    ImageView activity_setteing_headpic_img;
    @ViewInject(R.id.activity_setteing_phone_tv)
    TextView activity_setteing_phone_tv;
    @ViewInject(R.id.activity_setteing_yhxy)
    RelativeLayout activity_setteing_yhxy;
    @ViewInject(R.id.user_updata_headimg_rl)
    RelativeLayout user_updata_headimg_rl;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the nickname
     * editor uses the bare code 5, so any new code must avoid 1 to 5.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    public static final int CROP_PHOTO = 2;// 截图
    public static final int PHOTO_REQUEST_GALLERY = 3;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 4;// 结果
    private BitmapUtils bitmapUtils;
    private Uri imageUri;
    private File imageFile;
    /**
     * Folder for head.jpg, written by the camera and the crop step, and for album uploads; the
     * trailing slash matters because "head.jpg" is appended by plain string concatenation.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    String avatar = "";
    /**
     * Set to 1 when the camera is chosen and to 0 for the album or by default; onRestart runs
     * loading only when it is 0.
     */
    int phone = 0;
    Dialog mAlertDialog;
    /**
     * Progress dialog shown during the upload and the profile edit; outside touches cannot dismiss
     * it, so each request callback must dismiss it.
     */
    HttpDialog dia;
    int type;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setteing);
        // Must run after setContentView so the annotated views can be found, and before the
        // listeners below are attached.
        ViewUtils.inject(this);

        dia = new HttpDialog(this);
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // setStatusBarColor takes effect only with this flag set, and both calls need API 21,
        // hence the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        activity_setteing_back.setOnClickListener(this);
        activity_setteing_aboutme.setOnClickListener(this);
        setteing_feedback.setOnClickListener(this);
        setteing_exit.setOnClickListener(this);
        activity_setteing_version.setOnClickListener(this);
        activity_setteing_yhxy.setOnClickListener(this);
        user_updata_headimg_rl.setOnClickListener(this);
        user_updata_nickname.setOnClickListener(this);
        activity_setteing_nickname_share.setOnClickListener(this);
        // Shows the local version name with a "V" prefix, for example "V1.2" for a version name of
        // "1.2".
        activity_setteing_versioncode.setText("V" + Utils.getLocalVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads from preferences on every resume, so values saved by the edit calls or cleared by
        // logout show up when the user returns.
        activity_setteing_phone_tv.setText(PreferenceUtil.getString("PHONE", ""));
        activity_setteing_nickname_tv.setText(PreferenceUtil.getString("USERNAME", ""));
        Utils.BJSloadImg(SetteingActivity.this, PreferenceUtil.getString("AVATAR",""),activity_setteing_headpic_img);
        // "0" shows male and "1" shows female; any other value, including an empty one, leaves the
        // label's current text unchanged.
        if(PreferenceUtil.getString("SEX","").equals("0")) {
            activity_setteing_sex_tv.setText("男");
        }else if (PreferenceUtil.getString("SEX","").equals("1")) {
            activity_setteing_sex_tv.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setteing_nickname_share:
                Utils.showShare(this);
                break;
            case R.id.activity_setteing_version:
                base_versiongetlist();
                break;
            case R.id.user_updata_headimg_rl:
                //头像
                init_upload_image_Dialog();
                break;
            case R.id.user_updata_nickname:
                // Passes the current nickname as "text" so the editor opens prefilled; request
                // code 5 is handled in onActivityResult.
                startActivityForResult(new Intent(SetteingActivity.this, UpdataTextActivity.class).putExtra("title", "昵称").putExtra("text", activity_setteing_nickname_tv.getText().toString()), 5);
                break;
            case R.id.setteing_exit:
                final UIAlertView delDialog2 = new UIAlertView(this, "温馨提示", "是否退出当前账号?", "取消", "确定");
                delDialog2.show();
                delDialog2.setClicklistener(new UIAlertView.ClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        delDialog2.dismiss();
                    }

                    @Override
                    public void doRight() {
                        // Only sends the request; the stored user data is cleared later in the
                        // success callback, not here.
                        base_memberchangestatus(PreferenceUtil.getString("USER_ID", ""));
                        delDialog2.dismiss();
                    }
                });
                break;
            case R.id.activity_setteing_aboutme:
                startActivity(new Intent(SetteingActivity.this, AboutMeActivity.class));
                break;
            case R.id.activity_setteing_yhxy:
                startActivity(new Intent(SetteingActivity.this, UserAgreementActivity.class));
                break;
            case R.id.setteing_feedback:
                startActivity(new Intent(SetteingActivity.this, FeedbackActivity.class).putExtra("id", "应用反馈"));
                break;
            case R.id.activity_setteing_back:
                finish();
                break;
        }
    }

    /**
     * 注销登陆接口
     *
     * @param memberid
     */
    private void base_memberchangestatus(final String memberid) {
        RequestParams params = new RequestParams();
        // The member id and status "0" go as query parameters alongside the Kestrel value from
        // Utils.getrandom().
        params.addQueryStringParameter("id", memberid);
        params.addQueryStringParameter("Kestrel", Utils.getrandom() + "");
        params.addQueryStringParameter("status", "0");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_memberchangestatus,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KestrelS---标记登录", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // Only status "200" clears the stored fields; any other status shows
                            // the server's "msg" and keeps the user signed in.
                            if ("200".equals(jsonObject.getString("status"))) {
                                PreferenceUtil.putString("USER_ID", "");
                                PreferenceUtil.putString("PHONE", "");
                                PreferenceUtil.putString("USER_ID", "");
                                PreferenceUtil.putString("TYPE", "");
                                PreferenceUtil.putString("YQM", "");
                                PreferenceUtil.putString("AVATAR", "");
                                PreferenceUtil.putString("SEX", "");
                                PreferenceUtil.putString("USERNAME", "");
                                // Closes this screen before the toast; the toast still uses this
                                // activity as its context.
                                finish();
                                ToastUtil.showContent(SetteingActivity.this, "退出登陆成功！");
                                // MainActivity.mainactivity is a static reference that can be
                                // null, for example when the main screen no longer exists; when
                                // present, its bottom tabs switch to home.
                                if (MainActivity.mainactivity != null) {
                                    MainActivity.mainactivity.rg_content_fragment.check(R.id.rb_bottom_home);
                                }
                            } else {
                                ToastUtil.showContent(SetteingActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failure is only logged, so the user gets no message and stays
                        // signed in.
                        Log.e("KestrelF-标记登录", msg);
                    }
                });
    }

    /**
     * 获取版本信息接口
     */
    private void base_versiongetlist() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Kestrel", Utils.getrandom() + "");
        HttpUtils http1 = new HttpUtils();
        http1.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_versiongetlist,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KestrelS---获取版本", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                // Compares the "ID" of the first entry in "date" with the local
                                // version code; for example, server ID 12 against local 11 opens
                                // the update dialog, while 11 or lower shows the up-to-date toast.
                                // A missing or empty array throws and lands in the catch below.
                                if (jsonObject.getJSONArray("date").getJSONObject(0).getInt("ID") > Utils.getVersionCode(SetteingActivity.this)) {
                                    downApk(jsonObject.getJSONArray("date").getJSONObject(0).getString("PATH"),
                                            jsonObject.getJSONArray("date").getJSONObject(0).getString("CONTENT"));
                                } else {
                                    ToastUtil.showContent(SetteingActivity.this, "当前为最新版本！");
                                }
                            } else {
                                ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("KestrelF-获取版本", msg);
                        ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                    }
                });
    }

    /**
     * HHH is shown as the update text and url is opened on tap; the version-code TextView is
     * looked up but left unset.
     */
    private void downApk(final String url, String HHH) {
        View view = View.inflate(this, R.layout.version_dialog, null);
        TextView content_version_code = (TextView) view.findViewById(R.id.content_version_code);
        TextView content_version_brief = (TextView) view.findViewById(R.id.content_version_brief);
        TextView content_version_btn = (TextView) view.findViewById(R.id.content_version_btn);
        content_version_brief.setText(HHH);
        mAlertDialog = new Dialog(SetteingActivity.this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        mAlertDialog.show();
        // The transparent background is applied after show(), once the dialog's window is in use.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content_version_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only hands the url to whichever app handles ACTION_VIEW, such as a
                // browser; the dialog stays open and now ignores outside touches.
                mAlertDialog.setCanceledOnTouchOutside(false);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    crop(data.getData());
                }
                break;
            case PHOTO_REQUEST_CAREMA:
                // 从相机返回的数据
                if (resultCode == RESULT_OK) {
                    // imageFile was set in camera() to the file the camera wrote, so this crops
                    // that photo.
                    Uri uri = Uri.fromFile(imageFile);
                    crop(uri);
                }
                break;
            case CROP_PHOTO:
                // 从剪切图片返回的数据
                if (resultCode == RESULT_OK) {
                    try {
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                // 裁剪被取消时不上传
                if (resultCode == RESULT_OK) {
                    // Shows the cropped head.jpg right away, before the upload confirms it; the
                    // crop wrote this path through the "output" extra in crop().
                    activity_setteing_headpic_img.setImageURI(Uri.fromFile(new File(sdcardPathName + "head.jpg")));
                    SubmitHeadPic(new File(sdcardPathName + "head.jpg"));
                }
                break;
            case 5:
                // Backing out of UpdataTextActivity finishes with no result intent, so data is
                // null and nothing is sent; resultCode is not checked, so any returned data is
                // treated as a new nickname.
                if (data != null) {
                    base_shopinfoeditshopinfo(data.getStringExtra("newname"), 1);
                }
                break;
        }
    }


    /**
     * 截图 试试你的头像。
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Starts the system crop action on the given uri; the result comes back under
        // PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // 图片格式
        intent.putExtra("scale", true);
        // Writes the crop to the same head.jpg the camera uses, which the PHOTO_REQUEST_CUT branch
        // then reads and uploads.
        intent.putExtra("output", Uri.fromFile(new File(sdcardPathName + "head.jpg")));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        // Putting outputFormat again replaces the value set two lines above, so this string form
        // is what the crop activity receives.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 编辑信息接口（编辑昵称或者头像）
     *
     * @param name
     */
    private void base_shopinfoeditshopinfo(final String name, final int type) {
        // The dialog opened here is dismissed in both callbacks, after success, a JSON error or a
        // network failure.
        dia.show();
        RequestParams params = new RequestParams();
        // Phone and sex always come from preferences; type 0 sends name as the new avatar with the
        // stored nickname, and type 1 sends the stored avatar with name as the new nickname. Any
        // other type sends neither field.
        params.addQueryStringParameter("phone", PreferenceUtil.getString("PHONE", ""));
        params.addQueryStringParameter("sex", PreferenceUtil.getString("SEX", ""));
        if (type == 0) {
            params.addQueryStringParameter("avatar", name);
            params.addQueryStringParameter("nick", PreferenceUtil.getString("USERNAME", ""));
        } else if (type == 1) {
            params.addQueryStringParameter("avatar", PreferenceUtil.getString("AVATAR", ""));
            params.addQueryStringParameter("nick", name);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                MouthpieceUrl.base_memberchange,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KestrelS---更新用户信息", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                // Preferences change only after the server confirms, so a failed
                                // request leaves the local values as they were.
                                if (type == 0) {
                                    PreferenceUtil.putString("AVATAR", name);
                                    Utils.BJSloadImg(SetteingActivity.this, PreferenceUtil.getString("AVATAR",""),activity_setteing_headpic_img);

                                    // Refreshes the user page through its static UserPager
                                    // instance so it shows the new avatar.
                                    UserPager.userpager.upuserdata();
                                } else if (type == 1) {
                                    PreferenceUtil.putString("USERNAME", name);
                                    activity_setteing_nickname_tv.setText(name);
                                    UserPager.userpager.upuserdata();
                                }
                                ToastUtil.showContent(SetteingActivity.this, "修改成功！");
                            } else {
                                ToastUtil.showContent(SetteingActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                        }
                        // Placed after the try/catch so the dialog closes on both the success and
                        // the JSON-error paths.
                        dia.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("KestrelF-更新用户信息", msg);
                        ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                        dia.dismiss();
                    }
                });
    }


    private void init_upload_image_Dialog() {
        actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //自定义调用相机
                        phone = 1;
                        camera();
                    }
                });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Resets the shared Bimp lists, counter and FileUtils folder before the
                        // album opens, so earlier picks are not uploaded again. The pick does not
                        // return through onActivityResult; it fills Bimp, which loading reads when
                        // this screen restarts.
                        phone = 0;
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        Bimp.max = 0;
                        Bimp.act_bool = true;
                        FileUtils.deleteDir();
                        Intent getAlbum = new Intent(SetteingActivity.this, SecondPicActivity.class);
                        getAlbum.putExtra("MaxPhotoNum", 1);
                        startActivity(getAlbum);
                    }
                });

        actionSheetDialog.show();
    }

    public void camera() {
        // mkdir creates only the last folder level, so the parent storage directory must already
        // exist.
        File file = new File(sdcardPathName);
        if (!file.exists()) {
            file.mkdir();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in a field because onActivityResult needs the same file to crop after the camera
        // returns.
        imageFile = new File(sdcardPathName, "head.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every restart while phone is 0, including the return from About or Feedback;
        // with nothing picked, Bimp.max equals the size of Bimp.drr, so a single message is sent
        // and the handler finds Bimp.bmp empty.
        if (phone == 0) {
            loading();
        }
    }

    public void loading() {
        // Compressing runs off the main thread, and results are posted to the handler. Example
        // with one picked path and Bimp.max at 0: it compresses Bimp.drr entry 0, adds the bitmap,
        // raises Bimp.max to 1 and posts; the next pass sees 1 equal to the size, posts again and
        // stops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.drr.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        try {
                            String path = Bimp.drr.get(Bimp.max);
                            System.out.println(path);
                            Bitmap bm = Bimp.compressImageFromFile(path);
                            Bimp.bmp.add(bm);
                            // Saves the bitmap under the picked file's bare name, so
                            // "/a/b/IMG_1.jpg" becomes "IMG_1".
                            FileUtils.saveBitmap(bm, "" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Advancing the counter after a failed read stops the loop from
                            // retrying the same path forever.
                            Bimp.max += 1;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and can show
     * dialogs and start the upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uploads only the first bitmap, saved under a file name built from four
                    // Utils.getstringrandom() values plus ".jpg".
                    if (Bimp.bmp.size() != 0) {
                        try {
                            File picFile = Bimp.saveFile(Bimp.bmp.get(0), sdcardPathName, Utils.getstringrandom()+Utils.getstringrandom()+Utils.getstringrandom()+Utils.getstringrandom() + ".jpg");
                            SubmitHeadPic(picFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the list makes the loop's second message a no-op, so the same
                        // picture is not uploaded twice.
                        Bimp.bmp.clear();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared Bimp state and FileUtils folder so the next screen that uses them
        // starts empty.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        Bimp.act_bool = true;
        FileUtils.deleteDir();
    }

    /**
     * 上传头像
     */
    private void SubmitHeadPic(File file) {
        // Sends the file as a multipart POST body; on status "200" the returned data.url goes to
        // base_shopinfoeditshopinfo as type 0.
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("IMAGES ", file);
        params.addBodyParameter("Kestrel", Utils.getrandom() + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                MouthpieceUrl.base_uploadimg,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("KestrelS---上传头像", responseInfo.result);
                        // Dismissed here because the follow-up edit call shows the same dialog
                        // again.
                        dia.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("200".equals(jsonObject.getString("status"))) {
                                base_shopinfoeditshopinfo(jsonObject.getJSONObject("data").getString("url"), 0);
                            } else {
                                ToastUtil.showContent(SetteingActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showContent(SetteingActivity.this, "请求异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("KestrelF-上传头像", msg);
                        // Upload failure is only logged and the dialog closed, with no message to
                        // the user.
                        dia.dismiss();
                    }
                });
    }
}
