/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from how the app calls it; not the
 * SDK. The signed-in account of a platform (all null before a sign-in).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = userId == null ? null : "token-" + userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /** The stand-in accounts carry no gender: always "". */
    public String getUserGender() {
        return "";
    }
}
