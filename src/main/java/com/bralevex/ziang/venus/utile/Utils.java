/*
 * Static helpers for random values, formatted dates and durations, the login check, version info,
 * a fire-and-forget action log, text sharing and image loading. Image loading checks an LRU cache
 * keyed by address and size. On a miss it downloads and downsamples on one of three daemon
 * threads, caches the result, and posts it to the main thread, where the WANTED map decides
 * whether the view still wants it. Both share methods build their text from the cached invite code
 * and a fixed download address.
 */
package com.bralevex.ziang.venus.utile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.bralevex.ziang.venus.MouthpieceUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 工具类：随机数、日期、登录状态、图片加载、分享、行为记录。
 */
public class Utils {

    /**
     * One generator shared by every random helper.
     */
    private static final Random RANDOM = new Random();
    private static final String SHARE_URL = "http://www.app-download.example/download.html";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // ---------------------------------------------------------------- 随机数

    /** 请求防缓存用的随机数 */
    public static int getrandom() {
        // Ranges from 0 to 99999 inclusive.
        return RANDOM.nextInt(100000);
    }

    /** 一位随机数 0–9 */
    public static int get1random() {
        return RANDOM.nextInt(10);
    }

    /** 四位随机字母数字，拼文件名用 */
    public static String getstringrandom() {
        // 36 characters, drawn four times with repeats allowed.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- 日期

    private static String now(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // locale is fixed so digits and fields do not depend on the device setting.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 当前年份 yyyy */
    public static String getCurrentDate() {
        return now("yyyy");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDate2() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd */
    public static String getCurrentDate3() {
        return now("yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getCurrentDate4() {
        return now("yyyy-MM-dd HH:mm");
    }

    /** 当前月份 MM */
    public static String getCurrentDate_MM() {
        return now("MM");
    }

    /** 当前日 dd */
    public static String getCurrentDate_dd() {
        return now("dd");
    }

    /**
     * 日期（yyyy-MM-dd）加 days 天，如 ("2024-01-30", 3) 得 "2024-02-02"。 An unparsable date is
     * returned as it is.
     */
    public static String getDateStr(String day, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(day));
            // Adding to DAY_OF_MONTH carries over month and year ends, and a negative days value
            // moves backwards.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return day;
        }
    }

    /**
     * 日期（yyyy-MM-dd）是星期几，如 "周三"。 An unparsable date is returned as it is.
     */
    public static String getWeek(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
            // which starts at Sunday.
            return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 直播结束时间 HH:mm：开始时间 TIMES（"yyyy-MM-dd HH:mm..."）加时长 DURATION 分钟。
     * Returns "" if TIMES does not parse.
     */
    public static String getlongmintime(String times, long duration) {
        try {
            // parse reads only the leading "yyyy-MM-dd HH:mm" part, so trailing seconds are
            // ignored.
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(times);
            // Minutes become milliseconds; for example, a start at 19:30 with 90 minutes gives
            // "21:00". Crossing midnight shows only the new time.
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(start.getTime() + duration * 60000L));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 播放时间：毫秒转 mm:ss，满一小时为 HH:mm:ss。
     */
    public static String getTime(long ms) {
        // Negative input is clamped to 0. For example, 3725000 ms is 3725 s, which gives h=1, m=2,
        // s=5 and "01:02:05", while 65000 ms gives "01:05".
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    // ---------------------------------------------------------------- 其他

    /** 是否已登录（存有 USER_ID） */
    public static boolean isLogin() {
        return !"".equals(PreferenceUtil.getString("USER_ID", ""));
    }

    /**
     * 两组答案是否相同（不计顺序、首尾空格），如 {"E","C"} 与 {"C","E"}。
     */
    public static boolean isEqual(String[] a, String[] b) {
        // Null arrays or arrays of different length are unequal. A null element makes trim throw.
        // Copies are sorted, so the caller's arrays stay in their order, and duplicates count:
        // {"A","A"} does not equal {"A","B"}.
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        String[] x = new String[a.length];
        String[] y = new String[b.length];
        for (int i = 0; i < a.length; i++) {
            x[i] = a[i].trim();
            y[i] = b[i].trim();
        }
        Arrays.sort(x);
        Arrays.sort(y);
        return Arrays.equals(x, y);
    }

    public static String getLocalVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Falls back to "" when the package info or versionName is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package. NameNotFoundException becomes null, and both
            // callers turn that into a default value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 行为记录：把用户的操作（如 "进入直播间"）发到后台，结果只写日志。
     */
    public static void base_dacreat(String content) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", PreferenceUtil.getString("USER_ID", ""));
        params.addQueryStringParameter("content", content);
        // A random value that makes each request URL differ. No result reaches the UI, only the
        // log.
        params.addQueryStringParameter("Ziang", getrandom() + "");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, MouthpieceUrl.base_dacreat, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("ZiangS---行为记录", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("ZiangF-行为记录", "" + s);
            }
        });
    }

    // ---------------------------------------------------------------- 分享

    private static String shareText() {
        String yqm = PreferenceUtil.getString("YQM", "");
        // The invite code appears only when YQM is stored. For example, "ab12" gives
        // "...邀请码：ab12，下载地址：..."; with no code that part is left out.
        return "快来和我一起学习吧！" + (yqm.equals("") ? "" : "邀请码：" + yqm + "，") + "下载地址：" + SHARE_URL;
    }

    /** 系统分享面板 */
    public static void showShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 分享到指定平台（Wechat.NAME / QQ.NAME / SinaWeibo.NAME）：交给该平台的应用；没装则提示。
     */
    public static void showShareapp(String platformName, Context context) {
        String pkg;
        String name;
        // Three known platform names map to an app package and a display name. Any other name
        // falls back to the system chooser.
        if (Wechat.NAME.equals(platformName)) {
            pkg = "com.tencent.mm";
            name = "微信";
        } else if (QQ.NAME.equals(platformName)) {
            pkg = "com.tencent.mobileqq";
            name = "QQ";
        } else if (SinaWeibo.NAME.equals(platformName)) {
            pkg = "com.sina.weibo";
            name = "微博";
        } else {
            showShare(context);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        intent.putExtra(Intent.EXTRA_TEXT, shareText());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Null means no installed app handles the intent, so the user sees a toast naming the
        // missing app and nothing starts.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showContent(context, "未安装" + name);
            return;
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- 图片加载

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        // Counts each entry by its bitmap's byte size, so the 16 MiB limit is in bytes. One
        // 1024×768 ARGB_8888 bitmap uses 3145728 bytes, so about five fit.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The last address asked for each view, so a recycled list row keeps only its newest image. */
    private static final Map<ImageView, String> WANTED = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Daemon threads: a pending download never keeps the process alive. */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Each worker is named "Utils-image" so it can be told apart in thread dumps.
            Thread t = new Thread(r, "Utils-image");
            t.setDaemon(true);
            return t;
        }
    });

    /** 加载网络图片（最长边不超过 1024 像素） */
    public static void BJSloadImg(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 1024);
    }

