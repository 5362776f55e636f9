/*
 * Checks the two tabs and the home page's web view callbacks. setUp starts the app with
 * StartAppTest.start() and keeps the home fragment, its web view and the WebViewClient installed
 * on that view, which forwards to the app's client. Tests call that client's callbacks directly
 * instead of loading real pages. RecordingWebView, registered through @Config, logs every loadUrl,
 * and the main looper is idled or stepped in time so that fragment commits and delayed tasks run.
 */
package com.garravo.guoshici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garravo.guoshici.untils.ADFilterTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class TabsTest {
    private MainActivity activity;
    private HomePageFragment home;
    private WebView webView;
    /**
     * This is the wrapper that AgentWeb installed; it shows or hides the error layout and then
     * hands each call to the app's client.
     */
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        activity = StartAppTest.start();
        home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        webView = home.mAgentWeb.getWebCreator().getWebView();
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void secondTabShowsItsOwnPageAndSwitchingBackKeepsTheFirst() {
        activity.findViewById(R.id.tab_night).performClick();
        // commit() only schedules the transaction, so the looper has to run it before visibility
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        HomeNightFragment night = (HomeNightFragment) activity.getSupportFragmentManager().findFragmentByTag("night");
        assertTrue(night.isVisible());
        assertFalse(home.isVisible());
        assertEquals("http://www.mszaojiao.com/tangshishangxi/",
                shadowOf(night.mAgentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
        // The night page shows a progress bar; the home page has none (see StartAppTest).
        assertNotNull(StartAppTest.find(night.getView(), ProgressBar.class));

        activity.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertFalse(night.isVisible());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertFalse(activity.findViewById(R.id.tab_night).isSelected());
        // Switching back must reuse the same web view, and the log holding only the start URL
        // shows the home page was never reloaded.
        assertSame(webView, home.mAgentWeb.getWebCreator().getWebView());
        assertEquals(Collections.singletonList(home.START_URL), RecordingWebView.loaded(webView));
    }

    @Test
    public void startUrlLoadsInPlaceAndOtherLinksOpenWebviewOneActivity() {
        // false means the web view loads the start URL itself, so no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, home.START_URL));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String link = "http://www.mszaojiao.com/tangshisanbaishouquanji/1.html";
        // true means the app took the link over, which it does by starting WebviewOneActivity with
        // the link in the "url" extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewOneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("url"));
    }

    @Test
    public void finishedPageGetsAdFilterThenFixedScriptsAndIsUncovered300msLater() {
        client.onPageFinished(webView, home.START_URL);
        // Entry 0 is the start URL loaded at startup, so the sublist keeps only what
        // onPageFinished loaded.
        List<String> scripts = RecordingWebView.loaded(webView).subList(1, RecordingWebView.loaded(webView).size());
        assertEquals(ADFilterTool.getClearAdDivJs(activity), scripts.get(0));
        assertTrue(scripts.get(1).contains("getElementById(\"main\")"));
        assertEquals(20, scripts.size());

        // The overlay is hidden by a task posted 300 ms after the page finishes; at 299 ms it is
        // still up, and one more millisecond runs the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(View.VISIBLE, home.loadingOverlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, home.loadingOverlay.getVisibility());

        // Starting a new page covers it again.
        client.onPageStarted(webView, home.START_URL, null);
        assertEquals(View.VISIBLE, home.loadingOverlay.getVisibility());
    }

    @Test
    public void adFilterScriptRemovesEachListedIdThatThePageHolds() {
        String js = ADFilterTool.getClearAdDivJs(activity);
        assertTrue(js.startsWith("javascript:"));
        for (String id : activity.getResources().getStringArray(R.array.adBlockDiv)) {
            // Passing js as the message prints the whole script when an id is missing.
            assertTrue(js, js.contains("document.getElementById('" + id + "');if (adDiv != null)"));
        }
    }

    @Test
    public void mainFrameErrorShowsErrorPageUntilTheNextPageStarts() {
        String error = activity.getString(R.string.agentweb_page_error);
        ArrayList<View> shown = new ArrayList<>();
        // The wrapper makes the error layout visible and then forwards the call to the app's
        // client.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", home.START_URL);
        // findViewsWithText matches text case-insensitively and only searches visible children, so
        // the count tracks whether the error layout is showing.
        home.getView().findViewsWithText(shown, error, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        shown.clear();
        // onPageStarted in the wrapper hides the error layout again before forwarding.
        client.onPageStarted(webView, home.START_URL, null);
        home.getView().findViewsWithText(shown, error, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, shown.size());
    }
}
