/*
 * Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): written for this project from how the
 * app calls it; not the SDK.
 *
 * Login: startLogin() refuses (onException) when setLoginParams gave no ReplayLoginInfo or one
 * without user id, room id, live id or record id; otherwise it calls onLogin with a TemplateInfo.
 * Either callback is posted to the main thread, as the SDK delivers it there.
 * Playing: setReplayParams keeps the listener, player and document view; start(Surface) hands the
 * surface to that player and starts it; stop() lets go of all three. No recording arrives and no
 * replay event is sent.
 */
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {

    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener replayListener;
    private IjkMediaPlayer player;
    private DocView docView;
    private boolean started;

    private DWLiveReplay() {
    }

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener listener = loginListener;
        final ReplayLoginInfo info = loginInfo;
        if (listener == null) {
            return;
        }
        // A new Handler each time: the main Looper may be replaced between tests, the singleton is not.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())
                        || TextUtils.isEmpty(info.getLiveId()) || TextUtils.isEmpty(info.getRecordId())) {
                    listener.onException(new DWLiveException("登录参数不完整"));
                } else {
                    listener.onLogin(new TemplateInfo());
                }
            }
        });
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, IjkMediaPlayer player, DocView docView) {
        this.replayListener = listener;
        this.player = player;
        this.docView = docView;
        started = false;
    }

    public void start(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
            player.start();
        }
        started = true;
    }

    public void stop() {
        replayListener = null;
        player = null;
        docView = null;
        started = false;
    }
}
