/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player): written for this project from how the app
 * calls it; not the library. A plain player without decoding or rendering: it keeps its state
 * (surface, playing, released) and reports no video size, so getVideoWidth/Height stay 0.
 * Not final: the CC live stand-in's DWLivePlayer extends it.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {

    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private Surface surface;
    private boolean playing;
    private boolean released;

    public IjkMediaPlayer() {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void start() {
        if (!released) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
        surface = null;
        onVideoSizeChangedListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
