/*
 * Stand-in for simplezxing's CaptureActivity, written for this project from how the app calls it
 * (UserPager: startActivityForResult(new Intent(.., CaptureActivity.class), 61680), then reads the
 * "SCAN_RESULT" extra on RESULT_OK). This is NOT a scanner: there is no camera here. The activity
 * finishes at once with RESULT_CANCELED and no data, as if the user had left without scanning.
 * It must be declared in the app's AndroidManifest.xml to be started.
 */
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
