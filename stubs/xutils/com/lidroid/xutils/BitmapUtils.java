/*
 * Stand-in for xUtils 2's BitmapUtils, written for this project from how the app calls it.
 * The app only declares BitmapUtils fields (SetteingActivity, SetUserDataActivity) and never
 * makes or calls one, so the type is all that is here.
 */
package com.lidroid.xutils;

public class BitmapUtils {
}
