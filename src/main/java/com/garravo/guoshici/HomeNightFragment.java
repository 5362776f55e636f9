/*
 * Shows a fixed start page in an AgentWeb-managed WebView inside this fragment's layout, and
 * strips parts of each finished page by injecting JavaScript. onCreateView inflates the layout,
 * finds the loading overlay and the WebView parent, then builds AgentWeb with the two clients
 * below and loads START_URL. The WebViewClient keeps START_URL in this WebView and hands every
 * other link it is asked about to WebviewOneActivity. It shows loadingOverlay when a page starts
 * and hides it 300 ms after the removal scripts are queued. onCreateView and these callbacks share
 * the overlay and mAgentWeb.
 */
package com.garravo.guoshici;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravo.guoshici.untils.ADFilterTool;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeNightFragment extends Fragment {
    private LinearLayout mLinearLayout;
    protected AgentWeb mAgentWeb;
    private String mTitle = "http://db.m.auto.sohu.com/video";
    /**
     * The check in shouldOverrideUrlLoading uses exact string equality, so only this exact text
     * stays in this WebView. The same address written without the trailing slash would be sent to
     * WebviewOneActivity.
     */
    public String START_URL = "http://www.mszaojiao.com/tangshishangxi/";
    /**
     * Covers the page while it loads. onPageStarted shows it, and a delayed post in onPageFinished
     * hides it.
     */
    RelativeLayout loadingOverlay;


    AVLoadingIndicatorView loadingIndicator;
    /**
     * These callbacks use loadingOverlay and mAgentWeb, so both must be set in onCreateView before
     * the first load.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link itself, because
            // WebviewOneActivity is started with it under the "url" extra. Returning false lets
            // START_URL load here.
            if (!url.equals(START_URL)) {
                Intent intent = new Intent(getActivity(), WebviewOneActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The framework default for this overload passes the request URL to the String
            // overload above, so links reported through this newer callback still reach the
            // START_URL check.
            Log.e("shoudddd", "dasdasdasdas");
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            loadingOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e("adJs", "dasdasdasdadsadad");
            // The ADFilterTool script loads first and the fixed snippets follow. Each snippet is
            // its own javascript: URL, so they run in this order, and one that stops early does
            // not prevent the later ones from running.
            String adJs = ADFilterTool.getClearAdDivJs(getActivity());
            Log.v("adJs", adJs);
            //这里实现过滤
            mAgentWeb.getWebCreator().getWebView().loadUrl(adJs);
            // Removes the element right after #main nine times. After each removal the next
            // sibling moves up, so consecutive siblings A, B and C are taken on the first three
            // passes.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:for (var i=0;i<9;i++) { var adDiv1 = document.getElementById(\"main\").nextElementSibling;adDiv1.parentNode.removeChild(adDiv1); }");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"footer\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"header\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"header\")[0];adDiv.parentNode.removeChild(adDiv)");
            // getElementsByTagName returns a live collection that shrinks as nodes are removed, so
            // the loop removes index 0 len times. With three iframes, len is 3 and each pass takes
            // whichever one is currently first.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"iframe\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            // querySelectorAll returns a static list, so index i is safe to walk here. It matches
            // each element directly after an h6, so it must run before the h6 elements themselves
            // are removed further down.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.querySelectorAll(\"h6 + *\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[i].parentNode.removeChild(adDiv[i])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"top_bar_show\")[0];adDiv.parentNode.removeChild(adDiv)");

            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"foot\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"TQ2q4BgP2B1hiKpoO8\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Same live-collection pattern as the iframe loop, so every element with class top is
            // removed, not just the first.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"top\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"bottom\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"nav\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"path\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Removes every h6 only after the siblings that follow them were taken above.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"h6\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"_mjjs\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"tj\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            // Only the first img in the document is removed, not every image.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"img\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"cba\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"pmenu\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footb\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Keeps the overlay up for 300 ms after the scripts are queued, so the page is
            // revealed once the removals have had time to apply. The Runnable runs on the UI
            // thread through the overlay's handler.
            loadingOverlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingOverlay.setVisibility(View.GONE);
                }
            },300);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // Progress is ignored here. Loading feedback comes from the default indicator chosen in
        // onCreateView and from loadingOverlay.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

    };


    public HomeNightFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment machinery adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.homenglayout, container, false);
        mLinearLayout = view.findViewById(R.id.container);
        // These must be assigned before go() below, because the page callbacks show and hide
        // loadingOverlay.
        loadingOverlay = view.findViewById(R.id.rl_loadding);
        loadingIndicator = view.findViewById(R.id.loadding);
     // Started once here. The page callbacks toggle loadingOverlay and do not touch this
     // indicator.
     loadingIndicator.show();
        // mAgentWeb is assigned when go returns, and page callbacks arrive after that, so
        // onPageFinished can use it.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient) //设置WebChromeClient
                .setWebViewClient(mWebViewClient) //设置WebViewClient
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //设置页面出错时显示的布局
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //是否开启严格模式安全模式(http与https混合模式)。
                .setWebLayout(new WebLayout(getActivity()))// WebLayout
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                //设置处理打开其他页面的方式，DISALLOW(不打开其他页面)、ASK(打开其他页面询问用户)、ALLOW(直接打开其他页面)。
                .interceptUnkownUrl() //拦截找不到相关页面的Url。
                .createAgentWeb()
                .ready()//创建WebView
                .go(START_URL); //WebView载入该url地址的页面并显示。
        // By this point setAgentWebParent has already placed the WebView inside mLinearLayout, so
        // the returned view holds the loading page.
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


}
