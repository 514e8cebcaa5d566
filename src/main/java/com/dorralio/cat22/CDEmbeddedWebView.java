/*
 * Hosts a web page in a fragment laid over a native activity, opened and closed through static
 * entry points, and reports its state back to native code. openEmbeddedWebBrowser stores fallback
 * HTTP auth credentials and packs the URL, geometry and sandbox flag into an arguments bundle.
 * openBrowser then removes any previous instance and adds a new fragment on the UI thread, and
 * onCreateView builds the WebView from those arguments. The static fields mParentActivity and
 * mEmbeddedWebView track the single open instance and are guarded by mLock. The nested client
 * reports page start, finish, redirects and HTTP errors through CDAndroidNativeCalls, and the back
 * key either steps back over counted redirects or closes the fragment.
 */
package com.dorralio.cat22;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static methods act on the single tracked instance in mEmbeddedWebView, not on any particular
 * object they are called through.
 */
public class CDEmbeddedWebView extends Fragment {

    private final static boolean DEBUG = false;

    /**
     * Activity that owns the fragment, set by openBrowser; the close and go-back paths do nothing
     * while it is null.
     */
    private static StaticLibLoader mParentActivity = null;
    /**
     * Guards mParentActivity and mEmbeddedWebView, which are touched both from the caller's thread
     * and from the UI thread.
     */
    private static Object mLock = new Object();
    private static final String TAG = "CDEmbeddedWebView";
    /**
     * Fragment currently shown; set on the UI thread after its add transaction is committed, and
     * cleared by internalCloseEmbeddedWebBrowser.
     */
    private static CDEmbeddedWebView mEmbeddedWebView = null;
    private RelativeLayout mLayout = null;
    public WebView mWebView = null;
    private static boolean initedAuthInfo = false;
    /**
     * Fallback credentials from the last open call, used by onReceivedHttpAuthRequest only when
     * the WebView store returns no pair and the challenge host matches mAuthHost.
     */
    private static String mAuthPassword = "";
    private static String mAuthUsername = "";
    private static String mAuthHost = null;
    private static final int WEBVIEW_GO_BACK = 0;
    private static final int WEBVIEW_CLOSE = 1;
    /**
     * Event codes passed to onEmbeddedBrowserEvent: the redirect code asks native code whether a
     * URL may load, the closed code follows every removal.
     */
    private static int EBROWSER_REDIRECT = 0;
    private static int EBROWSER_CLOSED = 1;
    /**
     * Counts history updates made while a page is still loading; the back key steps back this many
     * entries in one press.
     */
    private int mRedirectedCount = 0;
    /**
     * Static and overwritten from the arguments in onCreateView, so it holds the flag of the most
     * recently created view and selects the allowed origin used in shouldInterceptRequest.
     */
    public static boolean isSandbox = false;

