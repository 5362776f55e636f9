/*
 * Shows one web page inside an AgentWeb view and opens every link to a different URL in a fresh
 * instance of this same activity. The target URL comes from the launching intent's "url" extra.
 * After each page load, a series of injected scripts deletes banners, headers, footers and other
 * page elements. A full-screen overlay covers the page from load start until shortly after those
 * scripts are queued. The page title is shortened and shown in a custom title bar, and Activity
 * lifecycle calls and key events are forwarded to AgentWeb.
 */
package com.garravo.guoshici;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravo.guoshici.untils.ADFilterTool;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.wang.avi.AVLoadingIndicatorView;

public class WebviewOneActivity extends AppCompatActivity {

    private LinearLayout mLinearLayout;//容器

    protected AgentWeb mAgentWeb;

    AVLoadingIndicatorView loadingIndicator;

    RelativeLayout loadingOverlay;
    RelativeLayout title_rl;

    TextView title_tv;

    /**
     * This default is always overwritten in onCreate with the intent's "url" extra, and link
     * routing later compares against that value.
     */
    public String START_URL = "http://m.jc258.cn/europe/league/index/8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        // The launching intent must carry extras holding a "url" string, and this must happen
        // before the AgentWeb build below, which loads START_URL.
        this.START_URL = getIntent().getExtras().getString("url");
        this.mLinearLayout = this.findViewById(R.id.container);
        this.loadingOverlay  = findViewById(R.id.rl_loadding);
        this.title_rl  = findViewById(R.id.title_rl);
        this.title_tv  = findViewById(R.id.title_tv);
        this.loadingIndicator = findViewById(R.id.loadding);
        loadingIndicator.show();
        // Tapping anywhere on the title bar closes this page and returns to whatever activity is
        // beneath it.
        title_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The window is hardware accelerated before the WebView is created inside mLinearLayout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // closeIndicator leaves the rl_loadding overlay as the only loading cue.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme ;
                .createAgentWeb().ready().go(START_URL);

    }

    /**
     * Handles page navigation and load events; it reads START_URL, loadingOverlay and mAgentWeb
     * from the enclosing activity.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        // Returning false lets the WebView load START_URL in place; any other URL opens in a new
        // WebviewOneActivity and the load here is cancelled by returning true.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他链接在新的页面中打开
            if (url.equals(START_URL)){

                return false;
            }
            Intent intent = new Intent(WebviewOneActivity.this, WebviewOneActivity.class);
            intent.putExtra("url", url);

            startActivity(intent);
            // A page opened from an http START_URL is replaced by the new page; a page whose
            // START_URL contains "https:" stays on the back stack. For example, from an http page
            // a tap on a link leaves only the new activity, while from an https page Back returns
            // to the current one.
            if (!START_URL.contains("https:")) {
                finish();
            }
            return true;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The base WebViewClient implementation forwards this request-based overload to the
            // String overload above, so the same routing applies on newer API levels.
            Log.e("shoudddd","dasdasdasdas");
            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The overlay is shown again on every page start, including pages loaded in place.
            loadingOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script from ADFilterTool is queued first; the fixed scripts below follow in call
            // order.
            String adJs = ADFilterTool.getClearAdDivJs(WebviewOneActivity.this);
            Log.v("adJs", adJs);
            mAgentWeb.getWebCreator().getWebView().loadUrl(adJs);
            // 注入脚本移除广告及页眉页脚等元素
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"img\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Each loadUrl call runs as its own script, so if one lookup finds no element and
            // throws, the later calls still run.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footer\")[0].previousElementSibling;adDiv.parentNode.removeChild(adDiv)");
            // Removes the node that follows #main nine times over; each pass re-reads
            // nextElementSibling, so it removes up to nine consecutive siblings.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:for (var i=0;i<9;i++) { var adDiv1 = document.getElementById(\"main\").nextElementSibling;adDiv1.parentNode.removeChild(adDiv1); }");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:for (var i=0;i<9;i++) { var adDiv1 = document.getElementsByClassName(\"footer\")[0].nextElementSibling;adDiv1.parentNode.removeChild(adDiv1); }");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"header\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"header\")[0];adDiv.parentNode.removeChild(adDiv)");
            // getElementsByTagName returns a live collection that shrinks with each removal, so
            // the length is saved first and index 0 is removed each time; with 3 iframes, len is 3
            // and adDiv[0] is removed three times.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"iframe\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"h6\")[0].nextElementSibling; adDiv.parentNode.removeChild(adDiv)");

            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"top_bar_show\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"foot\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"TQ2q4BgP2B1hiKpoO8\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"top\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"bottom\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"nav\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"pmenu\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"h6\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"_mjjs\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"cba\"); var len = adDiv.length;for (var i = 0;i<len;i++){adDiv[0].parentNode.removeChild(adDiv[0])};");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footer\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByTagName(\"footer\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footb\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"btm-detail\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"btm\")[0];adDiv.parentNode.removeChild(adDiv)");
            // This takes the sibling after the first article-detail element, while a later call
            // takes the sibling before the second one.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"article-detail\")[0].nextElementSibling; adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"pagelist\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"article-detail\")[1].previousElementSibling;adDiv.parentNode.removeChild(adDiv)");
            // Hiding is posted with a 300 ms delay, so the overlay still covers the page for that
            // long after the scripts have been queued.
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


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(title!=null) {
                // Titles that contain "http", "m." or "网页" are replaced by the app name; for
                // example, a title that is only the page URL becomes the app name.
                if (title.contains("http")||title.contains("m.")||title.contains("网页")) {
                    title_tv.setText(getResources().getString(R.string.app_name));
                } else {
                    // Known site suffixes are removed; for example, "静夜思_诗词名句网" becomes "静夜思".
                    String shortTitle = title.replace("_诗词名句网","")
                            .replace("_诗词分类","")
                            .replace("_习古堂国学网","");
                    title_tv.setText(shortTitle);
                }
            }

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, and only keys it does not consume reach the default
        // Activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause and resumed before its
        // onResume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb's web view is torn down after the activity's own onDestroy has run.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
