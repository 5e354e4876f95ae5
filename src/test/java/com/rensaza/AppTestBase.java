package com.rensaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.rensaza.ui.Act_Home;
import com.rensaza.ui.Act_Login;
import com.rensaza.ui.Fragment_Cart;
import com.rensaza.ui.Fragment_Monthly_List;
import com.rensaza.ui.Fragment_Product_List;
import com.rensaza.ui.Fragment_Select_Address;
import com.rensaza.utility.App;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a fresh stand-in shop server (stubs/ShopServer.java) for
 * each test class, reached through stubs/hosts and the server's trust store (pom.xml's argLine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String SEEDED_EMAIL = "asha@shop.example";
    public static final String SEEDED_MOBILE = "9876543210";
    public static final String SEEDED_PASSWORD = "asha1234";
    public static final File SERVER_LOG = new File("target/shop-server.log");

    @BeforeClass
    public static void freshServer() throws Exception {
        startServer();
    }

    /** Stops the server this JVM started, if any, and starts a new one with the given -D settings. */
    public static void startServer(String... settings) throws Exception {
        stopServer();
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
        command.addAll(List.of(settings));
        command.add("stubs/ShopServer.java");
        Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!serverLog().contains("ready")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("shop server did not start:\n" + serverLog());
            }
            Thread.sleep(100);
        }
    }

    /** Stops the server this JVM started, if any: the app's requests then fail to connect. */
    public static void stopServer() throws Exception {
        for (ProcessHandle child : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            if (child.info().commandLine().orElse("").contains("ShopServer")) {
                child.destroy();
                child.onExit().get();
            }
        }
    }

    /** How many request dispatcher threads Volley has running. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher).count();
    }

    public static String serverLog() {
        try {
            return SERVER_LOG.exists() ? Files.readString(SERVER_LOG.toPath()) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** How many requests for the action the server has answered. */
    public static int requests(String action) {
        return serverLog().split("/" + action + " ", -1).length - 1;
    }

    /** Runs the main looper (and the real time that network and timers need) until done holds. */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued work (debounce timers, requests already answered) run for about a second. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1200;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that from asked for, after waiting for it to ask. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The app from its launcher, logged in as the seeded customer, on the home screen. */
    public static Act_Home login() {
        Act_Login login = start(Act_Login.class);
        type(login, R.id.et_email, SEEDED_EMAIL);
        type(login, R.id.et_password, SEEDED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Act_Home home = next(login, Act_Home.class);
        settle(() -> rows(home) > 0);
        return home;
    }

    /** Logged in, with the first product of the "place order" list in the cart, quantity 2. */
    public static Act_Home loginWithCart() {
        Act_Home home = login();
        addFromProductList(home, 0, "2");
        return home;
    }

    /** Types a quantity for the product at the position of the "place order" list. */
    public static void addFromProductList(Act_Home home, int position, String quantity) {
        productList(home);
        long inCart = ((App) home.getApplication()).getDaoSession().getTBL_CART_MASTERDao().count();
        ((EditText) row(home, position).findViewById(R.id.et_qty)).setText(quantity);
        settle(() -> ((App) home.getApplication()).getDaoSession().getTBL_CART_MASTERDao().count() > inCart);
        settle();
    }

    /** The "place order" product list, opened from the home screen's menu, its rows loaded. */
    public static void productList(Act_Home home) {
        shadowOf(home).clickMenuItem(R.id.menu_place_order);
        shows(home, Fragment_Product_List.class);
        settle(() -> rows(home) > 1);
    }

    /** The monthly list, opened from the home screen's menu. */
    public static View monthlyList(Act_Home home) {
        shadowOf(home).clickMenuItem(R.id.menu_monthly_list);
        return shows(home, Fragment_Monthly_List.class).getView();
    }

    /** From the home screen's cart button to the select-address screen, its list loaded. */
    public static Fragment_Select_Address selectAddress(Act_Home home) {
        click(home, R.id.btn_cart);
        View cart = shows(home, Fragment_Cart.class).getView();
        settle(() -> text(cart, R.id.tv_delivery_charges).length() > 0);
        click(home, R.id.tr_confirm_order);
        Fragment_Select_Address select = shows(home, Fragment_Select_Address.class);
        settle(() -> rows(home) > 0);
        return select;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.coordinatorLayout);
    }

    /** Waits for the container to show a fragment of the given type. */
    public static <T extends Fragment> T shows(Activity activity, Class<T> type) {
        activity.getFragmentManager().executePendingTransactions();
        settle(() -> type.isInstance(shown(activity)) && shown(activity).getView() != null);
        return type.cast(shown(activity));
    }

    /** The visible list of the screen on display. */
    public static RecyclerView list(Activity activity) {
        Fragment fragment = shown(activity);
        return fragment == null || fragment.getView() == null ? null : (RecyclerView) find(fragment.getView(), RecyclerView.class);
    }

    public static int rows(Activity activity) {
        RecyclerView list = list(activity);
        return list == null || list.getAdapter() == null ? 0 : list.getChildCount();
    }

    public static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        settle(() -> list.getLayoutManager() != null);
        list.scrollToPosition(position);
        settle(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a visible view under root shows text that contains the given words. */
    public static boolean showsText(View root, String words) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), words)) return true;
            }
        }
        return false;
    }

    /** Waits until the activity's screen (a snackbar included) shows the words. */
    public static void waitForText(Activity activity, String words) {
        settle(() -> showsText(activity.getWindow().getDecorView(), words));
    }

    public static void waitForToast(String words) {
        settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(words));
    }

    /** Waits for a showing dialog whose text contains the words, and gives it. */
    public static Dialog waitForDialog(String words) {
        settle(() -> dialog(words) != null);
        return dialog(words);
    }

    /** The showing dialog whose text contains the words, or null. */
    public static Dialog dialog(String words) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), words)) return dialog;
        }
        return null;
    }
}
