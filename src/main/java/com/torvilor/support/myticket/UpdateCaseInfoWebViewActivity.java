package com.torvilor.support.myticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;

/**
 * Hosts the case update web page. Leaving it always returns result code 2 so TicketDetailsPage
 * reloads.
 */
public class UpdateCaseInfoWebViewActivity extends BaseActivity {
    private WebView webView;
    private Toolbar toolbar;
    private String fallbackUri;
    /**
     * Pending answer for the page's file input. It must receive exactly one value, null on cancel,
     * or WebView will not offer another chooser.
     */
    private ValueCallback<Uri[]> filePathCallback;

    String[] allowedExtensions = {"jpeg", "png", "pdf", "doc", "docx", "zip", "jpg", ".gif"};

    /**
     * Initializing all views and Data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_case_info_web_view);

        webView = (WebView) findViewById(R.id.caseInfoWebView);
        toolbar = (Toolbar) findViewById(R.id.updateCaseToolbar);
        toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setUpWebView();
    }

    private void setUpWebView() {
        try {
            webView.loadUrl(getString(R.string.updateCaseProductionURL));
            webView.setWebViewClient(new LoadingWebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fPCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // An unanswered earlier request is cancelled with null before it is replaced,
                    // keeping one value per callback.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = fPCallback;
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");
                    contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf", "application/msword", "application/zip", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

                    // Request code 1 is the only code onActivityResult passes to the callback.
                    startActivityForResult(chooserIntent, 1);
                    return true;
                }
            });
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // To allow the file uploading
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            // Blocks http resources on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            settings.setDomStorageEnabled(true);

            // Lets page scripts call window.open without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override Back Keypad to navigate Web and navigate Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and leaves the activity only when none is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null on cancel, on another request code, or when no URI is returned, and the page
        // then sees no file chosen.
        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (null == filePathCallback) {
                    return;
                }
                if (data == null || data.getData() == null) {
                    if (fallbackUri != null) {
                        results = new Uri[]{Uri.parse(fallbackUri)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }

        // Cleared after delivery so the next chooser starts with no pending answer.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
        }
        filePathCallback = null;
    }

    /**
     * Reports result code 2 to the caller and finishes the current activity
     */
    @Override
    public void onBackPressed() {
        // 2 is the code TicketDetailsPage checks to reload events and status. The empty Intent
        // carries no extras.
        setResult(2, new Intent());
        finish();
    }


    /**
     * This extended WebViewClient class helps us manage this loading situation correctly,
     * by utilizing onPageStarted and onPageFinished events to control the state of the loader.
     */
    class LoadingWebViewClient extends WebViewClient {
        /**
         * Notify the host application that a page has started loading. This method is called
         * once for each main frame load so a page with iframes or framesets will call onPageStarted
         * one time for the main frame. This also means that onPageStarted will not be called when
         * the contents of an embedded frame changes, i.e. clicking a link whose target is an iframe.
         *
         * @param view    The WebView that is initiating the callback.
         * @param url     The url to be loaded.
         * @param favicon The favicon for this page if it already exists in the database.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // onPageStarted fires for each main-frame load, including redirects, so the dialog is
            // shown only if not already up.
            if (!getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }
        }

        /**
         * Notify the host application that a page has finished loading. This method
         * is called only for main frame. When onPageFinished() is called, the
         * rendering picture may not be updated yet.
         *
         * @param view The WebView that is initiating the callback.
         * @param url  The url of the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        }
    }
}
