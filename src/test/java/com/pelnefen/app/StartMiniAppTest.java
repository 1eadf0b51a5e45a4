/*
 * Tests the launch and navigation path of LetoAppActivity end to end, on samples/hello and on
 * small packages written to a temporary folder. It covers splash to first page, tab switching and
 * tab APIs, the WeixinJSCore bridge on service and page web views, and the HTML web view's queued
 * message bridge. It also covers back and close, a new intent for another app, and bad input that
 * toasts and finishes. start mirrors a host's launch, checks that the intent targets
 * LetoAppActivity and returns an uncreated controller. Most steps are followed by idle, so the web
 * view shadow's load callbacks and posted work run before asserting.
 */
package com.pelnefen.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.ui.component.wxwebview.HTMLWebView;
import com.pelnefen.app.engine.ui.component.wxwebview.JsBridgeInterface;
import com.pelnefen.app.engine.ui.component.wxwebview.MessageCodec;
import com.pelnefen.app.engine.ui.container.AppPage;
import com.pelnefen.app.engine.ui.container.TabBarItemView;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;
import com.pelnefen.app.engine.web.WeixinJSCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebViewShadow.class)
public class StartMiniAppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the controller before create, so a test can stop at create or add a new intent.
     */
    private ActivityController<LetoAppActivity> start(String appId, String path) {
        GameModel game = new GameModel();
        game.setId(appId);
        game.setName("Hello App");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetoApp.startMiniApp(host, game, path, "test");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LetoAppActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra(LetoAppActivity.KEY_INTENT_ICON_URL, "");
        return Robolectric.buildActivity(LetoAppActivity.class, intent);
    }

    private LetoAppActivity launchHello() {
        LetoAppActivity activity = start("hello", new File("samples/hello").getAbsolutePath()).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String title(LetoAppActivity activity) {
        AppPage page = activity.getAppEngine().getCurrentPage();
        return ((TextView) page.getNavigationBar().findViewById(R.id.weapp_title)).getText().toString();
    }

    private static String loadedUrl(LetoAppActivity activity) {
        return shadowOf(activity.getAppEngine().getCurrentPage().getCurrentPageWebView()).getLastLoadedUrl();
    }

    /**
     * Collects TabBarItemViews depth-first in child order without descending into one, so index 1
     * is the second tab.
     */
    private static void tabs(View view, List<TabBarItemView> out) {
        if (view instanceof TabBarItemView) {
            out.add((TabBarItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShowsSplashThenFirstPageWithTitleAndTabs() {
        // The splash title, taken from the GameModel name, is checked before idle while the splash
        // still shows.
        LetoAppActivity activity = start("hello", new File("samples/hello").getAbsolutePath()).setup().get();
        assertEquals("Hello App", ((TextView) activity.findViewById(R.id.leto_app_splash_title)).getText().toString());
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.weapp_content).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.leto_app_splash).getVisibility());
        // The first page is pages/index/index, loaded from the package folder as
        // pages/index/index.html.
        assertEquals("pages/index/index", activity.getAppEngine().getCurrentPage().getPagePath());
        assertTrue(loadedUrl(activity).endsWith("samples/hello/pages/index/index.html"));
        assertEquals("Hello", title(activity));

        List<TabBarItemView> tabs = new ArrayList<>();
        tabs(activity.getAppEngine().getCurrentPage(), tabs);
        // samples/hello has two tabs; clicking the second switches to pages/logs/logs with its own
        // title.
        assertEquals(2, tabs.size());
        tabs.get(1).performClick();
        idle();
        assertEquals("pages/logs/logs", activity.getAppEngine().getCurrentPage().getPagePath());
        assertTrue(loadedUrl(activity).endsWith("pages/logs/logs.html"));
        assertEquals("Logs", title(activity));
    }

    @Test
    public void tabPageKeepsItsLayoutAndWebViews_tabCallsFailOnBadInput() throws Exception {
        LetoAppActivity activity = launchHello();
        AppPage page = activity.getAppEngine().getCurrentPage();
        // The top margin of the page's first child is recorded so rotating the page can be checked
        // not to change it.
        FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) page.getChildAt(0).getLayoutParams();
        int top = content.topMargin;
        // Going to landscape and back to portrait must leave the same top margin.
        Configuration c = new Configuration(activity.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.dispatchConfigurationChanged(c);
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        page.dispatchConfigurationChanged(c);
        assertEquals(top, content.topMargin);

        // The parent of the current web view holds the page's web views and is counted below.
        ViewGroup webViews = (ViewGroup) page.getCurrentPageWebView().getParent();
        List<TabBarItemView> tabs = new ArrayList<>();
        tabs(page, tabs);
        tabs.get(1).performClick();
        idle();
        // the first tab's web view, hidden by the switch, is loaded again and shown
        assertEquals(View.VISIBLE, page.loadPage(0, "pages/index/index", null).getVisibility());
        // A detail page is loaded into tab 1's slot so the next click can replace it.
        PageWebView detail = page.loadPage(1, "pages/detail/detail", null);
        idle();
        tabs.get(1).performClick(); // the tab's own page replaces the detail web view
        idle();
        // After the click only one web view remains in the container, and the web view manager no
        // longer holds the detail view's index.
        assertEquals(1, webViews.getChildCount());
        assertNull(activity.getWebViewManager().getPageWebView(detail.getIndex()));

        final List<String> results = new ArrayList<>();
        IJsApiListener l = new IJsApiListener() {
            public void onSuccess(Map<String, Object> data) { results.add("ok"); }
            public void onFail(String error) { results.add(error); }
        };
        // The two tabs have indices 0 and 1, so index 2 fails both setTabBarItemText and
        // showTabBarRedDot with "invalid index". Valid colours give "ok", and "reddish", which is
        // not a colour, gives "invalid color", in call order.
        page.setTabBarItemText(l, 2, "3", null, null);
        page.showTabBarRedDot(l, 2);
        page.setTabBarItemText(l, 1, "3", "#f00", "#fff");
        page.setTabBarItemText(l, 1, "3", "reddish", null);
        idle();
        assertEquals("[invalid index, invalid index, ok, invalid color]", results.toString());

        // Two PNGs of different sizes, 10 and 20 pixels, so the icons differ.
        File a = tmp.newFile("a.png"), b = tmp.newFile("b.png");
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(a));
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(b));
        tabs.get(1).loadIcons(a.getPath(), b.getPath());
        idle();
        // The icon ImageView is the first child of the tab's first child.
        ImageView icon = (ImageView) ((ViewGroup) tabs.get(1).getChildAt(0)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Loading new icons must not recycle the shown bitmap until the new one is set after idle.
        tabs.get(1).loadIcons(b.getPath(), a.getPath());
        assertFalse(shown.isRecycled()); // still shown until the new icon is set
        idle();
        assertTrue(shown.isRecycled());
        // The detail page is not a tab page, so setTabBarVisible fails there with "no tab bar".
        activity.getAppEngine().getNavigator().navigateTo("pages/detail/detail");
        idle();
        activity.getAppEngine().getCurrentPage().setTabBarVisible(l, false, false);
        assertEquals("no tab bar", results.get(results.size() - 1));
    }

    @Test
    public void bridgeCallReachesApiAndAnswersTheCaller() {
        LetoAppActivity activity = launchHello();
        ServiceWebView service = activity.getWebViewManager().getServiceWebView();
        // The service web view exposes WeixinJSCore as a JavaScript interface, taken from its
        // shadow and called as page scripts would.
        WeixinJSCore core = (WeixinJSCore) shadowOf(service).getJavascriptInterface("WeixinJSCore");

        // The callback with id 7 is evaluated at once in the service view, before idle. The page
        // change itself only shows after idle.
        core.invokeHandler("navigateTo", "{\"url\":\"pages/detail/detail\"}", 7);
        assertEquals("WeixinJSBridge.invokeCallbackHandler(7,{\"errMsg\":\"navigateTo:ok\"})", shadowOf(service).getLastEvaluatedJavascript());
        idle();
        assertEquals("pages/detail/detail", activity.getAppEngine().getCurrentPage().getPagePath());
        assertEquals("Detail", title(activity));

        PageWebView page = activity.getAppEngine().getCurrentPage().getCurrentPageWebView();
        WeixinJSCore pageCore = (WeixinJSCore) shadowOf(page).getJavascriptInterface("WeixinJSCore");
        // An unknown API on a page web view answers through the same callback form with "fail not
        // supported" and errCode 1.
        pageCore.invokeHandler("noSuchApi", "{}", 3);
        assertEquals("WeixinJSBridge.invokeCallbackHandler(3,{\"errMsg\":\"noSuchApi:fail not supported\",\"errCode\":1})",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void backReturnsToFirstPageThenCloses_closeButtonAsksToExit() {
        LetoAppActivity activity = launchHello();
        activity.getAppEngine().getNavigator().navigateTo("pages/detail/detail");
        idle();
        assertEquals("Detail", title(activity));

        // Back from the detail page pops to the index page and leaves the activity running.
        activity.onBackPressed();
        idle();
        assertEquals("pages/index/index", activity.getAppEngine().getCurrentPage().getPagePath());
        assertEquals("Hello", title(activity));
        assertFalse(activity.isFinishing());

        // The close button does not finish at once; it opens a dialog whose exit button does.
        activity.findViewById(R.id.leto_app_op_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.leto_exit).performClick();
        assertTrue(activity.isFinishing());

        // On a fresh launch, back on the first page has nothing to pop, so the activity finishes.
        LetoAppActivity second = launchHello();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void navigateBackFailsOnFirstPage_andShowsThePageStyleOfAPathWithQuery() {
        LetoAppActivity activity = launchHello();
        ServiceWebView service = activity.getWebViewManager().getServiceWebView();
        WeixinJSCore core = (WeixinJSCore) shadowOf(service).getJavascriptInterface("WeixinJSCore");
        // navigateBack on the first page fails through callback 8 with the reason in errMsg.
        core.invokeHandler("navigateBack", "{}", 8);
        assertEquals("WeixinJSBridge.invokeCallbackHandler(8,{\"errMsg\":\"navigateBack:fail:cannot navigate back at first page\"})",
                shadowOf(service).getLastEvaluatedJavascript());

        // Two pushes, the first with a query, so going back lands on "pages/detail/detail?id=7".
        // The query is kept in the path, and the title still comes from the detail page's style.
        activity.getAppEngine().getNavigator().navigateTo("pages/detail/detail?id=7");
        idle();
        activity.getAppEngine().getNavigator().navigateTo("pages/detail/detail");
        idle();
        core.invokeHandler("navigateBack", "{}", 9);
        assertEquals("WeixinJSBridge.invokeCallbackHandler(9,{\"errMsg\":\"navigateBack:ok\"})", shadowOf(service).getLastEvaluatedJavascript());
        assertEquals("pages/detail/detail?id=7", activity.getAppEngine().getCurrentPage().getPagePath());
        assertEquals("Detail", title(activity));
    }

    @Test
    public void webPageBridgeAnswersCallsAndForwardsToTheService() throws Exception {
        LetoAppActivity activity = launchHello();
        final List<String> scripts = new ArrayList<>();
        // Overrides evaluateJavascript to collect each script in order instead of running it.
        HTMLWebView web = new HTMLWebView(activity, activity.getAppEngine()) {
            @Override
            public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        // The page bridge is exposed as __wxjs_bridge and takes the result messages a page posts.
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(web).getJavascriptInterface("__wxjs_bridge");
        // The queue is a JSON array of two messages, each a JSON string. The first is a
        // getNetworkType call with callback id 5; the second is invokeMiniProgramAPI with params
        // {"name":"hi"}.
        String queue = new JSONArray()
                .put(new JSONObject().put("__msg_type", "call").put("func", "getNetworkType").put("__callback_id", "5").toString())
                .put(new JSONObject().put("__msg_type", "call").put("func", "invokeMiniProgramAPI")
                        .put("params", new JSONObject().put("name", "hi")).toString()).toString();
        // The queue travels as __json_message with __sha_key, computed by MessageCodec.calcSha
        // over the same queue string.
        String wrapped = new JSONObject().put("__json_message", queue).put("__sha_key", MessageCodec.calcSha(queue)).toString();
        // The message is sent under the SCENE_FETCHQUEUE prefix as Base64 with NO_WRAP, so the
        // encoding has no line breaks inside the URL.
        bridge.onSetResultMessage("weixin://private/setresult/SCENE_FETCHQUEUE&" + Base64.encodeToString(wrapped.getBytes("UTF-8"), Base64.NO_WRAP));

        // The first script answers getNetworkType through _handleMessageFromWeixin, and the second
        // asks the page to continue with _continueSetResult.
        assertTrue(scripts.get(0), scripts.get(0).startsWith("WeixinJSBridge._handleMessageFromWeixin("));
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errMsg\":\"getNetworkType:ok\""));
        assertEquals("WeixinJSBridge._continueSetResult()", scripts.get(1));
        // invokeMiniProgramAPI is forwarded to the service web view as the onWebInvokeAppService
        // event, carrying its params.
        assertEquals("WeixinJSBridge.subscribeHandler(\"onWebInvokeAppService\", {\"name\":\"hi\"})",
                shadowOf(activity.getWebViewManager().getServiceWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void newIntentForAnotherAppOpensItsPackage() throws Exception {
        ActivityController<LetoAppActivity> controller = start("hello", new File("samples/hello").getAbsolutePath());
        LetoAppActivity activity = controller.setup().get();
        idle();
        // Writes a second package with one page and the title "Other".
        File other = tmp.newFolder("other");
        new File(other, "pages/index").mkdirs();
        Files.write(new File(other, "app.json").toPath(),
                "{\"appId\":\"other\",\"pages\":[\"pages/index/index\"],\"window\":{\"navigationBarTitleText\":\"Other\"}}".getBytes("UTF-8"));
        Files.write(new File(other, "pages/index/index.html").toPath(), "<p>other</p>".getBytes("UTF-8"));
        // start("other") builds a fresh intent through a new host, and newIntent delivers it to
        // the running activity, which must switch to the other package.
        controller.newIntent(start("other", other.getAbsolutePath()).getIntent());
        idle();
        assertEquals("Other", title(activity));
        assertTrue(loadedUrl(activity).endsWith("other/pages/index/index.html"));
    }

    @Test
    public void emptyAppIdAndBadPackageToastAndFinish() throws Exception {
        // With an empty app id, create alone must toast the id error and finish.
        LetoAppActivity activity = start("", new File("samples/hello").getAbsolutePath()).create().get();
        assertEquals("应用的id不正确，请退出重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        File bad = tmp.newFolder("bad");
        // A truncated app.json cannot be parsed, so after setup and idle the activity toasts the
        // package error and finishes.
        Files.write(new File(bad, "app.json").toPath(), "{\"pages\": ".getBytes("UTF-8"));
        activity = start("bad", bad.getAbsolutePath()).setup().get();
        idle();
        assertEquals("应用包解析出错，请退出重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
