package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.backend.Backend;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.LoginTask;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Host stand-in: starts the app as a launcher and the system do, under Robolectric. The activity
 * is resolved from the manifest's launcher intent; each activity the app then starts is started
 * in turn, and the main looper runs (splash wait included) until MainActivity shows its first tab.
 * It prints the screen's texts and saves a screenshot (target/app-start.png, native graphics).
 *
 * The backend address is a setting, written where AppConfig reads it: Userinfo nomal_domain
 * (with is_produce_env false) and AppStartInfo data_domain.
 *   mvn -B -q test -Dtest=AppHost -Dlottery.backend=http://127.0.0.1:8090
 * Without -Dlottery.backend it starts the backend stand-in (com.lormevio.backend.Backend) itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static String sStandIn;

    /** The screens launched in the current test. */
    private static final List<ActivityController<? extends Activity>> sLaunched = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String backend = System.getProperty("lottery.backend");
        useBackend(backend == null || backend.isEmpty() ? backendStandIn() : backend);
        Activity main = runUntil(MainActivity.class,
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getName());
        for (String text : texts(root)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** Starts the backend stand-in on a free loopback port once per JVM; returns its address. */
    public static synchronized String backendStandIn() throws Exception {
        if (sStandIn == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Backend.main(new String[]{String.valueOf(port)});
            sStandIn = "http://127.0.0.1:" + port;
        }
        return sStandIn;
    }

    /** Points the app at a backend stand-in of its own, on a free loopback port, serving the seed with each line changed. */
    public static void useBackendOnSeed(UnaryOperator<String> change) throws Exception {
        Path seed = Files.createTempFile("seed", ".txt");
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/com/lormevio/backend/seed.txt")))
            lines.add(change.apply(line));
        Files.write(seed, lines);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Backend.main(new String[]{String.valueOf(port), seed.toString()});
        useBackend("http://127.0.0.1:" + port);
    }

    /** The stored settings that point the app at a backend. */
    public static void useBackend(String url) {
        // Robolectric keeps static fields from test to test: the config singleton is made again for
        // this test's application, as the app makes it once in its own process.
        try {
            Field instance = AppConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.getUserPrefs().edit().putString("nomal_domain", url).putBoolean("is_produce_env", false).commit();
        config.getAppStartPrefs().edit().putString("data_domain", url).commit();
        // As when the settings are written before the app starts: the domains it snapshots follow them.
        config.refreshDomains();
    }

    /** Resolves the intent against the manifest and starts that activity, as the system does. */
    public static Activity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
            intent.setClassName(app, info.activityInfo.name);
        }
        // The user allows the permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        sLaunched.add(screen);
        return screen.setup().get();
    }

    /**
     * Destroys the screens the test launched, newest first. Robolectric ends a test without doing
     * so, and their timers and requests would go on showing dialogs in the next test.
     */
    static void closeScreens() {
        try {
            for (int i = sLaunched.size() - 1; i >= 0; i--) {
                sLaunched.get(i).close();
            }
        } finally {
            sLaunched.clear();
        }
    }

    /** Runs the main looper and starts what the app starts, until an activity of that type shows. */
    public static <T extends Activity> T runUntil(Class<T> type, Activity current) throws Exception {
        T activity = type.cast(launch(runUntilStarted(type, current)));
        settle();
        return activity;
    }

    /**
     * Runs the main looper, starting each activity the app starts, until the app starts one of
     * that type; returns that intent.
     */
    public static Intent runUntilStarted(Class<? extends Activity> type, Activity current) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Real time too, so that the requests in flight can answer.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            } else if (next != null) {
                current = launch(next);
            } else {
                Thread.sleep(50); // the requests in flight answer
            }
        }
        throw new IllegalStateException(type.getSimpleName() + " was not started; at " + current + " showing "
                + texts(current.getWindow().getDecorView()) + ", dialog " + message(ShadowDialog.getLatestDialog()));
    }

    /** Lets the requests in flight answer and their results reach the screen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the screen shows, in view-tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Forgets the login (the stored settings outlive each test), as logging out does. */
    public static void logOut() {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
    }

    /**
     * Runs the main looper, its clock (up to 30 s) and the requests in flight until the condition
     * holds; on a slow machine it goes on, without moving the clock, for up to a minute.
     */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        for (int i = 0; i < 300 || System.currentTimeMillis() < deadline; i++) {
            if (i < 300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        throw new AssertionError("timed out waiting for " + what + " (shown last: dialog "
                + (latest == null ? null : latest.getClass().getSimpleName() + " " + message(latest))
                + ", toast " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /**
     * Taps the shown text as a user does: the nearest view holding it that listens for clicks, or
     * the list row holding it.
     * Returns the intent of the activity the tap started, or null.
     */
    public static Intent tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible view showing that text (the first in view-tree order), or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** Taps the confirm button of the message dialog the app showed last. */
    public static void confirmDialog() throws InterruptedException {
        waitFor("a dialog to confirm", () -> {
            android.app.Dialog dialog = lastMessageDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pop_confirm) != null;
        });
        lastMessageDialog().findViewById(R.id.pop_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog the app showed last. */
    public static String dialogMessage() {
        return ((TextView) lastMessageDialog().findViewById(R.id.pop_content)).getText().toString();
    }

    /**
     * The message dialog (PopTextDialog) the app showed last. Other dialogs are left aside: a
     * screen's loading dialog shows again for each request, and a dialog another screen shows
     * later does not stand in for the message this one answers with.
     */
    private static android.app.Dialog lastMessageDialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof PopTextDialog) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the activity's text view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the text view's lines fit its height inside its padding. */
    public static boolean fits(TextView view) {
        return view.getLayout().getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
    }

    /**
     * The contrast ratio (1 to 21) of the text view's colour against the fill of the nearest
     * background behind it, as it is drawn in its current state.
     */
    public static double contrast(TextView view) {
        View owner = view;
        while (owner.getBackground() == null) {
            owner = (View) owner.getParent();
        }
        Drawable fill = owner.getBackground().getCurrent();
        int back = fill instanceof ColorDrawable
                ? ((ColorDrawable) fill).getColor()
                : ((GradientDrawable) fill).getColor().getColorForState(owner.getDrawableState(), 0);
        double text = Color.luminance(view.getCurrentTextColor()) + 0.05;
        double behind = Color.luminance(back) + 0.05;
        return Math.max(text, behind) / Math.min(text, behind);
    }

    /** The message of that dialog, or null when there is none. */
    public static String message(android.app.Dialog dialog) {
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(R.id.pop_content);
        return view == null ? null : view.getText().toString();
    }

    /** Starts the app from its launcher, opens 我的 and waits until it shows the logged-in user. */
    public static MainActivity userCentre() throws Exception {
        final MainActivity main = runUntil(MainActivity.class,
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows the saved name, and the info the cached one, while the fetch is pending:
        // wait for this visit's fetch to answer (the tab stamps its success time) with the user's info.
        UserCenterFragment centre = null;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterFragment) {
                centre = (UserCenterFragment) fragment;
            }
        }
        Field answered = UserCenterFragment.class.getDeclaredField("tab3LeaveTime");
        answered.setAccessible(true);
        final UserCenterFragment tab = centre;
        waitFor("the user's info", () -> stamp(answered, tab) != 0
                && AppConfig.getInstance(main).getUserName().equals(text(main, R.id.usercenter_header_username))
                && UserCenterFragment.userCenterInfo != null
                && AppConfig.getInstance(main).getUserName().equals(UserCenterFragment.userCenterInfo.getUserName()));
        return main;
    }

    private static long stamp(Field field, Object owner) {
        try {
            return field.getLong(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's own login request, as the login screen sends it; the token is stored. */
    public static void login(String uid, String pwd) throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.clearAtl();
        new LoginTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), config.getMLoginUrl(),
                uid, pwd, "", true).register2();
        for (int i = 0; i < 50 && !config.isAtlBound(); i++) {
            settle();
        }
        config.setUserName(uid);
    }

    /** Types the text into the activity's field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity the given one started, which must be of that type. */
    public static Intent next(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** What the backend answers the signed-in user (if any) for this form, as the app would ask it. */
    public static String post(String path, String form) throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                config.getUserPrefs().getString("nomal_domain", "") + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write((form + "&accesstoken=" + config.getAtlToken() + "&appid=" + config.getAtlAppId())
                .getBytes("UTF-8"));
        return new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The shown views of that id under the root, in view-tree order (list rows, picks). */
    public static List<View> views(View root, int id) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return views;
        }
        if (root.getId() == id) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return views;
    }

    /** What IntroActivity does when the app starts: loads the issue and multiple limits from the assets. */
    public static void loadBetLimits() throws InterruptedException {
        com.lormevio.database.LotteryQiShuBeiShuControl control =
                com.lormevio.database.LotteryQiShuBeiShuControl.getInstance(RuntimeEnvironment.getApplication());
        control.buildLotteryDescSql();
        for (int i = 0; i < 100 && !control.buildDebunkSql(); i++) {
            Thread.sleep(20);
        }
    }
}