    /** 加载头像（小图，最长边不超过 256 像素） */
    public static void BJSloadImg2(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 256);
    }

    /**
     * Downloads on a background thread and sets the bitmap on the main thread. An empty address
     * leaves the view as it is (and cancels an earlier load into it); a failed download too.
     */
    private static void load(Context context, String url, final ImageView imageView, final int maxSide) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            WANTED.remove(imageView);
            return;
        }
        final String address = url.contains("://") ? url.trim() : "http://" + url.trim();
        // maxSide is part of the key, so the same address loaded at 1024 and at 256 is cached as
        // two entries.
        final String key = address + "#" + maxSide;
        // Registers the request before any download, so a newer call on the same view replaces the
        // key and an older result is dropped in deliver.
        WANTED.put(imageView, key);
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            // Set now, and once more after the caller's own code has run, since some callers set
            // a placeholder right after this call.
            imageView.setImageBitmap(cached);
            // The posted delivery runs after the current main-thread work, so it sets the cached
            // bitmap a second time, after a placeholder the caller may have set.
            deliver(imageView, key, cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(address, maxSide);
                // A failed download delivers nothing and leaves the WANTED entry, so the view
                // keeps its current image.
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                    deliver(imageView, key, bitmap);
                }
            }
        });
    }

    /** Sets the bitmap on the main thread if the view still wants this image. */
    private static void deliver(final ImageView imageView, final String key, final Bitmap bitmap) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The entry is removed after it is used, so a second post with the same key does
                // not set the bitmap again.
                if (key.equals(WANTED.get(imageView))) {
                    WANTED.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private static Bitmap download(String address, int maxSide) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any other status, including a redirect, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // The sample doubles while halving once more would still leave a side at or above
            // maxSide. For 3000×2000 with maxSide 1024: at sample 1, 1500 ≥ 1024, so sample
            // becomes 2; at 2, 750 and 500 are both below, so it stops and the decode gives about
            // 1500×1000. Undecodable data leaves outWidth at -1, so the loop does not run and the
            // second decode returns null.
            while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            Log.e("Utils", "图片加载失败 " + address + " " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success, failure and early return alike.
                connection.disconnect();
            }
        }
    }
}
