/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from how the app calls it; not the
 * SDK.
 *
 * Test hook: ShareSDK.testAccount(platformName, userId, userName, icon) gives the platform named
 * platformName (QQ.NAME, Wechat.NAME, SinaWeibo.NAME) an account. Without one, sign-in on that
 * platform (Platform.showUser) refuses through PlatformActionListener.onError. With one, showUser
 * calls onComplete and getDb() returns that account's data. testAccount(platformName, null, null,
 * null) takes the account away again. Sharing (Platform.share) always refuses through onError: no
 * sharing apps here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** For tests only (see the top of this file). */
    public static synchronized void testAccount(String platformName, String userId, String userName, String icon) {
        if (userId == null) {
            accounts.remove(platformName);
            Platform platform = platforms.get(platformName);
            if (platform != null) {
                platform.removeAccount(true);
            }
        } else {
            accounts.put(platformName, new String[]{userId, userName, icon});
        }
    }

    static synchronized String[] account(String platformName) {
        return accounts.get(platformName);
    }
}
