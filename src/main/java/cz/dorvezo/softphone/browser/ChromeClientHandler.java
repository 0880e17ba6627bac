/*
 * Supplies the WebChromeClient a WebView is given, routing page requests out to the owner's
 * callbacks and the app's permission system. Popup windows take one of two paths: when popups are
 * allowed and the window is a dialog, a lazily built WebView is offered to the CustomTabCallback;
 * otherwise a hidden, throwaway WebView catches the popup's first navigation, hands that URL to an
 * external activity and destroys itself. Full-screen custom views, file chooser requests, page
 * camera and microphone requests, and geolocation prompts are passed through runtime permission
 * checks. Page console messages are tagged with the WebView token and sent to the native logging
 * service. setAllowPopups is read at each window creation, so it should be set before pages open
 * popups.
 */
package cz.dorvezo.softphone.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import cz.dorvezo.browser.FileChooserWebViewAdapter;
import cz.dorvezo.browser.WebViewFileChooserParams;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.permission.AggregatePermissionResult;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.softphone.browser.jni.NativeBrowserLoggingService;
import cz.dorvezo.util.FileChooser;
import cz.dorvezo.util.FileChooserOwner;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.widget.DorvezoWebView;

import java.util.ArrayList;
import java.util.function.Supplier;

public class ChromeClientHandler {
	/**
	 * Receives the full-screen view a page asks to show, and the later request to remove it.
	 */
	public interface CustomViewCallback {
		void onShowCustomView(View view);

		void onHideCustomView();
	}

	public interface CustomTabCallback {
		/**
		 * Callback to show custom tab
		 *
		 * @param webViewSupplier factory to create webView for custom tab
		 * @param isDialog        specifies whether webView is inside dialog
		 * @return true, if custom tab has been displayed, false otherwise.
		 */
		boolean onShowCustomTab(@NonNull Supplier<WebView> webViewSupplier, boolean isDialog, @NonNull Message resultMsg);

		/**
		 * Called from onCloseWindow with the WebView whose page asked to close its window.
		 */
		void onHideCustomTab(WebView view);
	}

	/**
	 * Joins both callback sets so a single listener serves the view and tab requests.
	 */
	public interface ClientHandlerCallback extends CustomViewCallback, CustomTabCallback {
	}

	/**
	 * Must all be granted before the file chooser opens; if any is refused, the chooser request is
	 * answered with no files.
	 */
	private static final Permission PERMISSIONS = Permission.fromStrings(
			android.Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	);

	private final ClientHandlerCallback mClientHandlerListener;
	private final FileChooserOwner mFileChooserOwner;
	private final ChromeClient mChromeClient;
	private final PermissionRequestLauncherOwner mPermissionRequestLauncherOwner;
	/**
	 * Bound to the main looper so that destroying a throwaway popup WebView can be deferred until
	 * the WebViewClient callback that triggered it has returned.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * While false, every popup takes the throwaway-WebView path, dialogs included.
	 */
	private boolean mAllowPopups = false;

	public ChromeClientHandler(String webViewToken,
	                           FileChooserOwner fileChooserOwner,
	                           ClientHandlerCallback clientHandlerCallback,
	                           @NonNull PermissionRequestLauncherOwner permissionRequestLauncherOwner) {
		mClientHandlerListener = clientHandlerCallback;
		mFileChooserOwner = fileChooserOwner;
		// The token is carried into each ChromeClient, including those built for popups, so
		// console logs from every window are tagged alike.
		mChromeClient = new ChromeClient(webViewToken);
		mPermissionRequestLauncherOwner = permissionRequestLauncherOwner;
	}

	/**
	 * Returns this so calls can be chained; changing the value later only affects popups created
	 * after the change.
	 */
	public ChromeClientHandler setAllowPopups(boolean allowPopups) {
		mAllowPopups = allowPopups;
		return this;
	}

	public WebChromeClient getWebChromeClient() {
		return mChromeClient;
	}

	private class ChromeClient extends WebChromeClient {
		/**
		 * Non-null only while a custom view is shown; used to detect a second show request.
		 */
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		private final String mWebViewToken;

		public ChromeClient(String webViewToken) {
			mWebViewToken = webViewToken;
		}

