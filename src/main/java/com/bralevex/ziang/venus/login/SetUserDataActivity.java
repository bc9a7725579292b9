/*
 * Collects a nickname, gender, optional invitation code and avatar for the account named by the
 * "phone" intent extra, then sends them to the server. The avatar comes either from the camera
 * (capture to head.jpg, system crop back into head.jpg) or from SecondPicActivity, which fills the
 * shared Bimp lists that loading and handler then process. Either way the image is uploaded first,
 * and the returned URL is kept in avatar for the later profile request. On submit, an empty code
 * goes straight to base_memberchange; a non-empty one first runs base_yqmgetlist, which may call
 * base_memberchangeyqm before base_memberchange. Every request shows dia and dismisses it in its
 * callbacks.
 */
package com.bralevex.ziang.venus.login;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.bralevex.ziang.venus.MouthpieceUrl;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.dialog.HttpDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields tagged with ViewInject are assigned by ViewUtils.inject in onCreate, so they are null
 * until that call has run.
 */
public class SetUserDataActivity extends AppCompatActivity implements View.OnClickListener{
    @ViewInject(R.id.set_user_data_back)
    public RelativeLayout set_user_data_back;
    @ViewInject(R.id.set_user_data_btn)
    public TextView set_user_data_btn;

    @ViewInject(R.id.set_user_data_invitationcode)
    public EditText set_user_data_invitationcode;

    @ViewInject(R.id.set_user_data_sexboy)
    public RadioButton set_user_data_sexboy;
    @ViewInject(R.id.set_user_data_sexgril)
    public RadioButton set_user_data_sexgril;
    @ViewInject(R.id.set_user_data_username)
    public EditText set_user_data_username;

    @ViewInject(R.id.set_user_datauser_headpic)
    public ImageView set_user_datauser_headpic;
    private ActionSheetDialog actionSheetDialog;

