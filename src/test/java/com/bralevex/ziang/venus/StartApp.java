/*
 * Drives the app from splash to each tab on the JVM and leaves its output as files and console
 * lines, with no assertions. Its single method keeps a fixed order. The backend comes first, so
 * the app's server address is set before any app class loads. Then the splash runs, then
 * MainActivity is built from the intent the splash started, then each tab is shown. idle advances
 * the main looper's virtual clock in steps while real time passes too. collect walks only the
 * visible part of the view tree for text.
 */
package com.bralevex.ziang.venus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralevex.ziang.venus.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. It starts the backend replacement, launches
 * StartActivity under Robolectric, lets the splash pass to MainActivity, selects each bottom tab in
 * turn, writes a PNG of each to target/screens/ and prints the texts each tab shows. Not a test:
 * surefire runs it only when it is named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + Backend.server().base());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of looper time cover the splash's delay, so its started intent is waiting
        // when it is read below.
        idle(3000);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Building from the splash's intent gives MainActivity whatever extras the splash put on
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(3000);
        File dir = new File("target/screens");
        dir.mkdirs();
        int[] tabs = {R.id.rb_bottom_news, R.id.rb_bottom_home, R.id.rb_bottom_livebroadcast, R.id.rb_bottom_personal};
        for (int tab : tabs) {
            RadioButton button = main.findViewById(tab);
            button.performClick();
            idle(2000);
            // Clicks repeat while the welcome overlay stays visible, so the screenshot shows the
            // tab itself.
            while (main.main_welcome.getVisibility() == View.VISIBLE) {
                main.main_welcome.performClick();
            }
            idle(500);
            View root = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. That size comes from the fixed
            // screen qualifier, so it is the same for every tab.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The name is the tab's resource entry name, for example rb_bottom_home.png, so each
            // run overwrites the same four files.
            File png = new File(dir, main.getResources().getResourceEntryName(tab) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < main.vp_content_fragment.getChildCount(); i++) {
                View page = main.vp_content_fragment.getChildAt(i);
                // The ViewPager keeps neighbouring pages as children, and only the one whose left
                // edge equals the pager's scroll offset is in view. For example, with 360 px pages
                // and scrollX 720, only the child at left 720 is read.
                if (page.getLeft() == main.vp_content_fragment.getScrollX()) {
                    collect(page, texts);
                }
            }
            System.out.println("== " + button.getText() + " (page " + main.vp_content_fragment.getCurrentItem()
                    + ", " + png + "):" + texts);
        }
    }

    private static void idle(long millis) {
        // Each pass moves looper time 100 ms and sleeps 20 ms of real time so background threads
        // can deliver. For example, 3000 gives 30 passes. An interrupt ends the wait early without
        // failing.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is cut off
        // at its root.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so labels with no content add no separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
