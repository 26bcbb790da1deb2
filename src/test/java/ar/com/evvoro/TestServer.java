package ar.com.evvoro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ar.com.evvoro.utils.ServicesUtil;
import stubs.DiscountsServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in discounts server of stubs/ once, points the app at it, and waits on the UI. */
final class TestServer {

    private static HttpServer server;

    static synchronized String start() throws IOException {
        if (server == null) {
            server = DiscountsServer.start(0, Paths.get("stubs"));
        }
        ServicesUtil.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        return ServicesUtil.SERVER_URL;
    }

    /** Runs the main looper, with its frames, until the condition holds; background work posts to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the list screen's placeholder shows now. */
    static Object shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ((ViewGroup) activity.findViewById(R.id.discounts_list_placeholder)).getChildAt(0);
    }

    /** The titles of the rows laid out in the list screen, top to bottom. */
    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        Object shown = shown(activity);
        if (shown instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) shown;
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }
}