    private Uri imageUri;
    public static final int CROP_PHOTO = 2;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: the camera is started
     * with 1 and the crop with 4.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;
    public static final int PHOTO_REQUEST_GALLERY = 3;
    public static final int PHOTO_REQUEST_CUT = 4;
    private File imageFile;
    private BitmapUtils bitmapUtils;
    /**
     * Ends with a slash, so appending "head.jpg" by plain concatenation gives a path inside this
     * directory; camera output and crop output both use that one file.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    /**
     * Stays empty until SubmitHeadPic succeeds; base_memberchange sends whatever value it holds
     * when the submit button is pressed.
     */
    String avatar="";
    /**
     * Set to 1 when the camera is chosen and 0 when the album is chosen (0 at start); onRestart
     * reads it to decide whether to process picker results.
     */
    int phone=0;
    HttpDialog dia;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_data);
        ViewUtils.inject(this);
        dia=new HttpDialog(this);
        // No dimming, and outside touches do not close it, so it stays up until a request callback
        // calls dismiss.
        dia.getWindow().setDimAmount(0f);
        dia.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // setStatusBarColor only takes effect with this flag set, and both need API 21, which is
        // why onCreate carries the RequiresApi annotation.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#F8F8FF"));
        set_user_data_back.setOnClickListener(this);
        set_user_data_btn.setOnClickListener(this);
        set_user_datauser_headpic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_user_data_back:
                finish();
                break;
            case R.id.set_user_data_btn:
                // The nickname is required: an empty one shows a toast and returns before any
                // request or dialog.
                if(set_user_data_username.getText().toString().equals("")){
                    ToastUtil.showContent(this,"请输入昵称！");
                    return;
                }
                // A non-empty code is checked against the server list first; with an empty one,
                // base_memberchange gets the empty string as yqm.
                if(!set_user_data_invitationcode.getText().toString().equals("")) {
                    base_yqmgetlist(set_user_data_invitationcode.getText().toString());
                }else{
                    base_memberchange(set_user_data_invitationcode.getText().toString());
                }
                break;
            case R.id.set_user_datauser_headpic:
                init_upload_image_Dialog();
                break;
        }
    }
    private void init_upload_image_Dialog() {

        actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Marks the camera source so onRestart, which also runs when returning
                        // from the camera, skips loading.
                        phone=1;
                        camera();
                    }
                });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        phone=0;
                        // Resets the shared Bimp state so loading starts from index 0 over only
                        // the paths the picker is about to add; MaxPhotoNum limits that picker to
                        // one photo.
                        Bimp.drr.clear();
                        Bimp.bmp.clear();
                        Bimp.max = 0;
                        Bimp.act_bool = true;
                        FileUtils.deleteDir();
                        Intent intent = new Intent(SetUserDataActivity.this,
                                SecondPicActivity.class);
                        intent.putExtra("MaxPhotoNum",1);
                        startActivity(intent);
                    }
                });
        actionSheetDialog.show();
    }

    /**
     * Sends the profile as GET query parameters, with sex "0" when the boy button is checked and
     * "1" otherwise. Only on status "200" are the values cached in PreferenceUtil,
     * SelectTypeActivity opened, the UserPager instance refreshed and this screen finished.
     */
    private void base_memberchange(String yqm) {
        dia.show();
        final RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", getIntent().getStringExtra("phone"));
        params.addQueryStringParameter("nick", set_user_data_username.getText().toString());
        params.addQueryStringParameter("avatar", avatar);
        params.addQueryStringParameter("yqm", yqm);
        if(set_user_data_sexboy.isChecked()){
            params.addQueryStringParameter("sex", "0");
        }else{
            params.addQueryStringParameter("sex", "1");
        }
        Log.e("Tovan",PreferenceUtil.getString("PHONE",""));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchange,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TovanS---完善信息",responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if("200".equals(jsonObject.getString("status"))) {
                        if(set_user_data_sexboy.isChecked())PreferenceUtil.putString("SEX","0");
                        else PreferenceUtil.putString("SEX","1");
                        PreferenceUtil.putString("USERNAME",set_user_data_username.getText().toString());
                        PreferenceUtil.putString("AVATAR",avatar);
                        // BYQM is read from the text field, which holds the same code that was
                        // passed in as yqm.
                        PreferenceUtil.putString("BYQM",set_user_data_invitationcode.getText().toString());

                        Intent intent = new Intent(SetUserDataActivity.this, SelectTypeActivity.class);
                        startActivity(intent);
                        // UserPager.userpager is a static reference that may not exist yet, so the
                        // refresh is skipped when it is null.
                        if(UserPager.userpager!=null){
                            UserPager.userpager.upuserdata();
                        }
                        finish();
                    }else{
                        ToastUtil.showContent(SetUserDataActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the "200" and the error branch, and after a caught
                // JSONException, so the dialog closes on every success callback.
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TovanF-完善信息",s);
                ToastUtil.showContent(SetUserDataActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    public void camera() {
        // mkdir creates only the last directory level, which is enough because external storage
        // itself already exists.
        File file = new File(sdcardPathName);
        if (!file.exists()) {
            file.mkdir();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = new File(sdcardPathName, "head.jpg");
        // EXTRA_OUTPUT makes the camera write the full image to head.jpg; imageFile is kept so
        // onActivityResult can hand that same file to crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * Created on the main thread without a Looper argument, so messages from the loading thread
     * are handled on the UI thread, where the ImageView may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // loading sends a message after each processed path and one more when it
                    // finishes; clearing bmp here means the first message uploads the photo and
                    // later ones find the list empty and do nothing.
                    if (Bimp.bmp.size() != 0) {
                        set_user_datauser_headpic.setImageBitmap(Bimp.bmp.get(0));
                        try {
                             // The bitmap is written under a name made from four getstringrandom
                             // calls plus ".jpg" in sdcardPathName, and that file is what gets
                             // uploaded.
                             SubmitHeadPic(Bimp.saveFile(Bimp.bmp.get(0), sdcardPathName, Utils.getstringrandom()+Utils.getstringrandom()+Utils.getstringrandom()+Utils.getstringrandom()+".jpg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Bimp.bmp.clear();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart also runs when returning from the album picker; with phone 0 and nothing
        // picked, drr is empty and max is 0, so loading sends one message and the handler finds
        // bmp empty.
        if(phone==0)
            loading();
    }

    /**
     * A background thread walks Bimp.drr from index Bimp.max, compresses each path into a bitmap
     * added to bmp, and saves a copy through FileUtils; it stops once max equals the size of drr.
     */
    public void loading() {
        new Thread(new Runnable() {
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
                            // The saved name is the part between the last "/" and the last ".", so
                            // "/dcim/img_01.jpg" is saved as "img_01".
                            FileUtils.saveBitmap(bm, "" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The index advances even on failure, so an unreadable path is skipped
                            // instead of being retried forever.
                            Bimp.max += 1;
                        }
                    }
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp fields are static and shared with the picker screens, so they are cleared here and
        // the FileUtils directory deleted, so the next user of Bimp starts empty.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        Bimp.act_bool = true;
        FileUtils.deleteDir();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // A cancelled capture leaves nothing to crop, so only RESULT_OK goes on to crop
                // the file the camera wrote.
                if (resultCode == RESULT_OK)
                    crop(Uri.fromFile(imageFile));
                break;
            case PHOTO_REQUEST_CUT:
                if (resultCode != RESULT_OK)
                    break;
                // crop sets head.jpg as its own EXTRA_OUTPUT, so this file now holds the cropped
                // 250 by 250 image, not the raw capture.
                set_user_datauser_headpic.setImageURI(Uri.fromFile(new File(sdcardPathName + "head.jpg")));
                SubmitHeadPic(new File(sdcardPathName + "head.jpg"));
                break;
            case PHOTO_REQUEST_GALLERY:
                // Only the presence of data is checked here, not resultCode; its URI is then
                // cropped like a camera image.
                if (data != null)
                    crop(data.getData());
                break;
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * Asks the "com.android.camera.action.CROP" handler for a square, scaled 250 by 250 JPEG
     * written to head.jpg; the result returns to onActivityResult as PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdcardPathName + "head.jpg")));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // putExtra with the same key replaces the earlier value; CompressFormat.JPEG.toString() is
        // the enum name "JPEG", so the extra is unchanged.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Posts the image file as a multipart body along with a random number. On status "200" the URL
     * from data.url is kept in avatar; a server message or parse error shows a toast, and a
     * network failure is only logged.
     */
    private void SubmitHeadPic(File file) {
        dia.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("IMAGES ", file);
        params.addBodyParameter("Tovan", ""+Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, MouthpieceUrl.base_uploadimg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TovanS---上传头像",responseInfo.result);
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if("200".equals(jsonObject.getString("status"))) {
                        JSONObject json=jsonObject.getJSONObject("data");
                        avatar=json.getString("url");
                    }else{
                        ToastUtil.showContent(SetUserDataActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showContent(SetUserDataActivity.this,"头像上传失败，请稍后重试");
                }
                dia.dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TovanF-上传头像",s);
                    dia.dismiss();
            }
        });
    }

    /**
     * Fetches the code list and compares the first entry's YQM with the typed code. A 6-character
     * exact match, or a 7-character code containing it, leads to base_memberchangeyqm; any other
     * case goes straight to base_memberchange.
     */
    private void base_yqmgetlist(final String tvMessage) {
        dia.show();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("Tovan",""+Utils.getrandom());
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_yqmgetlist,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TovanS---邀请码",responseInfo.result);
                // Dismissed before parsing because the follow-up request shows the dialog again; a
                // non-"200" status only shows the message and sends nothing further.
                dia.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if("200".equals(jsonObject.getString("status"))) {
                        if(tvMessage.length()==6){
                            // A missing or empty data array throws JSONException, caught below,
                            // which ends the flow without the profile request.
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            JSONObject json=jsonArray.getJSONObject(0);
                            if(json.getString("YQM").equals(tvMessage)){
                                // The new code is the first typed character plus the stored YQM;
                                // for example, "A12345" matching the list with YQM "xyz" stored
                                // yields "Axyz".
                                base_memberchangeyqm(tvMessage.substring(0,1)+PreferenceUtil.getString("YQM",""),tvMessage);
                            }else
                                base_memberchange(tvMessage);
                        }else if(tvMessage.length()==7){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            JSONObject json=jsonArray.getJSONObject(0);
                            if(tvMessage.contains(json.getString("YQM"))){
                                // For 7 characters the first two are kept: "AB12345" containing
                                // the listed "12345" with YQM "xyz" stored yields "ABxyz".
                                base_memberchangeyqm(tvMessage.substring(0,2)+PreferenceUtil.getString("YQM",""),tvMessage);
                            }else
                                base_memberchange(tvMessage);
                        }else{
                            base_memberchange(tvMessage);
                        }
                    }else{
                        ToastUtil.showContent(SetUserDataActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TovanF-邀请码",s);
                ToastUtil.showContent(SetUserDataActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }

    /**
     * Sends the built code as yqm with an empty byqm, using the phone number stored in preferences
     * rather than the intent extra. On status "200" it continues with base_memberchange using the
     * typed code.
     */
    private void base_memberchangeyqm(final String QYM,final String tvMessage) {
        dia.show();
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",PreferenceUtil.getString("PHONE",""));
        params.addQueryStringParameter("byqm","");
        params.addQueryStringParameter("yqm",QYM);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_memberchangeyqm,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TovanS---修改邀请码",responseInfo.result);
                dia.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    if("200".equals(jsonObject.getString("status"))) {
                        base_memberchange(tvMessage);
                        // base_memberchange only queues its request and returns, so the new code
                        // is stored right away, before that request's callback runs.
                        PreferenceUtil.putString("YQM",QYM);
                    }else{
                        ToastUtil.showContent(SetUserDataActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("TovanF-修改邀请码",s);
                ToastUtil.showContent(SetUserDataActivity.this,"请求异常，请稍后重试");
                dia.dismiss();
            }
        });
    }
}
