package com.bralevex.ziang.venus;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/**
 * The tests' link to the backend replacement: one server for the whole test JVM (Robolectric keeps
 * its sandbox, and so MouthpieceUrl's statics, across test classes), and a wait that runs the main
 * looper until the app's callbacks, which arrive from xUtils' threads, have done their part.
 */
public final class Backend {
    private static BackendServer server;
    private static final List<URI> requests = new CopyOnWriteArrayList<URI>();

    private Backend() {
    }

    /** Starts the server once and points MouthpieceUrl at it; call before any app class loads. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("venus.server", server.base());
        }
        // Each connection asks the default ProxySelector first, with its whole address (set again for
        // each test class: the framework's android.net.Proxy may have put its own back).
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return server;
    }

    /** The query strings of the requests made so far to that route, the tests' own included. */
    public static List<String> queries(String route) {
        List<String> found = new ArrayList<String>();
        for (URI uri : requests) {
            if (uri.getPath().equals("/" + route)) {
                found.add(String.valueOf(uri.getRawQuery()));
            }
        }
        return found;
    }

    /** Registers a new member through the backend's own routes (code, then register); returns the phone. */
    public static String newMember() {
        String phone = "137" + String.format("%08d", (int) (Math.random() * 100000000));
        get("sendmessage?phone=" + phone);
        get("register?phone=" + phone + "&password=123456&code=" + server().lastCode(phone));
        return phone;
    }

    /**
     * Signs a member in as LoginActivity's allowlogin leaves it: the account prefs from base_login's
     * answer, and the member's category as SelectTypeActivity stores it.
     */
    public static void signIn(String phone, String password) {
        try {
            JSONObject data = new JSONObject(get("login?phone=" + phone + "&password=" + password)).getJSONObject("data");
            PreferenceUtil.putString("PHONE", data.getString("USERNAME"));
            PreferenceUtil.putString("USER_ID", data.getString("MEMBER_ID"));
            PreferenceUtil.putString("TYPE", data.getString("IDENTITY"));
            PreferenceUtil.putString("YQM", data.getString("YQM"));
            PreferenceUtil.putString("AVATAR", data.optString("AVATAR", "www.default-avatar.example"));
            PreferenceUtil.putString("SEX", data.optString("SEX", "0"));
            PreferenceUtil.putString("USERNAME", data.optString("NICK"));
            PreferenceUtil.putString("VIP", data.optString("VIP"));
            PreferenceUtil.putString("BYQM", data.optString("BYQM"));
            PreferenceUtil.putString("category", data.optString("CATEGORY", "保教知识与能力"));
            PreferenceUtil.putString("categoryid", data.optString("CATEGORYID", "s1548135054819742"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A GET to the backend, as the test's own call (no app code involved). */
    public static String get(String path) {
        try (InputStream in = new URL(server().base() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Rows a list of the activity shows, for a ListView or a PullToRefreshListView. */
    public static int rows(Activity activity, int id) {
        Object view = activity.findViewById(id);
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The list's OnRefreshListener2, to release a pull as PullToRefresh does after the user's drag
     * (a drag cannot be made under Robolectric).
     */
    @SuppressWarnings("unchecked")
    public static PullToRefreshBase.OnRefreshListener2<ListView> refresher(PullToRefreshListView list) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds MainActivity and lets its splash pass (a 2 s thread, then the animation whose end opens
     * the first missing step, writes the default category and starts the polls), so that end lands
     * in this test and not in a later one; the screens it opened are taken off the queue.
     */
    public static MainActivity main() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
