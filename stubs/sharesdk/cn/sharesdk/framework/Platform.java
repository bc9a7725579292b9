/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from how the app calls it; not the
 * SDK.
 *
 * A sign-in platform. showUser() signs in: with an account given by ShareSDK.testAccount it fills
 * getDb() and calls the listener's onComplete (action ACTION_USER_INFOR, res holding "id",
 * "nickname" and "icon"); without one it calls onError. share() always calls onError (action
 * ACTION_SHARE). The listener is called at once, on the caller's thread (the SDK uses a worker
 * thread; the app hands the result to the main thread itself through UIHandler).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        sso = !disabled;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        String[] acc = ShareSDK.account(name);
        if (acc == null) {
            db.set(null, null, null);
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable(name + ": 没有可用的账号"));
            }
            return;
        }
        db.set(acc[0], acc[1], acc[2]);
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", acc[0]);
            res.put("nickname", acc[1]);
            res.put("icon", acc[2]);
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new Throwable(name + ": 没有可用的分享应用"));
        }
    }

    /** What to share; the stand-in only keeps it. */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
