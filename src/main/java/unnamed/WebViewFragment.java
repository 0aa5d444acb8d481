/*
 * Hosts a WebView that loads the URL of the WebPageTask controller found by findController, and
 * passes its callbacks back to the presenter. onViewCreated reads the task flags, sets up cookies
 * and WebSettings, installs the clients from the create* factory methods and then loads the page.
 * WebPageClient, ProgressChromeClient and DownloadHandler then report page progress, errors,
 * authentication and downloads. HTTP auth shares state through the authHandler field: the handler
 * is stored before credentials are requested, and handleMessage later completes it when the
 * presenter sends authMessage. Downloads set FLAG_NOT_TOUCHABLE on the window as a busy marker,
 * which onResume or clearFlagMessage removes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroria.signatus.auth.AuthCredentials.BasicCredentials;
import com.cyroria.signatus.auth.AuthHolder;

import java.util.Arrays;

public class WebViewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	public static final Logger2 LOG = new Logger2("WebFragment");

	/**
	 * Set from task.isCloseable() in onViewCreated; a ProgressController is created only when this
	 * is true, so otherwise the progress callbacks skip the dialog.
	 */
	public boolean progressEnabled;

	/**
	 * When true, onReceivedHttpAuthRequest may answer a challenge with stored credentials instead
	 * of asking the presenter for them.
	 */
	public boolean ssoEnabled = false;

	public static Logger2 getLogger() {
		return LOG;
	}

	public WebView webView;

	public ProgressController progressController;

	/**
	 * Holds the handler of the latest HTTP auth challenge until handleMessage receives
	 * authMessage; each new challenge replaces it.
	 */
	public HttpAuthHandler authHandler;

	/**
	 * Looked up from the activity in onCreateOptionsMenu, so it stays null until the menu exists,
	 * and page loads finish without touching it until then.
	 */
	public SwipeRefreshLayout swipeLayout;

	public static void syncNavigationButtons(WebViewFragment fragment) {
		fragment.updateNavigationButtons();
	}

	@Override
	public void handleMessage(Message msg) {
		// Reply to the runAction(authMessage) call in onReceivedHttpAuthRequest: the credentials
		// from the bundle answer the handler stored there, with the password char array turned
		// into a String by StringUtils.fromChars.
		if (msg.what == IdResources.authMessage) {
			BasicCredentials credentials = (BasicCredentials) msg.getData().getSerializable(
					"PASSWORD_AUTHENTIFICATION");
			authHandler.proceed(credentials.getUsername(), StringUtils.fromChars(credentials.getPassword()));
		}
		// Removes the busy marker set by DownloadHandler so the window takes touches again.
		if (msg.what == IdResources.clearFlagMessage) {
			getPresenter().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}

	public static WebViewFragment newInstance() {
		return new WebViewFragment();
	}

	public DownloadListener createDownloadListener() {
		return new DownloadHandler();
	}

	public ProgressController createProgressController() {
		return new ProgressController();
	}

	/**
	 * Returns task.getLevel() as a View visibility constant. onViewCreated acts only on VISIBLE,
	 * INVISIBLE and GONE, so any other level leaves the button as inflated. Without a task the
	 * result is INVISIBLE.
	 */
	public int getButtonVisibility() {
		WebPageTask task = findController(WebPageTask.class);
		if (task == null)
			return View.INVISIBLE;
		return task.getLevel();
	}

	public WebChromeClient createWebChromeClient() {
		return new ProgressChromeClient();
	}

	public WebViewClient createWebViewClient() {
		return new WebPageClient();
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onPermissionRequest(PermissionRequest request) {
			getLogger().debug("request getResources: " + Arrays.toString(request.getResources()));
			// Resources are granted only to the task page's own origin; isTaskOrigin compares
			// scheme, host and effective port.
			if (isTaskOrigin(request.getOrigin())) {
				request.grant(request.getResources());
			} else {
				LOG.warn("Permission request denied for origin: " + request.getOrigin());
				request.deny();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			getLogger().debug("onProgressChanged : " + newProgress);
			if (progressController != null) {
				// Values 0 to 99 keep the dialog up, and show ignores calls while it is already
				// showing, so repeated progress events open a single dialog; 100 closes it.
				if (newProgress >= 0 && newProgress < 100) {
					progressController.show(StringResources.loadingMessage);
				}
				if (newProgress == 100) {
					progressController.dismiss();
				}
			}
		}
	}

	public class WebPageClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every navigation, reloads included, reopens the dialog if a controller exists.
			if (progressController != null) {
				progressController.show(StringResources.loadingMessage);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			getLogger().debug("sync cookie,url:" + StringUtils.maskUrl(url));
			// ProgressController.dismiss also stops the swipe spinner, so the direct call is
			// needed only when no controller exists.
			if (progressController != null) {
				progressController.dismiss();
			} else if (swipeLayout != null) {
				swipeLayout.setRefreshing(false);
			}
			// The back and forward menu items are refreshed against the new history after every
			// finished page.
			syncNavigationButtons(WebViewFragment.this);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LOG.warn("onReceivedError " + errorCode + " " + description);
			// The failing page is replaced with the error page bundled in the app assets;
			// errorCode and description are only logged.
			getWebView(WebViewFragment.this).loadUrl("file:///android_asset/error_page/index.html");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			LOG.warn("SSL error received: " + error.toString());
			if (getActivity() != null) {
				PopupHelper.showLongToastRes(getActivity(), StringResources.sslErrorMessage);
			}
			// cancel stops the load instead of proceeding past the certificate error; the toast is
			// skipped while getActivity() returns null.
			handler.cancel();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			LOG.warn("onReceivedHttpAuthRequest, host:" + host + ", realm:" + realm);
			BasicCredentials credentials = null;
			// ssoEnabled comes from task.isFullScreen() in onViewCreated. Only then are stored
			// credentials tried, for the task host and only while not yet rejected.
			if (isSsoEnabled(WebViewFragment.this) && isTaskHost(host) && handler.useHttpAuthUsernamePassword()) {
				credentials = AuthHolder.getInstance().getAuthenticationOfType(BasicCredentials.class);
			}
			// The handler is stored before either branch so that handleMessage, reached later
			// through the presenter, can answer this same challenge.
			setAuthHandler(WebViewFragment.this, handler);
			if (credentials == null) {
				// With no stored credentials the presenter is asked to collect them, and the reply
				// arrives as authMessage in handleMessage.
				WebViewFragment.this.getPresenter().runAction(IdResources.authMessage);
			} else {
				getLogger().info("#sso: " + credentials.getUsername());
				getAuthHandler(WebViewFragment.this).proceed(credentials.getUsername(), StringUtils.fromChars(credentials.getPassword()));
			}
		}
	}

	public static boolean isSsoEnabled(WebViewFragment webViewFragment) {
		return webViewFragment.ssoEnabled;
	}

	private boolean isTaskHost(String host) {
		WebPageTask task = findController(WebPageTask.class);
		if (task == null || host == null || task.getUrl() == null) {
			return false;
		}
		// Hosts are compared ignoring case; if the task URL has no host, getHost() returns null
		// and nothing matches.
		return host.equalsIgnoreCase(Uri.parse(task.getUrl()).getHost());
	}

	private boolean isTaskOrigin(Uri origin) {
		WebPageTask task = findController(WebPageTask.class);
		if (task == null || origin == null || task.getUrl() == null) {
			return false;
		}
		Uri home = Uri.parse(task.getUrl());
		// Scheme, host and port must all match. Example: an https origin with no explicit port and
		// a task URL on the same host with port 443 both give 443 through portOf, so they match;
		// an http origin gives 80 and a different scheme, so it is denied.
		return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(home.getScheme())
				&& origin.getHost() != null && origin.getHost().equalsIgnoreCase(home.getHost())
				&& portOf(origin) == portOf(home);
	}

	/**
	 * Supplies the default port when the URI gives none (getPort() returns -1): 443 for https, 80
	 * for http, and -1 for any other scheme.
	 */
	private static int portOf(Uri uri) {
		int port = uri.getPort();
		if (port != -1) {
			return port;
		}
		if ("https".equalsIgnoreCase(uri.getScheme())) {
			return 443;
		}
		if ("http".equalsIgnoreCase(uri.getScheme())) {
			return 80;
		}
		return -1;
	}

	public static HttpAuthHandler getAuthHandler(WebViewFragment webViewFragment) {
		return webViewFragment.authHandler;
	}

	public static HttpAuthHandler setAuthHandler(WebViewFragment webViewFragment, HttpAuthHandler authHandler2) {
		return webViewFragment.authHandler = authHandler2;
	}

	public static WebView getWebView(WebViewFragment webViewFragment) {
		return webViewFragment.webView;
	}

	public class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			getLogger().info(
					"onDownloadStart: url:" + StringUtils.maskUrl(url) + "',userAgent:" + userAgent + ",contentDisposition:" + contentDisposition + ",mimetype:"
							+ mimetype + ",contentLength:" + contentLength);
			int flags = getPresenter().getWindow().getAttributes().flags;
			// A set FLAG_NOT_TOUCHABLE means an earlier download is still being handed off, so
			// this start is dropped rather than queued.
			if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
				getLogger().info("Download allready running. Returning");
				return;
			}

			// The window stops taking touches until onResume or the clearFlagMessage message
			// clears the flag.
			WebViewFragment.this.getPresenter().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			// The cookie for the URL travels in the bundle with the URL and MIME type; the log
			// records only whether one exists.
			String cookie = CookieManager.getInstance().getCookie(url);
			getLogger().info("Cookie :" + (cookie == null ? "none" : "***"));
			Bundle data = new Bundle();
			data.putString("COOKIE", cookie);
			data.putString("DOWNLOAD_URL", url);
			data.putString("MIME_TYPE", mimetype);
			getPresenter().runActionWithBundle(IdResources.downloadStartMessage, 0, data);
		}

	}

	/**
	 * Wraps one ProgressDialog created on the presenter. show and dismiss both post their work
	 * with runOnUiThread and catch every Throwable at two levels, around the posting and inside
	 * the task, logging instead of throwing.
	 */
	public class ProgressController {

		public ProgressDialog dialog;

		public ProgressController() {
			dialog = new ProgressDialog(getPresenter());
			UiUtils.hideDialogNavigationBar(dialog);
		}

		public void dismiss() {
			try {
				getPresenter().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (dialog != null) {
								dialog.cancel();
							}
							// Stopping the swipe spinner here means one dismiss call ends both
							// loading indicators.
							if (swipeLayout != null) {
								swipeLayout.setRefreshing(false);
							}
						} catch (Throwable e) {
							getLogger().error("Error close progress dialog:" + e.getMessage());
						}
					}
				});
			} catch (Throwable e) {
				getLogger().errorWithException("Error close progress dialog", e);
			}
		}

		public void show(final int resId) {
			try {
				getPresenter().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The isShowing check makes repeated show calls during one load
							// harmless; the message text is resolved through the fragment's
							// getString.
							if (dialog != null && !dialog.isShowing()) {
								dialog.setMessage(getOuter().getString(resId));
								dialog.show();
							}
						} catch (Throwable e) {
							getLogger().error("Error show progress dialog:" + e.getMessage());
						}
					}
				});

			} catch (Throwable e) {
				getLogger().errorWithException("Error show progress dialog", e);
			}
		}

		/**
		 * Gives the anonymous Runnable in show a handle to the fragment, whose getString turns
		 * resId into text.
		 */
		final WebViewFragment getOuter() {
			return WebViewFragment.this;
		}
	}

	@Override
	public int getDefaultMenuId() {
		return PopupDefaults.defaultMenuId;
	}

	/**
	 * Needs webView to be set, which happens in onViewCreated.
	 */
	public final void updateNavigationButtons() {
		getPresenter().setItemEnabled(IdResources.goBackButton, webView.canGoBack());
		getPresenter().setItemEnabled(IdResources.goForwardButton, webView.canGoForward());
	}

	public final void reloadPage() {
		webView.reload();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Activity activity = getActivity();
		// The refresh layout is found in the activity's view tree, not the fragment's, and this
		// fragment becomes its listener, so a pull calls onRefresh.
		swipeLayout = (SwipeRefreshLayout) activity.findViewById(IdResources.swipeRefreshLayoutId);
		if (swipeLayout != null) {
			swipeLayout.setOnRefreshListener(this);
		}

		this.updateNavigationButtons();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(LayoutIds.webViewFragment, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == IdResources.reloadMenuItem) {
			reloadPage();
			updateNavigationButtons();
			return true;
		}
		if (itemId == IdResources.goBackButton) {
			webView.goBack();
			updateNavigationButtons();
			return true;
		}
		if (itemId == IdResources.goForwardButton) {
			webView.goForward();
			updateNavigationButtons();
			return true;
		}

		if (itemId == IdResources.cancelMenuItem) {
			LOG.debug("#Menu action cancel");
		}
		// Items not handled above, cancelMenuItem included, go to the superclass, yet the method
		// reports every item as handled.
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any download marker left on the window so touches work again after resuming.
		getPresenter().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The task must exist here, since its URL and flags are read without a null check.
		WebPageTask task = findController(WebPageTask.class);
		String url = task.getUrl();
		ssoEnabled = task.isFullScreen();
		progressEnabled = task.isCloseable();
		CookieManager cm = CookieManager.getInstance();
		// Stored cookies are cleared asynchronously only when the task shows no title; the
		// callback just logs the result.
		if (!task.isShowTitle()) {
			LOG.info("Removing cookies");
			cm.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					LOG.info("Cookie manager remove on receive value :" + value);
				}
			});
		}
		cm.setAcceptCookie(true);

		// dim the system bars
		getPresenter().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		webView = (WebView) view.findViewById(IdResources.webViewId);
		// Reset so a controller from an earlier view is not reused; it is recreated below only
		// when progress is enabled.
		progressController = null;
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// An empty or missing webview.userAgent value keeps the WebView's default agent.
			String userAgent = Config.getString("webview.userAgent");
			if (StringUtils.isNotEmpty(userAgent)) {
				LOG.debug("Using user agent :" + userAgent);
				webSettings.setUserAgentString(userAgent);
			}
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadWithOverviewMode(false);
			webSettings.setSaveFormData(false);

			if (progressEnabled)
				progressController = createProgressController();

			// Passing true also drops cached disk files, so each view creation fetches the page
			// afresh.
			webView.clearCache(true);
			// Clients and the download listener come from overridable factory methods and are
			// installed before loadUrl, so the first page's events reach them.
			webView.setWebViewClient(createWebViewClient());
			webView.setDownloadListener(createDownloadListener());
			webView.setWebChromeClient(createWebChromeClient());

			webView.loadUrl(url);

		}
		ImageButton navigationButton = (ImageButton) view.findViewById(IdResources.navigationButtonId);
		if (navigationButton == null) {
			return;
		}

		switch (getButtonVisibility()) {
		case View.VISIBLE:
			navigationButton.setVisibility(View.VISIBLE);
			break;
		case View.INVISIBLE:
			navigationButton.setVisibility(View.INVISIBLE);
			break;
		case View.GONE:
			navigationButton.setVisibility(View.GONE);
			break;
		}
		// Each tap only forwards clickMessage to the presenter.
		navigationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.info("run onClick from web");
				getPresenter().runAction(IdResources.clickMessage);
			}
		});

	}

	@Override
	public void onRefresh() {
		// Called by the swipe layout on a pull; the spinner is stopped later in onPageFinished or
		// ProgressController.dismiss.
		reloadPage();
	}

}
