/*
 * Stand-in for the AgentWeb library's DefaultWebClient: only the setting that the app passes.
 */
package com.just.agentweb;

public class DefaultWebClient {

    /** Kept as a setting only: the app's own WebViewClient decides every link. */
    public enum OpenOtherPageWays { ASK }
}
