/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player): written for this project from how the app
 * calls it; not the library. The stand-in loads no native libraries, so nothing calls this.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