    /**
     * Queues back and close requests on the main looper, so they run after the key event that
     * posted them has returned.
     */
    private Handler mBackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case WEBVIEW_GO_BACK:
                    // Each GO_BACK message calls goBack once, so n queued messages step back n
                    // history entries.
                    CDEmbeddedWebView.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CDEmbeddedWebView.this.goBack();
                        }
                    });
                    break;
                case WEBVIEW_CLOSE:
                    CDEmbeddedWebView.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removal happens under the lock, and the native side is told the
                            // browser is closed only after it.
                            synchronized (mLock) {
                                internalCloseEmbeddedWebBrowser();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("isOpen", 0);
                            CDAndroidNativeCalls.deliverBundle(55, bundle);
                        }
                    });
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void deprecatedSetHttpAuth(String host, String realm, String username, String password) {
        mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Bridges WebView callbacks to native code and tracks whether a page is loading, which drives
     * redirect counting.
     */
    public class CDWebViewClient extends WebViewClient{
        /**
         * True between onPageFinished and the next onPageStarted; it starts true, so nothing
         * counts as mid-load before the first page starts.
         */
        private boolean mIsPageFinished = true;
        /**
         * URL prefixes from cloud settings whose HTTP errors are ignored, on top of the fixed list
         * in onReceivedHttpError; may be null.
         */
        private String[] mErrorExceptionStrings = null;

        private CDWebViewClient() {}

        private void setErrorExceptionStrings(String[] errorExceptionStrings) {
            mErrorExceptionStrings = errorExceptionStrings;
        }
        @SuppressWarnings("deprecation")
        public String[] deprecatedGetUserAuth(WebView view, String host, String realm) {
            return view.getHttpAuthUsernamePassword(host, realm);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The WebView's own store for this host and realm is tried first. The fallback fields
            // are used only when that lookup gives no two-element pair and the challenge host
            // equals mAuthHost, ignoring case.
            String[] result = null;
            String username = null;
            String password = null;

            if (handler.useHttpAuthUsernamePassword() && view != null) {

                // Oreo moved the credential store to WebViewDatabase; older versions read it
                // through the deprecated WebView method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = WebViewDatabase.getInstance(getActivity()).getHttpAuthUsernamePassword(host, realm);
                }
                else {
                    result = deprecatedGetUserAuth(view, host, realm);
                }
                if (result != null && result.length == 2) {
                    username = result[0];
                    password = result[1];
                } else if (host != null && host.equalsIgnoreCase(mAuthHost)) {
                    username = mAuthUsername;
                    password = mAuthPassword;
                }
            }

            // Proceeds only when both halves were found; through the fallback path an empty stored
            // username or password still counts as found.
            if(username != null && password != null) {
                handler.proceed(username, password);
            }

            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Bundle bundle = new Bundle();
        	// canGoBack is read from the fragment's WebView and sent as 1 or 0 with every page
        	// start.
        	int canGoBack = mWebView.canGoBack() ? 1 : 0;
            view.requestFocus();
            // Marks loading, so each history update seen until onPageFinished adds one to
            // mRedirectedCount.
            mIsPageFinished = false;
            bundle.putInt("canGoBack", canGoBack);
            CDAndroidNativeCalls.deliverBundle(55, bundle);
        }

        @Override
        public void onPageFinished (WebView view, String url) {
            super.onPageFinished(view, url);
            // The layout is created GONE, so the first finished page is what makes the browser
            // visible.
            mLayout.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            int canGoBack = CDEmbeddedWebView.this.mWebView.canGoBack() ? 1 : 0;
            mIsPageFinished = true;
            bundle.putInt("canGoBack", canGoBack);
            // Each finished page reports the browser as open, together with whether it can go
            // back.
            bundle.putInt("isOpen", 1);
            CDAndroidNativeCalls.deliverBundle(55, bundle);
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Headers are copied from the request and reused as the headers of any locally built
            // response.
            HashMap<String, String> requestHeaders = new HashMap<String,String>();
            String urlString = request.getUrl().toString();
            requestHeaders.putAll(request.getRequestHeaders());

            // Favicon requests get a 200 answer with no body, so they are never fetched from the
            // network.
            if(request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith("/favicon.png")) {
                return new WebResourceResponse("image/x-icon", "", 200, "OK", requestHeaders, null);
            }


            // Requests to this host that lack an allowed-origin header are answered locally with
            // an empty 200 whose headers add an allowed origin chosen by isSandbox; the sandbox
            // variant also allows any header.
            if (urlString.contains("km.playstation.net")) {
                if (!requestHeaders.containsKey("Access-Control-Allow-Origin")) {
                    if (isSandbox) {
                        requestHeaders.put("Access-Control-Allow-Origin", "https://my.sp-int.account.sony.com");
                        requestHeaders.put("Access-Control-Allow-Headers", "*");
                    } else {
                        requestHeaders.put("Access-Control-Allow-Origin", "https://id.sonyentertainmentnetwork.com");
                    }
                    return new WebResourceResponse("text/plain", "UTF-8", 200, "OK", requestHeaders, null);
                }
            }
            // Requests carrying an origin header and aimed at either auth API URL are answered the
            // same way. The key lookup is exact, so a header stored under another letter case
            // skips this branch.
            if (requestHeaders.containsKey("origin") && (urlString.contains("https://auth.api.sp-int.sonyentertainmentnetwork.com") || urlString.contains("https://auth.api.sonyentertainmentnetwork.com"))) {
                    if (isSandbox) {
                        requestHeaders.put("Access-Control-Allow-Origin", "https://my.sp-int.account.sony.com");
                        requestHeaders.put("Access-Control-Allow-Headers", "*");
                    } else {
                        requestHeaders.put("Access-Control-Allow-Origin", "https://id.sonyentertainmentnetwork.com");
                    }
                    return new WebResourceResponse("text/plain", "UTF-8", 200, "OK", requestHeaders, null);
            }
            // Every other request loads normally.
            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Native code decides whether each navigation proceeds. Returning true always stops
            // WebView's own handling, and an allowed URL is loaded explicitly instead.
            boolean shouldLoad = CDAndroidNativeCalls.onEmbeddedBrowserEvent(EBROWSER_REDIRECT, url);
            if (shouldLoad) {
                view.loadUrl (url);
            }
            return true;
        }


        // Android 7.0+
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            boolean shouldLoad = CDAndroidNativeCalls.onEmbeddedBrowserEvent(EBROWSER_REDIRECT, url);
            if (shouldLoad) {
                // A navigation that starts after a page has finished begins a new chain, so the
                // redirects counted before it are dropped.
                if (mIsPageFinished) {
                    // 이 시점이 Signin이나 Signout 이 완료되었을 때 Redirect 되는데 이 시점은 굳이 Back 해야할 타이밍은 아니라고 판단이 되어 mRedirectedCount를 초기화함.
                    mRedirectedCount = 0;
                }
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            // Fixed URL prefixes whose HTTP errors never close the browser, matched with
            // startsWith against the full URL.
            String[] exceptions = { "https://passport.twitch.tv/", "https://gql.twitch.tv/", "https://www.epicgames.com/id/api", "https://talon-website-prod.ak.epicgames.com", "https://accounts.nintendo.com/",
                "https://discord.com/api/v9/" };
            String url = request.getUrl().toString();
            boolean found = false;
            for (String s : exceptions) {
                if (url.startsWith(s)) {
                    found = true;
                    break;
                }
            }
            // An HTTP error on a URL that matches neither list closes the browser and reports
            // authFailed 1 with isOpen 0. Errors on subresources count too, because the callback
            // fires for every request.
            if (!found) {
                if (mErrorExceptionStrings != null) {
                    for (String s : mErrorExceptionStrings) {
                        if (url.startsWith(s)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    internalCloseEmbeddedWebBrowser();
                    Bundle bundle = new Bundle();
                    bundle.putInt("authFailed", 1);
                    bundle.putInt("isOpen", 0);
                    CDAndroidNativeCalls.deliverBundle(55, bundle);
                }
            }
        }

        // doUpdateVisitedHistory는 Redirect 가 될때만 호출(Browser) 됨
        @Override
        public void doUpdateVisitedHistory (WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Only history updates between onPageStarted and onPageFinished are counted as
            // redirects.
            if (!mIsPageFinished) {
                mRedirectedCount++;
            }
        }
    }

    /**
     * Finds a ViewGroup to host the fragment, first from the current view and then from the
     * window's decor view, walking up the parents past non-group views. Returns null if neither
     * start yields one.
     */
    private static View getParentView(final StaticLibLoader target) {
        int searchCnt = 2;
        View decorView = null;
        for (int i = 0; i < searchCnt; i++) {
            if (i == 0) {
                decorView = target.getCurrentView();
            } else {
                decorView = target.getWindow().getDecorView();
            }
            while (decorView != null && !(decorView instanceof ViewGroup)) {
                decorView = (View)decorView.getParent();
            }
            if (decorView != null && decorView instanceof ViewGroup) {
                // A real id is needed because openBrowser adds the fragment to this view by its
                // id.
                if (decorView.getId() < 0) {
                    decorView.setId(View.generateViewId()); // 기존 View id가 없는 경우 유니크 아이디 발급
                }
                break;
            }
        }
        return decorView;
    }

    static final SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy kk:mm:ss", Locale.US);

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        // Arguments are the ones set in openBrowser; a missing position or size reads as -1.
        Bundle bundle = getArguments();
        String url = bundle.getString("param_url");
        int posX = bundle.getInt("posX", -1);
        int posY = bundle.getInt("posY", -1);
        int width = bundle.getInt("width", -1);
        int height = bundle.getInt("height", -1);
        isSandbox = (bundle.getInt("sandbox", 0) == 1);
        String authUsername = bundle.getString("authUsername", "");
        String authPassword = bundle.getString("authPassword", "");

        String hostURL = "";
        String path = "";

        // Credentials are stored only when both are non-empty, keyed by scheme plus host and by
        // the URL path as realm. If the URL fails to parse, both keys stay empty strings and are
        // stored that way.
        if (!authUsername.isEmpty() && !authPassword.isEmpty() && authUsername.length() > 0 && authPassword.length() > 0) {
            try {
                URL u = new URL(url);
                hostURL = u.getProtocol() + "://" + u.getHost();
                path = u.getPath();
            } catch (MalformedURLException e) {
                Log.e(TAG, "View onCreateView: Unable to parse url.");
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // If version >= 8.0
                WebViewDatabase.getInstance(getActivity()).setHttpAuthUsernamePassword(hostURL, path, authUsername, authPassword);
            } else {
                deprecatedSetHttpAuth(hostURL, path, authUsername, authPassword);
            }
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        CDWebViewClient webViewClient = new CDWebViewClient();
        String[] ignoreErrorHosts = CDAndroidNativeCalls.getCloudSettingStrings("AndroidEmbeddedWebViewIgnoreError");
        webViewClient.setErrorExceptionStrings(ignoreErrorHosts);
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(url);
        // The WebView fills the layout but is inset by margins: left and top from the position,
        // right and bottom from whatever the container has beyond the requested box. Example:
        // container width 1080, posX 40 and width 1000 give a right margin of 1080 - 1040 = 40,
        // and a box wider than the container gives 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = posX;
        params.topMargin = posY;
        params.rightMargin = (container == null) ? 0 : Math.max(0, container.getWidth() - (posX + width));
        params.bottomMargin = (container == null) ? 0 : Math.max(0, container.getHeight() - (posY + height));
        mLayout = new RelativeLayout(getActivity());
        mLayout.addView(mWebView, params);
        // Stays hidden until onPageFinished shows it.
        mLayout.setVisibility(View.GONE);

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed; the key-down returns false and is handled
                // elsewhere.
                if (  (keyCode ==KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) ) {
                    // With counted redirects and history to go back to, one go-back message is
                    // queued per redirect, so the whole chain is skipped at once; a count of 3
                    // queues three goBack calls. Otherwise the back press closes the browser.
                    if (mRedirectedCount > 0 && mWebView.canGoBack() == true) {
                        // Redirect된 만큼 Back 처리를 발생시킨다.
                        while (mRedirectedCount > 0) {
                            mBackHandler.sendEmptyMessage(WEBVIEW_GO_BACK);
                            mRedirectedCount--;
                        }
                        mRedirectedCount = 0;
                    } else {
                        mBackHandler.sendEmptyMessage(WEBVIEW_CLOSE);
                    }
                    return true;
                }
                return false;
            }
        });

        return mLayout;
    }
    /**
     * Runs on the UI thread from the back handler and from embeddedWebBrowserGoBack; does nothing
     * until onCreateView has built the WebView.
     */
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Removes the tracked fragment with commitAllowingStateLoss, so removal still goes through
     * after the activity has saved its state, then clears the reference. The closed event reaches
     * native code even when nothing was open.
     */
    private static void internalCloseEmbeddedWebBrowser() {
        if (mParentActivity != null && mEmbeddedWebView != null) {
            FragmentManager fm = mParentActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(mEmbeddedWebView);
            transaction.commitAllowingStateLoss();
            mEmbeddedWebView = null;
        }
        CDAndroidNativeCalls.onEmbeddedBrowserEvent(EBROWSER_CLOSED, "");
    }
    /**
     * Only a StaticLibLoader activity gets a browser; for any other activity this returns true
     * without opening anything. The fallback auth fields are overwritten on every call, before the
     * fragment exists.
     */
    public static boolean openEmbeddedWebBrowser(Activity activity, String url, String authUsername,
                                                 String authPassword, int posX, int posY,
                                                 int width, int height, int sandbox) {
        if (activity instanceof StaticLibLoader) {
            Bundle bundle = new Bundle();
            bundle.putString("param_url", url);
            bundle.putInt("posX", posX);
            bundle.putInt("posY", posY);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            bundle.putInt("sandbox", sandbox);
            bundle.putString("authUsername", authUsername);
            bundle.putString("authPassword", authPassword);
            mAuthUsername = authUsername;
            mAuthPassword = authPassword;
            // An unparseable URL leaves mAuthHost null, and equalsIgnoreCase never matches null,
            // so the fallback credentials are then never used.
            mAuthHost = hostOf(url);
            return openBrowser(activity, bundle);
        }

        return true;
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Can be called from any thread. The removal runs on the UI thread, and if no fragment is
     * tracked by then, it returns without sending isOpen 0.
     */
    public static void closeEmbeddedWebBrowser() {
        synchronized (mLock) {
            if (mParentActivity != null) {
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                        	if (mEmbeddedWebView == null) {
                        		return;
                        	}
                            internalCloseEmbeddedWebBrowser();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("isOpen", 0);
                        CDAndroidNativeCalls.deliverBundle(55, bundle);
                    }
                });
            }
        }
    }

    /**
     * Posts a single goBack to the tracked fragment on the UI thread; with no parent activity or
     * no fragment, nothing happens.
     */
    public static void embeddedWebBrowserGoBack() {
        synchronized (mLock) {
            if (mParentActivity != null) {
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	if (mEmbeddedWebView != null) {
                    		mEmbeddedWebView.goBack();
                        }
                    }
                });
            }
        }
    }
    /**
     * Replaces any open browser with a new one. Returns false only when no host ViewGroup is
     * found; otherwise it returns true before the fragment is added, because the add runs later on
     * the UI thread.
     */
    private static boolean openBrowser(Activity activity, final Bundle bundle) {
        final StaticLibLoader fragParentActivity = (StaticLibLoader)activity;
        synchronized (mLock) {
            mParentActivity = fragParentActivity;
            // The previous fragment is removed and the closed event sent even when the new open
            // then fails to find a parent view.
            internalCloseEmbeddedWebBrowser();
        }
        final View parentView = CDEmbeddedWebView.getParentView(fragParentActivity);
        if (parentView == null) {
            Log.i(TAG, "Error: Unable to find ParentView");
            return false;
        }

        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = fragParentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                CDEmbeddedWebView embeddedWebView = new CDEmbeddedWebView();
                embeddedWebView.setArguments(bundle);
                transaction.add(parentView.getId(), embeddedWebView, null);
                transaction.commit();
                // Published under the lock, so close and go-back calls from other threads see the
                // new instance.
                synchronized (mLock) {
                    mEmbeddedWebView = embeddedWebView;
                }
            }
        });
        return true;
    }

}