		@Override
		public boolean onCreateWindow(final WebView view, final boolean isDialog, boolean isUserGesture, final Message resultMsg) {
			// Returning false tells the WebView that no window was created, so script-initiated
			// popups without a user gesture are dropped.
			if (!isUserGesture) {
				return false;
			}
			if (isDialog && mAllowPopups) {
				// Built only if the listener calls the supplier; it copies most settings from the
				// opener so the popup behaves like it, while forcing multiple-window support on
				// and automatic window opening off.
				Supplier<WebView> factory = () -> {
					WebView myWebView = new DorvezoWebView(view.getContext());
					WebSettings myWebSettings = myWebView.getSettings();
					WebSettings oldWebSettings = view.getSettings();
					myWebSettings.setJavaScriptEnabled(oldWebSettings.getJavaScriptEnabled());
					myWebSettings.setCacheMode(oldWebSettings.getCacheMode());
					myWebSettings.setSupportMultipleWindows(true);
					myWebSettings.setUserAgentString(oldWebSettings.getUserAgentString());
					myWebSettings.setDatabaseEnabled(oldWebSettings.getDatabaseEnabled());
					myWebSettings.setDomStorageEnabled(oldWebSettings.getDomStorageEnabled());
					myWebSettings.setSaveFormData(oldWebSettings.getSaveFormData());
					myWebSettings.setMediaPlaybackRequiresUserGesture(oldWebSettings.getMediaPlaybackRequiresUserGesture());
					myWebSettings.setAllowContentAccess(oldWebSettings.getAllowContentAccess());
					myWebSettings.setAllowFileAccess(oldWebSettings.getAllowFileAccess());
					myWebSettings.setAllowFileAccessFromFileURLs(oldWebSettings.getAllowFileAccessFromFileURLs());
					myWebSettings.setAllowUniversalAccessFromFileURLs(oldWebSettings.getAllowUniversalAccessFromFileURLs());
					myWebSettings.setLoadsImagesAutomatically(oldWebSettings.getLoadsImagesAutomatically());
					myWebSettings.setBlockNetworkImage(oldWebSettings.getBlockNetworkImage());
					myWebSettings.setBlockNetworkLoads(oldWebSettings.getBlockNetworkLoads());
					myWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
					myWebSettings.setMixedContentMode(oldWebSettings.getMixedContentMode());
					myWebSettings.setSafeBrowsingEnabled(oldWebSettings.getSafeBrowsingEnabled());
					myWebSettings.setTextZoom(oldWebSettings.getTextZoom());
					// CookieManager is a process-wide singleton, so accepting cookies here affects
					// all WebViews; third-party cookies are enabled only for the new popup view.
					CookieManager.getInstance().setAcceptCookie(true);
					CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
					// A fresh ChromeClient gives nested popups the same rules and callbacks as
					// this one.
					myWebView.setWebChromeClient(new ChromeClient(mWebViewToken));
					return myWebView;
				};
				// The listener's answer becomes the return value; if it returns false the WebView
				// treats the popup as not created.
				return mClientHandlerListener.onShowCustomTab(factory, isDialog, resultMsg);
			} else {
				// This WebView is never shown: it exists only to catch the popup's first
				// navigation.
				WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
						// Destruction is posted first, and returning true stops the hidden view
						// from loading the URL itself.
						postDestroySelf();
						sniffUrl(request.getUrl());
						return true;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						postDestroySelf();
						// The legacy string overload can receive null or empty URLs, which are
						// dropped without launching anything.
						if (url != null && !url.isEmpty())
							sniffUrl(Uri.parse(url));
						return true;
					}

					// Uses the opener's context; the intent starts only if some activity resolves
					// ACTION_VIEW for the URI, so an https link opens a handler while a scheme
					// nothing handles is silently ignored.
					private void sniffUrl(Uri uri) {
						if (uri != null) {
							Context context = view.getContext();
							Intent urlBasedIntent = new Intent(Intent.ACTION_VIEW, uri);
							if (context.getPackageManager().resolveActivity(urlBasedIntent, 0) != null) {
								context.startActivity(urlBasedIntent);
							}
						}
					}

					private void postDestroySelf() {
						// Posting avoids destroying the WebView while it is still inside its own
						// client callback.
						mHandler.post(newWebView::destroy);
					}

					@Override
					public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
						// Returning true tells the WebView the app handled the render-process
						// loss, and the dead throwaway view is cleaned up.
						postDestroySelf();
						return true;
					}
				});
				((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}
		}

		@Override
		public void onCloseWindow(WebView view) {
			mClientHandlerListener.onHideCustomTab(view);
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if (mCustomViewCallback != null) {
				onHideCustomView();
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewCallback = callback;
			mClientHandlerListener.onShowCustomView(view);
		}

		@Override
		public void onHideCustomView() {
			// The WebView is told first and the stored callback cleared, so a later show starts
			// fresh; the listener is notified even when nothing was shown.
			if (mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}

			mClientHandlerListener.onHideCustomView();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning false lets the WebView handle the chooser as unhandled; returning true
			// below commits this code to answering filePathCallback, which each branch of the
			// callbacks does.
			if (mFileChooserOwner == null) {
				return false;
			}

			PERMISSIONS.request(mPermissionRequestLauncherOwner.getPermissionRequestLauncher(), (result) -> {
				if (!result.allGranted()) {
					// The callback must always be answered, otherwise the WebView won't open the chooser again
					filePathCallback.onReceiveValue(null);
					return;
				}
				// Prefers the MIME types from the intent the WebView would build, falling back to
				// the page's raw accept types when that extra is absent.
				String[] mimeTypes = fileChooserParams.createIntent().getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
				WebViewFileChooserParams params = new WebViewFileChooserParams(
						mimeTypes == null ? fileChooserParams.getAcceptTypes() : mimeTypes,
						fileChooserParams.getMode(),
						fileChooserParams.getTitle()
				);

				FileChooserWebViewAdapter.launchFileChooserForWebView(
						mFileChooserOwner.getFileChooser(),
						(fileChooserResult) -> {
							// No result, an error or an unknown result type are all reported as a
							// cancelled choice.
							if (fileChooserResult == null) {
								filePathCallback.onReceiveValue(null);
							} else if (fileChooserResult instanceof FileChooser.Result.Error) {
								filePathCallback.onReceiveValue(null);
							} else if (fileChooserResult instanceof FileChooser.Result.Success.Single) {
								FileChooser.Result.Success.Single single = (FileChooser.Result.Success.Single) fileChooserResult;
								filePathCallback.onReceiveValue(new Uri[]{single.getUri()});
							} else if (fileChooserResult instanceof FileChooser.Result.Success.Multiple) {
								FileChooser.Result.Success.Multiple multiple = (FileChooser.Result.Success.Multiple) fileChooserResult;
								// Multiple picked files become one array, for example two URIs
								// become a two-element Uri array.
								filePathCallback.onReceiveValue(multiple.getUris().toArray(new Uri[]{}));
							} else {
								filePathCallback.onReceiveValue(null);
							}
						},
						params
				);
			});

			return true;
		}

		@Override
		public void onPermissionRequest(PermissionRequest request) {
			// Page permission requests are only bridged when the library instance is initialized
			// and the user preference allows it; otherwise WebChromeClient's default handling
			// applies.
			if (Instance.isInitialized() && GuiPreferences.instance().allowWebViewPermissions.get()) {
				Permission permission = Permission.fromStrings(getPermissionList(request));
				permission.request(mPermissionRequestLauncherOwner.getPermissionRequestLauncher(), new OnPermissionResult() {
					// Keeps the page's request from being granted or denied more than once if
					// results arrive repeatedly.
					boolean mRequestProcessed = false;

					@Override
					public void onPermission(@NonNull AggregatePermissionResult result) {
						if (mRequestProcessed) {
							return;
						}
						if (!result.allGranted()) {
							request.deny();
							mRequestProcessed = true;
							return;
						}
						// Grants only if the launcher confirms the permissions; if not, the
						// request stays unanswered and the flag stays false so a later result can
						// still settle it.
						if (permission.isGranted(mPermissionRequestLauncherOwner.getPermissionRequestLauncher())) {
							// Grants every resource the page asked for, including any that had no
							// matching Android permission.
							request.grant(request.getResources());
							mRequestProcessed = true;
						}
					}
				});
			} else {
				super.onPermissionRequest(request);
			}
		}

		/**
		 * Maps page resources to Android permissions: video and audio capture become CAMERA and
		 * RECORD_AUDIO; any other resource adds nothing.
		 */
		private ArrayList<String> getPermissionList(PermissionRequest request) {
			ArrayList<String> permissionList = new ArrayList<>();
			for (String permission : request.getResources()) {
				switch (permission) {
					case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
						permissionList.add(android.Manifest.permission.CAMERA);
						break;
					case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
						permissionList.add(android.Manifest.permission.RECORD_AUDIO);
						break;
				}
			}
			return permissionList;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
			if (Instance.isInitialized() && GuiPreferences.instance().allowWebViewPermissions.get()) {
				Permissions.LOCATION.request(mPermissionRequestLauncherOwner.getPermissionRequestLauncher(),
						(result) -> callback.invoke(origin, result.allGranted(), false));
			} else {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Returning true when the native service accepts the message stops default console
			// handling; otherwise WebChromeClient's behaviour applies.
			if (NativeBrowserLoggingService.log(
					mWebViewToken,
					NativeBrowserLoggingService.LogLevel.fromWebViewLevel(consoleMessage.messageLevel()),
					consoleMessage.sourceId(),
					consoleMessage.lineNumber(),
					consoleMessage.message()
			)) {
				return true;
			}
			return super.onConsoleMessage(consoleMessage);
		}
	}
}
