/*
 * Shows a case-related HTML page in a web view under a titled header, on top of the
 * question-locking base activity. onCreate reads caseType, structuringId, page and url from the
 * intent extras. initView then picks the title from caseType, and initWebView sets up JavaScript,
 * DOM storage, the app cache and the cache mode, builds a default address when none was passed,
 * and loads it. A chrome client switches between the progress bar and the page as loading
 * advances. A web view client shows a toast on load errors and, for one page and case-type
 * pairing, calls a script in the finished page.
 */
package com.garneno.hol.android.jkda.wys.main.caseinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garneno.android.platform.http.webView.JztWebView;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.detail.LockQuestionActivity;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  病例相关的 h5页面功能基类
 * 
 * 
 * 
 * <b>类描述</b>        病例相关的 h5页面功能基类
 * 
 */
public class CaseHtmlWebViewActivity extends LockQuestionActivity implements View.OnClickListener {

    private TextView titleTextView;
    private Button backButton;


    private ProgressBar progressBar;
    private JztWebView webView;

    //跳转的url 包含参数
    private String anchorUrl;
    

    //caseType--1:病例html5,2:3:4:化验单5:百科
    private int caseType;

    /**
     * Used only when no url extra was passed, as the srId value of the default address.
     */
    private int structuringId;
    /**
     * From the page extra; the value ypzx together with caseType 4 makes the finished page hide
     * its footer.
     */
    private String pageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first; it reads detailType and questionId from the same extras
        // and registers the lock broadcast receiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_html_web_view);
        //接收传递过来的参数
        Bundle bundle = getIntent().getExtras();
        // Without extras, caseType and structuringId stay 0 and anchorUrl stays null, so no title
        // is set and the default address uses srId=0.
        if(bundle != null) {
            caseType = bundle.getInt("caseType");
            //结构化id
            structuringId = bundle.getInt("structuringId");
            pageButton = bundle.getString("page");
            anchorUrl = bundle.getString("url");
        }
        // Must run after the extras are read, since the title and the default address come from
        // those fields.
        initView();
    }
    
    /**
     * 初始化工作
     * 
     */
    @Override
    public void initView() {
        titleTextView = (TextView)findViewById(R.id.tv_title_name);
        backButton = (Button)findViewById(R.id.bt_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // Values outside 1–5 leave the title as the layout set it.
        if(caseType == 1) {
            titleTextView.setText(getString(R.string.html5_case_title));
        }else if(caseType == 2) {
            titleTextView.setText(getString(R.string.html5_chufang_title));
        }else if(caseType == 3) {
            titleTextView.setText(getString(R.string.html5_health_title));
        }else if(caseType == 4) {
            titleTextView.setText(getString(R.string.html5_huayandan_title));
        }else if(caseType == 5) {
            titleTextView.setText(getString(R.string.html5_baike_title));
        }
        progressBar = (ProgressBar) this.findViewById(R.id.pb_webview_progressbar);

        // Must be found before initWebView, which uses the field directly.
        webView = (JztWebView) this.findViewById(R.id.wv_htlm5_webview);

        initWebView();
    }


    /*
     * 初始化组件,可继承使用，公共设置
     */
    public void initWebView(){

        webView.setBackgroundResource(R.color.white);
        WebSettings webseting = webView.getSettings();

        //启用支持javascript
        webseting.setJavaScriptEnabled(true);
        webseting.setDomStorageEnabled(true);

        // 启用缓存
        webseting.setAppCacheMaxSize(8*1024*1024);
        //获取缓存路径
        String appCacheDir = this.getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        //开启缓存功能
        webView.getSettings().setAppCacheEnabled(true);
        // 关闭页面缩放功能
        webView.getSettings().setSupportZoom(false);


        // The cache mode is chosen once, at setup: online loads normally, while offline prefers
        // cached content and falls back to the network.
        if(SystemUtil.checkNet(this)){
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            //离线读缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webseting.setAppCacheEnabled(true);
        //设置缓存路径
        webseting.setAppCachePath(appCacheDir);
        webView.setCookieHost(URLs.HOST);

        // Example: with no url and structuringId 17, the address becomes BOPS_HOST +
        // "?formal=1&srId=17".
        if (StringUtil.isEmpty(anchorUrl)) {
            anchorUrl = URLs.BOPS_HOST+"?formal=1&srId="+structuringId;
        }

        // 对于WebView获取的URL，也必须经过URLEncoder.encode(String, String)转化后，才能用WebView.loadData(String, String, String)
        webView.loadDataWithBaseURL(null,fmtString(anchorUrl),"text/html","utf-8",null );
        webView.loadUrl(anchorUrl);

        // The inner class named WebViewClient extends WebChromeClient, so it handles progress and
        // cache quota, not navigation.
        webView.setWebChromeClient(new  WebViewClient());


        webView.setWebViewClient(new android.webkit.WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                EmojiToast.showEmojiToast(CaseHtmlWebViewActivity.this, R.drawable.emoji_sad, "页面加载失败", "", R.layout.emoji_toast, 300);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only page ypzx with caseType 4 runs hideFooter in the loaded page; the call has
                // an effect only if that page defines the function.
                if("ypzx".equals(pageButton)) {
                    if(caseType == 4) {
                        //隐藏页脚
                       webView.loadUrl("javascript:hideFooter()");
                    }
                }
                super.onPageFinished(view, url);
            }

        }
        );

    }

    private class WebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            CaseHtmlWebViewActivity.this.progressBar.setProgress(newProgress);

            // At 100 the page is shown and the bar is hidden; any lower value does the reverse, so
            // the page stays invisible until loading ends.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                CaseHtmlWebViewActivity.this.webView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                CaseHtmlWebViewActivity.this.webView.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        //扩大缓存大小
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the requested space each time the app cache fills, e.g. a request for 4
            // MB raises the quota to 8 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * 对 URL 进行重新编码
     * @param fmt
     * @return
     */
    private String fmtString(String fmt){
        // Percent-encodes the whole string, e.g. ":" becomes %3A and "/" becomes %2F. If the
        // checked exception were thrown, the empty string would be returned; Java always supports
        // utf-8.
        String fmtString = "";
        try {
            fmtString = URLEncoder.encode(fmt, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return fmtString;
    }


}
