package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.wheelview.WheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import contentserver.ContentServer;
import danmakuserver.DanmakuServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: plays the phone's part. Starts the content-server stand-in on loopback with a data
 * folder, launches the launcher activity, runs the main looper, prints the text of each visible view and
 * writes a PNG of the screen. With -Dsign, -Dscreen and -Dextras=k=v,k=v it then opens that screen through
 * Go2Util as the app does. -Dtap=step;step;... then runs the steps in turn on the screen on top (a dialog's or pop-up's if one shows): a view's id name or a
 * text shown (a list row by its text) or menuN (the action bar's menu button N) is tapped, id_name=text types the text (drags a wheel to
 * that item), back presses back; the camera answers a picture request with a small picture; the PNG shows a shown dialog or pop-up too;
 * a screen that finishes is destroyed once the one below resumes; a screen that asks for landscape (or portrait) turns the screen;
 * after each step it prints each toast shown. -Ddata names the data folder
 * (default stubs/data), which it serves from a fresh copy, target/host-data; -Dpng the picture (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The stand-in writes into its folder: it serves a fresh copy, so the shipped data stays as it is.
        final Path from = Paths.get(System.getProperty("data", "stubs/data"));
        final Path copy = Paths.get("target/host-data");
        if (Files.exists(copy)) {
            try (Stream<Path> old = Files.walk(copy)) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(from.relativize(p).toString()));
            }
        }
        // the settings' port (base_url's, which the data's media and the settings' web page name) where it is free
        try {
            server = pointAppAt(new ContentServer(java.net.URI.create(ConfigureUtils.baseset_map.get("base_url")).getPort(), copy.toFile()).start());
        } catch (java.net.BindException e) {
            server = startServer(copy.toFile());
        }
    }

    /**
     * Starts the stand-in on loopback on a free port and points the app's base address at it; beside it, the live-comment
     * stand-in (one at a time).
     */
    public static ContentServer startServer(File data) throws Exception {
        return pointAppAt(new ContentServer(0, data).start());
    }

    private static ContentServer pointAppAt(ContentServer server) throws Exception {
        ConfigureUtils.base_url = "http://127.0.0.1:" + server.getPort() + "/";
        if (danmaku != null) {
            danmaku.end();
        }
        danmaku = new DanmakuServer(0).begin();
        ConfigureUtils.baseset_map.put("barrage_websocket", "ws://127.0.0.1:" + danmaku.getPort() + "/");
        return server;
    }

    /** The live-comment stand-in that startServer started. */
    public static DanmakuServer danmaku;

    /** Stores a record file of the data folder, as the server would hold it: <data>/<path>.json. */
    public static void serve(File data, String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        // The picture decoder's native side starts on its first use, and not safely on several threads at once (the
        // app's picture loaders): three first decodes together hang or abort the run. It starts here, as at a phone's boot.
        File warm = new File("target/host-warm.png");
        FileOutputStream png = new FileOutputStream(warm);
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        android.graphics.BitmapFactory.decodeFile(warm.getPath());
        List<Activity> stack = new ArrayList<Activity>();
        stack.add(launch());
        settle(stack);
        String screen = System.getProperty("screen");
        if (screen != null) {
            Bundle bundle = new Bundle();
            Map<String, String> extras = new HashMap<String, String>();
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) {
                    extras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            Go2Util.startDetailActivity(top(stack), System.getProperty("sign", ""), screen, extras, bundle);
            settle(stack);
        }
        System.out.println(shownToasts());
        String tap = System.getProperty("tap");
        for (String step : tap == null ? new String[0] : tap.split(";")) {
            Activity activity = top(stack);
            View root = shownRoot(activity);
            String id = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            Object tag = step.matches("menu\\d+") ? Integer.valueOf(step.substring(4)) : null;
            View view = byId(root, activity.getResources().getIdentifier(id, "id", activity.getPackageName()), tag);
            WheelView3 wheel = wheelIn(view);
            if (step.contains("=") && wheel != null) {
                drag(wheel, step.substring(step.indexOf('=') + 1));
            } else if (step.contains("=")) {
                view.requestFocus();
                ((EditText) view).setText(step.substring(step.indexOf('=') + 1));
            } else if (step.equals("back")) {
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                view = view != null ? view : scrollTo(root, root, step);
                if (view == null) {
                    throw new IllegalStateException("not on the screen: " + step + " " + texts(activity));
                }
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                click(view);
            }
            loop(2000);
            settle(stack);
            turn(top(stack));
            System.out.println("> " + step + shownToasts());
        }
        List<String> lines = new ArrayList<String>();
        collect(shownRoot(top(stack)), lines);
        for (String line : lines) {
            System.out.println(line);
        }
        writePng(top(stack), new File(System.getProperty("png", "target/screen.png")));
    }

    private int toasts;

    private static Activity top(List<Activity> stack) {
        return stack.get(stack.size() - 1);
    }

    /** Opens each screen the top one started, pausing it, and, as the system does, pauses a finished screen, hands its result back to the one below it, resumes that one and stops and destroys the finished one. */
    private void settle(List<Activity> stack) throws Exception {
        while (true) {
            Activity from = top(stack);
            boolean forResult = shadowOf(from).peekNextStartedActivityForResult() != null;
            Activity next = openNext(from);
            if (next != from) {
                new android.app.Instrumentation().callActivityOnPause(from);
                stack.add(next);
                controllers.put(next, built);
                if (forResult) {
                    startedForResult.add(next);
                }
            } else if (stack.size() > 1 && from.isFinishing()) {
                Activity done = stack.remove(stack.size() - 1);
                controllers.get(done).pause();
                if (startedForResult.contains(done)) {
                    shadowOf(top(stack)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                new android.app.Instrumentation().callActivityOnResume(top(stack));
                controllers.remove(done).stop().destroy();
                loop(2000);
            } else {
                return;
            }
        }
    }

    private final List<Activity> startedForResult = new ArrayList<Activity>();

    /** Each screen on the stack by its controller, which destroys it when it is popped, as the system does. */
    private final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new HashMap<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>>();

    /** The controller of the screen openNext built last. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> built;

    /**
     * Turns the screen as a phone does when the screen asks for the orientation the host does not show: the qualifiers
     * turn and, for a screen whose manifest entry handles the orientation change itself, its onConfigurationChanged is
     * called with the new configuration.
     */
    public static void turn(Activity activity) throws Exception {
        android.content.res.Resources host = org.robolectric.RuntimeEnvironment.getApplication().getResources();
        int asked = activity.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (!land && asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || land == (host.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        org.robolectric.RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        if ((activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0) {
            activity.getResources().updateConfiguration(host.getConfiguration(), host.getDisplayMetrics());
            activity.onConfigurationChanged(host.getConfiguration());
        }
        loop(2000);
    }

    /** The window on top: the shown dialog's while its screen is the one on top and not finishing, else the shown pop-up's, else the screen's. */
    private static View shownRoot(Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.content.Context screen = dialog != null ? dialog.getContext() : null;
        while (screen instanceof android.content.ContextWrapper && !(screen instanceof Activity)) {
            screen = ((android.content.ContextWrapper) screen).getBaseContext();
        }
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return dialog != null && dialog.isShowing() && screen == activity && !activity.isFinishing() ? dialog.getWindow().getDecorView()
                : pop != null && pop.isShowing() ? pop.getContentView() : activity.getWindow().getDecorView();
    }

    /** The shown view of this id (or, given a tag, of this tag: an action bar's menu button) under the root, or null. */
    private static View byId(View view, int id, Object tag) {
        if (id == 0 && tag == null || !view.isShown()) {
            return null;
        }
        if (tag == null ? view.getId() == id : tag.equals(view.getTag()) && ((View) view.getParent()).getId() == R.id.actionbar_actions) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byId(((ViewGroup) view).getChildAt(i), id, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view of this text, scrolling the lists under the view to find it. */
    private static View scrollTo(View root, View view, String text) {
        View found = find(root, text);
        if (found == null && view instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            for (int i = 0; found == null && i < list.getCount(); i++) {
                list.setSelection(i);
                loop(100);
                found = find(root, text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++) {
                found = scrollTo(root, ((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    /** Taps the view as the user does: the nearest view holding it that takes a click (a tick box ticks), or the list row it is in. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v instanceof android.widget.CompoundButton) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The text of each toast shown since the last call, the app's own or a plain one. */
    private String shownToasts() {
        List<android.widget.Toast> shown = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        String said = "";
        for (; toasts < shown.size(); toasts++) {
            String text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
            View view = shown.get(toasts).getView();
            said += "  toast: " + (text != null ? text : ((TextView) view.findViewById(R.id.custom_toast_text)).getText());
        }
        return said;
    }

    /** Starts the launcher and lets its first requests come back. */
    public static Activity launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loop(3000);
        return activity;
    }

    /** Builds the activity the last one started, if any, as the system would. */
    public static Activity openNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return from;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // the phone's camera: a picture into the file asked for, handed back as taken
            FileOutputStream out = new FileOutputStream(((android.net.Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent());
            loop(3000);
            return from;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        built = Robolectric.buildActivity(cls, intent).setup();
        Activity next = built.get();
        loop(3000);
        return next;
    }

    private static final ProxySelector PROXIES = ProxySelector.getDefault();

    /** The addresses of the app's requests from now on, as a proxy on the way sees (and logs) them. */
    static List<String> watchAddresses() {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                seen.add(uri.toString());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        return seen;
    }

    /** Stops watching the requests' addresses. */
    static void stopWatchingAddresses() {
        ProxySelector.setDefault(PROXIES);
    }

    /** Runs the main looper, its clock going on with real time, so delayed tasks and the worker threads' answers come in. */
    public static void loop(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of each visible text view of the screen, a line each. */
    public static List<String> texts(Activity activity) {
        List<String> lines = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    /** The shown text view whose text is this one, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, as the user does (the nearest clickable view holding it, or its list row). */
    public static void tap(Activity activity, String text) {
        click(find(activity.getWindow().getDecorView(), text));
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    /** The first list layout under this view, or null. */
    public static ListViewLayout list(View view) {
        if (view instanceof ListViewLayout) {
            return (ListViewLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListViewLayout found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the vote options' check boxes under this view. */
    public static void boxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox && view.getId() == R.id.option_text_item_selector) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The list row holding this view. */
    public static View rowOf(View v) {
        View row = v;
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view if it is a wheel, else the first wheel it holds (a date picker's), or null. */
    private static WheelView3 wheelIn(View view) {
        if (view instanceof WheelView3 || !(view instanceof ViewGroup)) {
            return view instanceof WheelView3 ? (WheelView3) view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WheelView3 wheel = wheelIn(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    /** Drags the wheel, as a finger does, until the item that begins with this text is its middle one. */
    private static void drag(WheelView3 wheel, String text) {
        WheelAdapter adapter = org.robolectric.util.ReflectionHelpers.getField(wheel, "mAdapter");
        int to = 0;
        while (to < adapter.getItemsCount() && !adapter.getItem(to).startsWith(text)) {
            to++;
        }
        int row = org.robolectric.util.ReflectionHelpers.getField(wheel, "mItemHeight");
        float y = wheel.getHeight() / 2f;
        float dy = (wheel.getCurrentItem() - to) * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Types the text into the edit text of this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a shown dialog or pop-up over it, placed as the window manager places its window
        View top = shownRoot(activity).getRootView();
        if (top != root) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) top.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(lp.gravity, top.getWidth(), top.getHeight(), new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()), lp.x, lp.y, at);
            canvas.translate(at.left, at.top);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + file.getPath());
    }
}
