/*
 * Shows a web page in a WebView and keeps it hidden behind a loading view until a page finishes
 * with a non-empty title. An empty title finishes the host activity instead. The URL comes from
 * the arguments set by newInstance and is loaded with fixed User-Agent and X-Platform headers.
 * Every navigation from the page is intercepted: lorveto-scheme links are not followed, and other
 * links are handed to an external viewer.
 */
package com.lorveto.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovia.lorveto.R;
import com.cytavo.base.Log;

import java.util.HashMap;
import java.util.Map;

public class McpFragment extends BaseLorveToFragment {

    private static final String TAG = "McpFragment";
    private WebView webview;
    private View loadingView;

    public static McpFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        McpFragment fragment = new McpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mcpdialog, container, false);

        loadingView = root.findViewById(R.id.loading);

        webview = (WebView) root.findViewById(R.id.webview);

        // Stays invisible until onPageFinished sees a title, so a blank page is never shown.
        webview.setVisibility(View.INVISIBLE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                Log.d(TAG, "onPageFinished, title=" + title);
                // A null or empty title, as for a blank page, closes the host activity instead of
                // revealing the WebView.
                if (TextUtils.isEmpty(title)) {
                    if (getActivity() != null)
                        getActivity().finish();
                    return;
                }
                loadingView.setVisibility(View.INVISIBLE);
                webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError: " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onUrlClicked(url);
                // Returning true stops the WebView from navigating itself, so the loaded page
                // stays in place.
                return true;
            }
        });
        // JavaScript and DOM storage are turned on for the loaded page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        Log.d(TAG, "loading from url");
        loadMCPContent(getArguments().getString("url"));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    private void onUrlClicked(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("lorveto")) {
            if (uri.getPathSegments().isEmpty())
                return;
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // If no activity can start the intent, the error is swallowed and the tap does
            // nothing.
            try {
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } catch (Throwable t) {
                // swallow
            }
        }
    }

    private void loadMCPContent(String url) {
        Map<String, String> headers = new HashMap<>();
        // These headers go with this initial request only, and both carry the same fixed platform
        // string.
        headers.put("User-Agent", "Android-4.13.4");
        headers.put("X-Platform", "Android-4.13.4");
        webview.loadUrl(url, headers);
    }
}
