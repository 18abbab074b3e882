/*
 * Base class for the screen tests. Before each test it starts the news server on a free port,
 * points the JVM's HTTP proxy at it, resets the app's global login state, and swaps the AsyncTask
 * executor for a queue. Tests then choose when queued background work, its posted results and
 * layout passes run, through waitUntil, settle, workOnly and frames. The other helpers provide
 * sign-in through the app's API, edited server data, touch drags, typed adapter rows and the next
 * started intent.
 */
package com.galvivan.feiyu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.model.UserInfo;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.GlobalParams;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import newsserver.NewsServer;

/**
 * Runs each test against a fresh news server from stubs/, reached as the app reaches it: through
 * the JVM's proxy setting. The app's static state starts logged out, as at a first start. The
 * app's background tasks are queued and run one at a time between looper passes, as the serial
 * AsyncTask executor runs them, so that no layout pass falls between a task's work and its result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * serveData replaces this field, so stopServer only stops the server started last. A test must
     * stop the earlier server itself before calling serveData.
     */
    protected NewsServer server;
    /**
     * Static so the executor lambda and the static helpers share it. Each Runnable does one task's
     * background work and posts its result to the main looper.
     */
    private static final Deque<Runnable> tasks = new ArrayDeque<>();

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // New objects for every test, so a login from an earlier test never carries over.
        GlobalParams.user = new User();
        GlobalParams.userInfo = new UserInfo();
        GlobalParams.hasLogin = false;
        GlobalParams.TimeOut = false;
        GlobalParams.firstSubscribe = true;
        UmengUpdateAgent.offerUpdate(null);
        // Cleared before the executor is replaced, so tasks left over from the previous test never
        // run here.
        tasks.clear();
        // From here on, executing an AsyncTask only enqueues it; nothing runs until a helper polls
        // the queue.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts a news server on the seed data as the edit changes it, and points the app at it. */
    protected void serveData(Consumer<JSONObject> edit) throws IOException {
        // The seed file path is relative, so tests must run with the project root as the working
        // directory.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/news-data.json")),
                StandardCharsets.UTF_8));
        edit.accept(data);
        // The edited data goes to a temp file, so the seed file is never changed and every edit
        // starts from the seed.
        Path file = Files.createTempFile("news-data", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around this start and cleared right after, so later plain
        // starts serve the seed data again.
        System.setProperty("newsserver.data", file.toString());
        server = NewsServer.start(0);
        System.clearProperty("newsserver.data");
        // Only the port changes; the proxy host set in startServer still applies.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Signs in through the app's own API and keeps the login, as LoginBeforeActivity does. */
    protected static String login(String name) {
        new UserApi().login("QQ", name, "http://news.example/icon/" + name + ".png", "openid-" + name, "token");
        GlobalParams.hasLogin = true;
        AppConfig.setPrefUserInfo(GlobalParams.user);
        // The id is read from GlobalParams.user after the API call, so it is whatever user that
        // call left there.
        return GlobalParams.user.getUser_id();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Runs create, start and resume, then one 50 ms frame burst so the first layout is done.
        // Queued background tasks are not run here; callers run them with waitUntil, settle or
        // workOnly.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        frames();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main looper and the app's background tasks until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 10 s wall-clock deadline. It is only checked when the condition is false and no task
        // is queued, so queued tasks keep running even after the deadline has passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // One more frame burst lays out what the latest result changed, before the caller
                // asserts on views.
                frames();
                return;
            }
            if (!tasks.isEmpty()) {
                // Layout runs before the task. The task's posted result is handled by the idle at
                // the top of the next iteration, so no frames fall between work and result.
                frames();
                // One task per iteration, oldest first, as a serial executor would run them.
                tasks.poll().run();
                continue;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop besides the condition
                // holding.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the queued tasks' work alone and leaves their results queued, as when the UI thread
     * lays out a screen while a worker thread loads.
     */
    protected static void workOnly() {
        // One idle first, so results already posted are handled. The results of the tasks run
        // below stay on the looper until some later idle.
        shadowOf(Looper.getMainLooper()).idle();
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

    /** Runs the app's pending background tasks and their results. */
    protected static void settle() {
        // The queue is checked right after an idle. If a result handled in that idle queues a new
        // task, the loop keeps going, so settle returns only when no task or pending result is
        // left.
        waitUntil(tasks::isEmpty);
    }

    /** Lets the pending layout passes run. */
    protected static void frames() {
        // idleFor moves the paused looper's clock ahead by 50 ms and also runs delayed messages
        // that fall due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static Intent nextStarted() {
        // The returned intent is removed from the recorded list, so each call gives the next one,
        // or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The adapter's items of the given type, header and section rows left out. */
    protected static <T> List<T> items(ListAdapter adapter, Class<T> type) {
        // Kept in adapter order. Null items and items of other types are left out, because
        // isInstance is false for them.
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (type.isInstance(item)) {
                items.add(type.cast(item));
            }
        }
        return items;
    }

    /** A finger drag of dy pixels (down when positive) across the view, then let go. */
    protected static void drag(View view, float dy) {
        // All events share down time t, and their event times run 10 ms apart, 60 ms in total.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Downward drags start 10 px below the top and upward ones 10 px above the bottom, so the
        // finger stays inside the view. For example, height 800 and dy -400 start at y 790 and end
        // at 390.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five equal steps. With dy 400 starting at y 10, the moves reach 90, 170, 250, 330
            // and 410.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
