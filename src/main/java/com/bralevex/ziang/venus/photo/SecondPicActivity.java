/*
 * A photo picker: once READ_EXTERNAL_STORAGE is granted, it reads image paths from MediaStore,
 * newest first, into a grid. A tap toggles a path in selectlist up to maxnum. "完成" appends the
 * picks to the static Bimp.drr and closes the screen. PicAdapter draws each cell's checkbox from
 * selectlist and its thumbnail from an LRU cache, starting a LoadThumb task on a miss. LoadThumb
 * fills the cache and draws only if the cell's ImageView is still tagged with the same path.
 */
package com.bralevex.ziang.venus.photo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.utile.Bimp;
import com.bralevex.ziang.venus.utile.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机中的图片，最多勾选 MaxPhotoNum 张，点“完成”把路径放进 Bimp.drr 后关闭。
 * 调用方（SetteingActivity、SetUserDataActivity、UserDataActivity）在 onRestart 中读取 Bimp.drr。
 */
public class SecondPicActivity extends AppCompatActivity implements View.OnClickListener {

    //返回
    @ViewInject(R.id.second_pic_back)
    RelativeLayout second_pic_back;
    //完成
    @ViewInject(R.id.second_pic_finish)
    TextView second_pic_finish;
    //图片
    @ViewInject(R.id.second_pic_gv)
    GridView second_pic_gv;
    //没有图片
    @ViewInject(R.id.second_pic_empty)
    TextView second_pic_empty;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's storage
     * request.
     */
    private static final int REQUEST_CODE_READ = 1;
    //最多可选张数
    int maxnum;
    //相册中的全部图片路径
    List<String> piclist = new ArrayList<>();
    //已选图片路径
    List<String> selectlist = new ArrayList<>();
    PicAdapter adapter;
    //缩略图缓存（按KB计）
    LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    /**
     * setStatusBarColor below exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_pic);
        ViewUtils.inject(this);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00a0e9"));

        // 已有的图片也算在上限里
        maxnum = getIntent().getIntExtra("MaxPhotoNum", 1) - Bimp.drr.size();
        if (maxnum < 1) {
            maxnum = 1;
        }

        second_pic_back.setOnClickListener(this);
        second_pic_finish.setOnClickListener(this);
        adapter = new PicAdapter();
        second_pic_gv.setAdapter(adapter);
        second_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting is allowed even at the limit; only adding a new path is refused once
                // selectlist holds maxnum paths.
                String path = piclist.get(position);
                if (selectlist.contains(path)) {
                    selectlist.remove(path);
                } else if (selectlist.size() >= maxnum) {
                    ToastUtil.showContent(SecondPicActivity.this, "最多选择" + maxnum + "张图片");
                    return;
                } else {
                    selectlist.add(path);
                }
                adapter.notifyDataSetChanged();
                upfinish();
            }
        });
        // Shows "完成(0/maxnum)" before anything is picked.
        upfinish();

        // Without the permission, loading waits for the user's answer in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadpic();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ) {
            // An empty grantResults, as when the request is cancelled, is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadpic();
            } else {
                ToastUtil.showContent(this, "没有读取相册的权限");
                second_pic_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查询手机中的图片，最新的在前
     */
    private void loadpic() {
        piclist.clear();
        Cursor cursor = null;
        try {
            // Only the file path column is read, newest first. Rows with a null path or a file
            // that no longer exists are skipped.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        piclist.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the query succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even after a failed query, so the grid empties and the empty hint appears.
        adapter.notifyDataSetChanged();
        second_pic_empty.setVisibility(piclist.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void upfinish() {
        second_pic_finish.setText("完成(" + selectlist.size() + "/" + maxnum + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.second_pic_back:
                finish();
                break;
            case R.id.second_pic_finish:
                // With nothing picked, Bimp.drr is left unchanged and the screen stays open.
                if (selectlist.size() == 0) {
                    ToastUtil.showContent(this, "请选择图片");
                    return;
                }
                // The picks are appended to what Bimp.drr already holds, never replacing it.
                Bimp.drr.addAll(selectlist);
                finish();
                break;
        }
    }

    class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return piclist.size();
        }

        @Override
        public Object getItem(int i) {
            return piclist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells keep their old state, so the checkbox, tag and image below are reset
            // for every position.
            if (convertView == null) {
                convertView = View.inflate(SecondPicActivity.this, R.layout.second_pic_item, null);
            }
            ImageView second_pic_item_img = (ImageView) convertView.findViewById(R.id.second_pic_item_img);
            CheckBox second_pic_item_check = (CheckBox) convertView.findViewById(R.id.second_pic_item_check);
            String path = piclist.get(position);
            second_pic_item_check.setChecked(selectlist.contains(path));
            // The tag records which path this cell now shows; LoadThumb compares against it before
            // drawing.
            second_pic_item_img.setTag(path);
            Bitmap bitmap = cache.get(path);
            if (bitmap != null) {
                second_pic_item_img.setImageBitmap(bitmap);
            } else {
                // The old picture is cleared at once. Every cache miss starts a new task, even if
                // another task for the same path is still running.
                second_pic_item_img.setImageBitmap(null);
                new LoadThumb(second_pic_item_img, path).execute();
            }
            return convertView;
        }
    }

    /**
     * 后台解码缩略图，行被复用时不再显示旧图
     */
    class LoadThumb extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;
        String path;

        LoadThumb(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while halving again still leaves both sides at least 200.
            // Example: 1600×1200 goes 1, 2, 4 and stops because 1200/8 is 150, so it decodes at
            // 400×300. Unreadable bounds leave the sample at 1.
            while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
                sample = sample * 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A file that cannot be decoded is not cached, and its cell stays blank.
            if (bitmap == null) {
                return;
            }
            cache.put(path, bitmap);
            // A reused cell may now be tagged with another path; in that case the bitmap is only
            // cached and not drawn.
            if (path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
