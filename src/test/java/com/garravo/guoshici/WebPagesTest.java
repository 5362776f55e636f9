/*
 * Tests the two page activities that open the URL passed in their "url" extra. open() builds one
 * with that extra and runs setup(). The tests then take its web view and clients, call their
 * callbacks directly, read loads recorded by RecordingWebView and step main-looper time.
 * WebviewOneActivity cleans each finished page, keeps it covered for 300 ms, trims titles, sends
 * links to a new WebviewOneActivity, goes back through history and passes lifecycle calls to the
 * web view. WebviewThreeActivity shows titles unchanged, uncovers the page as soon as it finishes
 * and opens links in a new WebviewThreeActivity.
 */
package com.garravo.guoshici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garravo.guoshici.untils.ADFilterTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class WebPagesTest {
    private static final String PAGE = "http://www.shicimingju.com/chaxun/list/1.html";
    /**
     * A different page from PAGE, so following it counts as a link rather than a reload.
     */
    private static final String LINK = "http://www.shicimingju.com/chaxun/list/2.html";

    /**
     * Returns the controller rather than the activity, so a test can drive later lifecycle steps
     * such as pause, stop and destroy.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Sends a full press, down then up, so handling on either key phase is reached.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webviewOneLoadsItsUrlAndCleansEachPage() {
        WebviewOneActivity activity = open(WebviewOneActivity.class, PAGE).get();
        WebView view = activity.mAgentWeb.getWebCreator().getWebView();
        List<String> loaded = RecordingWebView.loaded(view);
        // The first recorded load is the extra's URL, loaded by AgentWeb's go().
        assertEquals(PAGE, loaded.get(0));

        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        // The ad filter is the first script that onPageFinished loads.
        assertEquals(ADFilterTool.getClearAdDivJs(activity), loaded.get(1));
        assertEquals(28, loaded.size());
        // The same 300 ms delay as on the home tab: visible at 299 ms, gone at 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
    }

    @Test
    public void webviewOneTitleDropsSiteSuffixesOrShowsTheAppName() {
        WebviewOneActivity activity = open(WebviewOneActivity.class, PAGE).get();
        WebView view = activity.mAgentWeb.getWebCreator().getWebView();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The part from the underscore on is dropped.
        chrome.onReceivedTitle(view, "静夜思_诗词名句网");
        assertEquals("静夜思", activity.title_tv.getText().toString());
        // A null title leaves the previous title in place.
        chrome.onReceivedTitle(view, null);
        assertEquals("静夜思", activity.title_tv.getText().toString());
        // A title that is just the site's host name is replaced by the app's name.
        chrome.onReceivedTitle(view, "m.shicimingju.com");
        assertEquals(activity.getString(R.string.app_name), activity.title_tv.getText().toString());
    }

    @Test
    public void webviewOneOpensLinksInANewOneAndFinishesOnlyFromHttpPages() {
        WebviewOneActivity http = open(WebviewOneActivity.class, PAGE).get();
        WebView view = http.mAgentWeb.getWebCreator().getWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page the activity was opened with loads in place, and the activity stays open.
        assertFalse(client.shouldOverrideUrlLoading(view, PAGE));
        assertFalse(http.isFinishing());
        // Any other link starts a new WebviewOneActivity with that link, and this one finishes
        // because its own URL starts with http:.
        assertTrue(client.shouldOverrideUrlLoading(view, LINK));
        Intent started = shadowOf(http).getNextStartedActivity();
        assertEquals(WebviewOneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LINK, started.getStringExtra("url"));
        assertTrue(http.isFinishing());

        // When opened from an https page, the link is still taken over, but the activity stays
        // open.
        WebviewOneActivity https = open(WebviewOneActivity.class, "https://www.shicimingju.com/").get();
        view = https.mAgentWeb.getWebCreator().getWebView();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, LINK));
        assertFalse(https.isFinishing());
    }

    @Test
    public void webviewOneGoesBackThroughHistoryFirstAndClosesOnTitleTap() {
        WebviewOneActivity activity = open(WebviewOneActivity.class, PAGE).get();
        WebView view = activity.mAgentWeb.getWebCreator().getWebView();
        // The shadow's canGoBack flag decides the path: AgentWeb.handleKeyEvent calls goBack only
        // when it is true.
        shadowOf(view).setCanGoBack(true);
        pressBack(activity);
        // One press gives one goBack, and the activity stays.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(view).setCanGoBack(false);
        // With no history left, Back is no longer consumed and the activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());

        activity = open(WebviewOneActivity.class, PAGE).get();
        // Tapping the title bar closes the page directly, whatever the history holds.
        activity.title_rl.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webviewOnePassesPauseResumeAndDestroyToItsWebView() {
        ActivityController<WebviewOneActivity> controller = open(WebviewOneActivity.class, PAGE);
        WebView view = controller.get().mAgentWeb.getWebCreator().getWebView();
        // setup() has already resumed the activity, which passes the resume through
        // getWebLifeCycle() to the web view.
        assertTrue(shadowOf(view).wasOnResumeCalled());
        controller.pause();
        assertTrue(shadowOf(view).wasOnPauseCalled());
        // The lifecycle needs stop before destroy, and destroy reaches WebView.destroy().
        controller.stop().destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void webviewThreeShowsTitleAsIsUncoversAtOnceAndOpensLinksInItself() {
        WebviewThreeActivity activity = open(WebviewThreeActivity.class, PAGE).get();
        WebView view = activity.mAgentWeb.getWebCreator().getWebView();
        // Unlike WebviewOneActivity's test, a progress bar is expected on this screen.
        assertNotNull(StartAppTest.find(activity.getWindow().getDecorView(), ProgressBar.class));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "静夜思_诗词名句网");
        assertEquals("静夜思_诗词名句网", activity.title_tv.getText().toString());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, PAGE);
        List<String> loaded = RecordingWebView.loaded(view);
        assertEquals(7, loaded.size());
        assertTrue(loaded.get(1).contains("share"));
        // Right after onPageFinished, with no looper time passing, the overlay is already gone.
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());

        // Links are taken over and opened in a new WebviewThreeActivity, not a WebviewOneActivity.
        assertTrue(client.shouldOverrideUrlLoading(view, LINK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewThreeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LINK, started.getStringExtra("url"));
    }
}
