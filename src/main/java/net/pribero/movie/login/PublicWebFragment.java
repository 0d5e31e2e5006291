/*
 * Hosts a web page under the app toolbar. onCreateView builds the WebView and reads the arguments,
 * and the chrome client fills the toolbar title as pages load unless a fixed title was given.
 * onResume applies that fixed title, and onDestroyView destroys the WebView.
 */
package net.pribero.movie.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.pribero.R;
import net.pribero.android.BaseFragment;

/**
 * Web page screen (agreements, help centre, message links): loads the URL passed as "pre_public"
 * under the title "Intent_Campus_type". Without a title the page's own title is shown. Links stay
 * inside this view.
 */
public class PublicWebFragment extends BaseFragment {
    private View rootView;
    private WebView mWebView;
    private String title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_public_web, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Loads every clicked link in this same WebView and returns true, so no outside browser is
        // opened.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The toolbar may not exist yet when the first page title arrives, hence the null
                // check; a fixed title always takes precedence over the page title.
                if (TextUtils.isEmpty(title) && mToolBar != null) {
                    mToolBar.setTitle(pageTitle);
                }
            }
        });
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("pre_public");
            title = getArguments().getString("Intent_Campus_type");
        }
        // A missing or empty url leaves the WebView blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(title)) {
            mToolBar.setTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before calling super; mWebView must not be used after this, and
        // onCreateView builds a new one.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }
}
