/*
 * Runs a mini-app from the folder or zip named by the miniapp system property under Robolectric
 * and prints what the screen shows instead of asserting. launch builds a GameModel and has a plain
 * host activity call LetoApp.startMiniApp. It then drives LetoAppActivity through setup with the
 * intent that call started and advances the main looper by one second. print then reports either
 * the latest toast of a finishing activity, or the splash and content visibility, page path and
 * loaded URL, title and tabs. collectTabs and findText walk the view tree to name each tab.
 */
package com.pelnefen.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.app.engine.ui.container.AppPage;
import com.pelnefen.app.engine.ui.container.TabBarItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts LetoAppActivity the way LetoApp.startMiniApp does, on the
 * mini-app folder (or zip) named by -Dminiapp, and prints what the screen shows.
 * mvn -B test -Dtest=MiniAppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dminiapp=samples/hello
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebViewShadow.class)
public class MiniAppLauncher {

    @Test
    public void launch() throws Exception {
        File app = new File(System.getProperty("miniapp", "samples/hello")).getAbsoluteFile();
        File config = new File(app, "app.json");
        // With an app.json, the id is its appId field, falling back to the full name. Without one,
        // everything from the first dot is cut, so "hello.zip" gives "hello".
        String appId = config.isFile() ? new JSONObject(new String(Files.readAllBytes(config.toPath()), "UTF-8")).optString("appId", app.getName()) : app.getName().replaceFirst("\\..*", "");
        GameModel game = new GameModel();
        game.setId(appId);
        game.setName(System.getProperty("title", appId));

        // The host is fully set up so that the activity start made by startMiniApp is recorded by
        // its shadow and can be read back below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, app.getPath(), "launcher");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // no icon: the activity's default icon URL is a public address, which the network here does not reach
        intent.putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        LetoAppActivity activity = Robolectric.buildActivity(LetoAppActivity.class, intent).setup().get();
        // Read straight after setup, before the looper runs, so this is the splash as it first
        // appears.
        TextView splashTitle = activity.findViewById(R.id.leto_app_splash_title);
        System.out.println("splash title: " + splashTitle.getText());
        // Runs posted and delayed tasks due within one second, which lets the web view shadow's
        // load callbacks and the page switch happen.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        print(activity);
    }

    static void print(LetoAppActivity activity) {
        if (activity.isFinishing()) {
            // A finishing activity has no page to print, so the latest toast is shown; in the
            // tests that toast carries the launch error.
            System.out.println("finished: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        AppPage page = activity.getAppEngine().getCurrentPage();
        TextView title = page.getNavigationBar().findViewById(R.id.weapp_title);
        System.out.println("splash: " + shown(activity.findViewById(R.id.leto_app_splash)) + ", content: " + shown(activity.findViewById(R.id.weapp_content)));
        // The URL comes from the shadow of the current page's web view, so it is the last URL the
        // engine asked it to load.
        System.out.println("page: " + page.getPagePath() + " -> " + shadowOf(page.getCurrentPageWebView()).getLastLoadedUrl());
        System.out.println("title: " + title.getText());
        StringBuilder tabs = new StringBuilder();
        collectTabs(page, tabs);
        System.out.println("tabs: " + (tabs.length() == 0 ? "none" : tabs));
    }

    /**
     * Depth-first walk in child order that does not descend into a TabBarItemView, so tabs print
     * left to right, each once.
     */
    static void collectTabs(View view, StringBuilder out) {
        if (view instanceof TabBarItemView) {
            TextView text = findText((ViewGroup) view);
            // A tab counts as selected when its text colour equals the parsed tab bar
            // selectedColor. The cast assumes the AppPage sits three parents above each tab, and
            // Color.parseColor throws IllegalArgumentException on an unknown colour string.
            boolean selected = text != null && text.getCurrentTextColor() == Color.parseColor(((AppPage) view.getParent().getParent().getParent()).getWindowInfo().getTabBarStyle().selectedColor);
            out.append(text == null ? "?" : text.getText()).append(selected ? " (selected)" : "").append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTabs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first TextView that is not a BadgeView, so a tab's label is found
     * rather than its badge; null when there is none.
     */
    static TextView findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && !(child instanceof com.pelnefen.app.engine.ui.container.BadgeView)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && findText((ViewGroup) child) != null) {
                return findText((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * Anything other than VISIBLE, including INVISIBLE and GONE, counts as hidden.
     */
    static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
