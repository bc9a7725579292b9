/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player): written for this project from how the app
 * calls it; not the library. Only the listener the app implements.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
