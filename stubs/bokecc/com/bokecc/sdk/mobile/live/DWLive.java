/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK.
 *
 * Login: startLogin() refuses (onException) when setDWLiveLoginParams gave no LoginInfo or one
 * without user id or room id; otherwise it calls onLogin with a TemplateInfo, Viewer, RoomInfo and
 * PublishInfo. Either callback is posted to the main thread, as the SDK delivers it there.
 * Playing: setDWLivePlayParams keeps the room listener, document view and player; start(Surface)
 * hands the surface to that player; stop() lets go of all three. No stream arrives and no room
 * event is sent.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLive {

    public enum PlayStatus {
        PLAYING,
        PREPARING
    }

    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private DWLiveListener liveListener;
    private DocView docView;
    private IjkMediaPlayer player;
    private boolean started;

    private DWLive() {
    }

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveLoginListener listener = loginListener;
        final LoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        // A new Handler each time: the main Looper may be replaced between tests, the singleton is not.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())) {
                    listener.onException(new DWLiveException("登录参数不完整"));
                } else {
                    listener.onLogin(new TemplateInfo(), new Viewer(), new RoomInfo(), new PublishInfo());
                }
            }
        });
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView, IjkMediaPlayer player) {
        this.liveListener = listener;
        this.docView = docView;
        this.player = player;
        started = false;
    }

    public void start(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
        started = true;
    }

    public void stop() {
        liveListener = null;
        docView = null;
        player = null;
        started = false;
    }
}
