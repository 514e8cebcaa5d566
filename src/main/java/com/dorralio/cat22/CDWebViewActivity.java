/*
 * Shows the URL given in the "param_url" extra in a WebView with JavaScript and DOM storage
 * enabled. The inner client loads http and https links in the same view, passes other schemes to
 * an installed app that resolves them, and otherwise tries the fallback URL carried in an intent:
 * URI. mRedirectedCount is shared between the client and the back-key listener. The client raises
 * it for each history entry added while a page is loading and resets it on a fresh navigation. The
 * back key either posts that many go-back messages or posts a close message to a main-looper
 * handler.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class CDWebViewActivity extends Activity
{
    private final static String TAG = CDWebViewActivity.class.getSimpleName();
    private final static boolean DEBUG = false;
    private static final int WEBVIEW_GO_BACK = 0;
    private static final int WEBVIEW_CLOSE = 1;

    private WebView webView;
    /**
     * The client raises this count or resets it to zero, and the back-key listener spends it one
     * go-back step per unit.
     */
    private int mRedirectedCount = 0;

    public class CDWebViewClient extends WebViewClient
    {
        /**
         * Starts true, so history updates that arrive before the first onPageStarted are not
         * counted as redirects.
         */
        private boolean mIsPageFinished = true;

        private CDWebViewClient()
        {
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
            // history entries added while a page is still loading are redirects
            if ( !mIsPageFinished )
                mRedirectedCount++;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mIsPageFinished = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            mIsPageFinished = false;
        }

        @Override
        @SuppressWarnings("deprecated")
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            // Delegates to the String overload, so both callback variants follow one routing
            // policy.
            return( shouldOverrideUrlLoading( view, request.getUrl().toString() ) );
        }

        /**
         * Always returns true, so the WebView never navigates on its own. Network URLs are loaded
         * explicitly, which lets the count reset happen before the new load starts.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if ( URLUtil.isNetworkUrl(url) )
            {
                // A navigation that starts after the previous page has finished is a new step, so
                // redirects counted for earlier pages no longer affect the back key.
                if ( mIsPageFinished )
                    mRedirectedCount = 0;
                view.loadUrl(url);
            }
            else if( isAppInstalled( url ) )
            {
                SendToOtherApp(view, url);
            }
            else
            {
                // Reached when no installed activity resolves the URL; an intent: URI may carry a
                // "browser_fallback_url" extra (http or https only) to load instead.
                OpenFallbackURL(url);
            }
            return(true);
        }
    }

    /**
     * Messages are handled in the order they are posted, so N queued WEBVIEW_GO_BACK messages step
     * back N history entries one after another.
     */
    private Handler mBackHandler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what)
            {
                case WEBVIEW_GO_BACK:
                    {
                        runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // webView is set to null in onDestroy, so a message still queued
                                // after destruction does nothing.
                                if (webView != null)
                                    webView.goBack();
                            }
                        });
                    }
                    break;
                case WEBVIEW_CLOSE:
                    {
                        runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if ( webView != null )
                                    finish();
                            }
                        });
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.webview_activity);

        webView = findViewById(AppResources.id.webview );

        if ( webView != null )
        {
            Bundle b = this.getIntent().getExtras();

            // Expects a non-empty extras bundle. The URL is loaded only after the settings, client
            // and key listener are in place.
            String url = b.getString("param_url");
            Log.i( TAG, "Found webView, open web page: " + url );

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // The client must be set before the first loadUrl, so that redirects of the first page
            // are counted and its links are routed.
            webView.setWebViewClient(new CDWebViewClient());

            // back button
            webView.setOnKeyListener( new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event)
                {
                    // Only the release of the back key is consumed. Its press, and every other
                    // key, return false and keep their default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) )
                    {
                        // Example: two history updates while loading leave the count at 2, so two
                        // go-back messages are posted and the count ends at 0. With a count of 0,
                        // or nothing to go back to, the activity is closed instead.
                        if ( ( mRedirectedCount > 0 ) && ( webView.canGoBack() ) )
                        {
                            while ( ( mRedirectedCount > 0 ) )
                            {
                                mBackHandler.sendEmptyMessage( WEBVIEW_GO_BACK );
                                mRedirectedCount--;
                            }
                            mRedirectedCount = 0;
                        }
                        else
                        {
                            mBackHandler.sendEmptyMessage( WEBVIEW_CLOSE );
                        }
                        return( true );
                    }
                    else
                    {
                        return(false);
                    }
                }
            });

            webView.loadUrl(url);
        }
        else
        {
            Log.e( TAG, "DID NOT find webView" );
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Destroying the WebView and nulling the field releases it and turns later handler
        // messages into no-ops.
        if ( webView != null )
        {
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's back/forward list that onSaveInstanceState wrote into the same
        // bundle.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * A malformed URI is printed as a stack trace and nothing is loaded. A missing or non-network
     * fallback is ignored, so the current page stays as it is.
     */
    private void OpenFallbackURL(String strIntentUri)
    {
        try
        {
            Intent intent = Intent.parseUri(strIntentUri, Intent.URI_INTENT_SCHEME );
            String strFallbackUrl = intent.getStringExtra("browser_fallback_url");
            if ( strFallbackUrl != null && URLUtil.isNetworkUrl( strFallbackUrl ) )
                webView.loadUrl( strFallbackUrl );
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
    }
    private void SendToOtherApp(WebView view, String url )
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
        view.getContext().startActivity(i);
    }

    private boolean isAppInstalled(String url)
    {
        // A non-null resolveActivity result means at least one installed activity handles
        // ACTION_VIEW for this URI, so SendToOtherApp has a target.
        Uri intentUri = Uri.parse( url );
        Intent intent = new Intent( Intent.ACTION_VIEW, intentUri );
        return( intent.resolveActivity(getPackageManager()) != null );
    }
}
