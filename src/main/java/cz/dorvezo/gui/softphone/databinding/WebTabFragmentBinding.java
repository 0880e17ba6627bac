/*
 * Gives a web tab typed access to fourteen views. They are three navigation image buttons, the URL
 * label, a debug overlay, a loading indicator, three containers for the web view and its error
 * states, an error-page WebView, two error texts, and retry and continue buttons. bind walks the
 * IDs in field order and constructs the binding only after all fourteen are found. Both inflate
 * overloads end in bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds web_tab_fragment: the web view container, its navigation bar and the error views shown in its place.
 */
public final class WebTabFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is an ImageButton, while the same R.id.back_button is a Button in the content-reporting
   * layout. Each binding looks the ID up only under its own root, so the two types never meet.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView debugOverlay;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final TextView url;

  @NonNull
  public final WebView webErrorPageView;

  /**
   * A FrameLayout child distinct from rootView, though both share the type; getRoot returns the
   * outer one.
   */
  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final LinearLayout webViewErrorContainer;

  @NonNull
  public final TextView webViewErrorMessage;

  @NonNull
  public final TextView webViewErrorMessageDetailed;

  @NonNull
  public final Button webViewErrorRetryButton;

  @NonNull
  public final ProgressBar webViewLoadingIndicator;

  @NonNull
  public final Button webViewSslErrorContinueButton;

  @NonNull
  public final FrameLayout webViewWebErrorContainer;

  /**
   * rootView plus fourteen views go in positionally, and several share a type: four TextViews,
   * three ImageButtons and three FrameLayouts counting the root. A swapped pair would compile and
   * bind the wrong view, so the order must match bind's call.
   */
  private WebTabFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton, @NonNull TextView debugOverlay, @NonNull ImageButton forwardButton, @NonNull ImageButton homeButton, @NonNull TextView url, @NonNull WebView webErrorPageView, @NonNull FrameLayout webViewContainer, @NonNull LinearLayout webViewErrorContainer, @NonNull TextView webViewErrorMessage, @NonNull TextView webViewErrorMessageDetailed, @NonNull Button webViewErrorRetryButton, @NonNull ProgressBar webViewLoadingIndicator, @NonNull Button webViewSslErrorContinueButton, @NonNull FrameLayout webViewWebErrorContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.debugOverlay = debugOverlay;
    this.forwardButton = forwardButton;
    this.homeButton = homeButton;
    this.url = url;
    this.webErrorPageView = webErrorPageView;
    this.webViewContainer = webViewContainer;
    this.webViewErrorContainer = webViewErrorContainer;
    this.webViewErrorMessage = webViewErrorMessage;
    this.webViewErrorMessageDetailed = webViewErrorMessageDetailed;
    this.webViewErrorRetryButton = webViewErrorRetryButton;
    this.webViewLoadingIndicator = webViewLoadingIndicator;
    this.webViewSslErrorContinueButton = webViewSslErrorContinueButton;
    this.webViewWebErrorContainer = webViewWebErrorContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout params unresolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater; the root is added by addView afterwards. So
    // parent must be non-null when it is true, and the returned root is always the fragment's own
    // layout.
    View root = inflater.inflate(R.layout.web_tab_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebTabFragmentBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.debug_overlay;
      TextView debugOverlay = ViewBindings.findChildViewById(rootView, id);
      if (debugOverlay == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.home_button;
      ImageButton homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      // With several IDs absent, the error names the earliest in this order. If url and
      // web_view_loading_indicator are both missing, the message names url and the nine lookups
      // after it never run.
      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      id = R.id.web_error_page_view;
      WebView webErrorPageView = ViewBindings.findChildViewById(rootView, id);
      if (webErrorPageView == null) {
        break missingId;
      }

      id = R.id.web_view_container;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.web_view_error_container;
      LinearLayout webViewErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorContainer == null) {
        break missingId;
      }

      id = R.id.web_view_error_message;
      TextView webViewErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorMessage == null) {
        break missingId;
      }

      id = R.id.web_view_error_message_detailed;
      TextView webViewErrorMessageDetailed = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorMessageDetailed == null) {
        break missingId;
      }

      id = R.id.web_view_error_retry_button;
      Button webViewErrorRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewErrorRetryButton == null) {
        break missingId;
      }

      id = R.id.web_view_loading_indicator;
      ProgressBar webViewLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (webViewLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.web_view_ssl_error_continue_button;
      Button webViewSslErrorContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewSslErrorContinueButton == null) {
        break missingId;
      }

      id = R.id.web_view_web_error_container;
      FrameLayout webViewWebErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewWebErrorContainer == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; each of the fourteen lookups searched below it and
      // skipped the root.
      return new WebTabFragmentBinding((FrameLayout) rootView, backButton, debugOverlay, forwardButton, homeButton, url, webErrorPageView, webViewContainer, webViewErrorContainer, webViewErrorMessage, webViewErrorMessageDetailed, webViewErrorRetryButton, webViewLoadingIndicator, webViewSslErrorContinueButton, webViewWebErrorContainer);
    }
    // getResourceName turns the int into its full entry name, of the form package:id/entry, so the
    // message reads as a resource rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
