/*
 * Shows one web page in an AgentWeb view that uses AgentWeb's default progress indicator and a
 * WebLayout. Each link to a URL other than START_URL opens in a new WebviewThreeActivity.
 * START_URL is read from the launching intent's "url" extra. When a page finishes loading,
 * injected scripts remove share, menu, header and footer elements, and then the loading overlay is
 * hidden. The title bar shows the page title, or the app name when the title looks like an
 * address.
 */
package com.garravo.guoshici;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.wang.avi.AVLoadingIndicatorView;

public class WebviewThreeActivity extends AppCompatActivity {

    private LinearLayout mLinearLayout;//容器

    protected AgentWeb mAgentWeb;

    AVLoadingIndicatorView loadingIndicator;

    RelativeLayout loadingOverlay;
    RelativeLayout title_rl;

    TextView title_tv;

    /**
     * This default is always overwritten in onCreate by the intent's "url" extra.
     */
    public String START_URL = "http://m.jc258.cn/europe/league/index/8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        // The launching intent must supply a "url" string in its extras before the build below
        // loads START_URL.
        this.START_URL = getIntent().getExtras().getString("url");
        this.mLinearLayout = this.findViewById(R.id.container);
        this.loadingOverlay  = findViewById(R.id.rl_loadding);
        this.title_rl  = findViewById(R.id.title_rl);
        this.title_tv  = findViewById(R.id.title_tv);
        this.loadingIndicator = findViewById(R.id.loadding);
        loadingIndicator.show();
        title_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With useDefaultIndicator, AgentWeb's own progress indicator runs alongside the
        // rl_loadding overlay.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))//自定义布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme ;
                .createAgentWeb().ready().go(START_URL);

    }


    private WebViewClient mWebViewClient = new WebViewClient() {

        // A URL equal to START_URL loads in place; any other URL starts a new WebviewThreeActivity
        // with that URL and cancels the load here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他链接在新的页面中打开
            if (url.equals(START_URL)){

                return false;
            }
            Intent intent = new Intent(WebviewThreeActivity.this, WebviewThreeActivity.class);
            intent.putExtra("url", url);

            startActivity(intent);
            // If START_URL contains "https:", this activity stays on the back stack; otherwise it
            // closes once the new page has been started.
            if (!START_URL.contains("https:")) {
                finish();
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("shoudddd","dasdasdasdas");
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
            Log.e("adJs","dasdasdasdadsadad");
            // 注入脚本移除分享、菜单及页眉页脚等元素
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"share\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Each script is queued separately, so a missing element only stops its own script.
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"foot\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"index-menu\")[0];adDiv.parentNode.removeChild(adDiv)");
            // getElementsByClassName splits its argument on whitespace, so the trailing space
            // still matches class "header".
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"header \")[0];adDiv.parentNode.removeChild(adDiv)");
            // The footer collection is queried again in the next call, so running this twice
            // removes the first two elements of class "footer".
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footer\")[0];adDiv.parentNode.removeChild(adDiv)");
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:var adDiv=document.getElementsByClassName(\"footer\")[0];adDiv.parentNode.removeChild(adDiv)");
            // Unlike a delayed hide, the overlay is hidden as soon as the scripts are queued, not
            // after they have run.
            loadingOverlay.setVisibility(View.GONE);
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
                // A title that contains "http", "m." or "网页" is shown as the app name; any other
                // title is shown unchanged.
                if (title.contains("http")||title.contains("m.")||title.contains("网页")) {
                    title_tv.setText(getResources().getString(R.string.app_name));
                } else {
                    title_tv.setText(title);
                }
            }

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb does not consume fall through to the default Activity handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view pauses before the activity and resumes before the activity does.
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
        // AgentWeb's web view is destroyed after the activity's own onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
