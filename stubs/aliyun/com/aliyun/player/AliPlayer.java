/*
 * Stand-in for the Aliyun player SDK (com.aliyun.player): written for this project from how the app
 * calls it; not the SDK.
 *
 * A plain player: no network, no decoding, no rendering. prepare() posts to the main thread, as the
 * SDK delivers its events there: first OnPreparedListener.onPrepared(), then, if setAutoPlay(true)
 * was called, it starts playing and sends OnInfoListener.onInfo with InfoCode.AutoPlayStart. The
 * listeners are read when the event is delivered, so a listener set right after prepare() gets it.
 * getDuration() is 0 until a source is prepared, then DURATION_MS for a VidAuth source (a video on
 * demand) and 0 for a UrlSource (a live stream, duration unknown). seekTo, start, pause, stop and
 * setSpeed only keep position, state and speed.
 */
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer implements IPlayer {

    /** The fixed duration of every VidAuth source, in ms (10 minutes). */
    private static final long DURATION_MS = 600000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private SurfaceHolder display;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private Object source;
    private boolean autoPlay;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;
    private long position;
    private float speed = 1.0f;

    AliPlayer(Context context) {
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void redraw() {
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    public void setDataSource(VidAuth source) {
        setSource(source);
    }

    private void setSource(Object source) {
        this.source = source;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
    }

    public void prepare() {
        if (released || source == null) {
            return;
        }
        final Object preparing = source;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source != preparing) {
                    return;
                }
                prepared = true;
                duration = (source instanceof VidAuth) ? DURATION_MS : 0;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay && !released && source == preparing) {
                    playing = true;
                    if (onInfoListener != null) {
                        InfoBean info = new InfoBean();
                        info.setCode(InfoCode.AutoPlayStart);
                        onInfoListener.onInfo(info);
                    }
                }
            }
        });
    }

    public void start() {
        if (prepared && !released) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
        position = 0;
    }

    public void release() {
        stop();
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        display = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void seekTo(long position) {
        if (position < 0) {
            position = 0;
        }
        if (duration > 0 && position > duration) {
            position = duration;
        }
        this.position = position;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getDuration() {
        return duration;
    }
}
