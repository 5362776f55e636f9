/*
 * Stand-in for the AgentWeb library's IWebLayout: a custom layout that holds the web view.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    /** The layout that goes into the page's parent. */
    ViewGroup getLayout();

    /** The web view inside that layout. */
    WebView getWebView();
}
