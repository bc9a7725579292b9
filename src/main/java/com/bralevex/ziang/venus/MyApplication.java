/*
 * Sets up process-wide state when the app starts: it initializes the sharing, live video, logging
 * and push SDKs, then the preference store, a VM policy and a listener for foreground and
 * background switches. It keeps the application context and the device Android ID in static fields
 * for other code to read. It also holds a shared list and a single selected Bluetooth GATT
 * characteristic, which other components set and read through this instance.
 */
package com.bralevex.ziang.venus;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.logging.LogHelper;
import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.mob.MobSDK;
import com.bralevex.ziang.venus.utile.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    public static String Android_ID;                                        //设备唯一标识 Android_ID
    /**
     * Final, so the list reference never changes; setCharacteristics refills it in place, and a
     * list obtained earlier from getCharacteristics sees the new contents.
     */
    private final List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
    public PreferenceUtil preferenceUtil = new PreferenceUtil();
    private BluetoothGattCharacteristic characteristic;
    private static Context context;

    public List<BluetoothGattCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<BluetoothGattCharacteristic> characteristic) {
        // Clearing before adding makes this a full replacement rather than an append.
        characteristics.clear();
        characteristics.addAll(characteristic);
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic){
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic(){
        return characteristic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);//引用分享第三方聚合平台
        DWLiveEngine.init(this);//CC视频直播
        LogHelper.getInstance().init(getApplicationContext(), true, null);
        DWPushEngine.init(this, false, true);
        //获取全局context
        context = getApplicationContext();

        // Must run before the foreground callback below, which reads through the static
        // PreferenceUtil.getString.
        preferenceUtil.init(getApplicationContext(),"Z_classmateP");
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty builder yields a policy with no checks or penalties, so on API 24 and later
            // this replaces any VM policy set before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //注册应用前后台切换监听
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.e("Ziang","前台");
                // Returns an empty string when no user ID has been stored.
                String USRID = PreferenceUtil.getString("USER_ID","");
                if (!USRID.equals("")){
                }
            }

            @Override
            public void onBack() {
                Log.e("Ziang","后台");
            }
        });

        // Set last in onCreate, so Android_ID stays null until this runs.
        Android_ID = getAndroidId();
        Log.e("Ziang","Android_ID"+Android_ID);
    }

    //获取全局context
    public static Context getContext() {
        return context;
    }

    //获取设备唯一标识 Android_ID
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public enum SERVICE_TYPE {
        TYPE_USR_DEBUG,
        TYPE_NUMBER,
        TYPE_STR,
        TYPE_OTHER
    }
    public static SERVICE_TYPE serviceType;
}
