/*
 * Stand-in for RichText (com.zzhoujay.richtext), written for this project from how the app calls it:
 * RichText.initCacheDir(Context); RichText.fromHtml(String).bind(Object).showBorder(boolean)
 * .autoFix(boolean).type(RichType).size(int, int).into(TextView); RichText.clear(Object).
 * into() hands the HTML on to android.text.Html.fromHtml and sets the result on the TextView,
 * with links clickable. Images are not loaded, so there is no cache and nothing to clear; the
 * image options (showBorder, autoFix, size) and bind only keep the call chain.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class RichText {

    private RichText() {
    }

    public static void initCacheDir(Context context) {
    }

    public static Builder fromHtml(String source) {
        return new Builder(source);
    }

    public static void clear(Object tag) {
    }

    public static class Builder {
        private final String source;

        Builder(String source) {
            this.source = source == null ? "" : source;
        }

        public Builder bind(Object tag) {
            return this;
        }

        public Builder showBorder(boolean showBorder) {
            return this;
        }

        public Builder autoFix(boolean autoFix) {
            return this;
        }

        public Builder type(RichType type) {
            return this;
        }

        public Builder size(int width, int height) {
            return this;
        }

        @SuppressWarnings("deprecation")
        public void into(TextView textView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(source));
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
