/*
 * Fakes the phone's photo album for Robolectric tests, for screens that read images through a
 * MediaStore query. onePicture writes a 300x300 red PNG into the app cache, points Provider.path
 * at it, registers Provider under the "media" authority and grants the read permission. After
 * that, every query on that authority gets one row holding the file path. choose taps a row of the
 * latest action-sheet dialog by its text. pick then drives SecondPicActivity from the intent the
 * screen started and brings the screen back to the foreground; tests call onePicture before it.
 */
package com.bralevex.ziang.venus.login;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bralevex.ziang.venus.R;
import com.bralevex.ziang.venus.photo.SecondPicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's photo album for tests: one picture in MediaStore (a provider for the "media"
 * authority) and the read permission granted, and the user's pick through SecondPicActivity.
 */
public final class Album {
    private Album() {
    }

    /**
     * Answers every query with a one-column cursor under MediaStore.Images.Media.DATA holding the
     * single row path, ignoring uri, projection, selection and order; writes change nothing and
     * return null or 0.
     */
    public static class Provider extends ContentProvider {
        /**
         * Static so onePicture can set it before the provider is built; shared by all instances
         * and tests in the JVM, so it keeps the last picture written, and the row holds null if it
         * was never set.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Reporting success is enough, since there is nothing to load.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts one picture in the album. */
    public static void onePicture() throws Exception {
        // Same name on each call, so a second call overwrites the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album1.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the provider is created so the very first query already sees the file.
        Provider.path = file.getAbsolutePath();
        // The "media" authority is the one MediaStore content URIs use, so resolver queries on
        // them reach Provider.
        Robolectric.buildContentProvider(Provider.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the row of the open ActionSheetDialog that reads text. */
    public static void choose(String text) {
        // Throws if no dialog has been shown or the content view is missing; the rows are the
        // direct children of that view.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheetdialog_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only TextView children are compared, by exact text.
            if (rows.getChildAt(i) instanceof TextView && text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                LoginTest.tap(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The screen under controller has just opened the album: it goes to the background, the user
     * ticks the picture and taps 完成, and the screen comes back (onRestart).
     */
    public static void pick(ActivityController<? extends Activity> controller) {
        // Taken before the lifecycle calls so the same instance is used to find the started
        // intent.
        Activity screen = controller.get();
        // Stopping first lets restart() below run onRestart and onStart, as when the user comes
        // back from another screen.
        controller.pause().stop();
        // started waits for the intent this screen sent, so the album gets the same extras the
        // screen put in it.
        SecondPicActivity album = Robolectric.buildActivity(SecondPicActivity.class, LoginTest.started(screen, SecondPicActivity.class)).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.second_pic_gv);
        // Clicks the first cell (position 0, id 0), using a fresh view from the adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        LoginTest.tap(album.findViewById(R.id.second_pic_finish));
        // The finish tap must close the album; otherwise the test fails here.
        assertTrue(album.isFinishing());
        // Returns the screen to the resumed state after its restart.
        controller.restart().resume();
    }
}
