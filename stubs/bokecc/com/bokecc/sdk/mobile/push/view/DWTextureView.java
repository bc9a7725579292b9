/*
 * Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push): written for this project from how the
 * app calls it; not the SDK. The camera preview view: a TextureView that shows no camera.
 */
package com.bokecc.sdk.mobile.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class DWTextureView extends TextureView {

    public DWTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
