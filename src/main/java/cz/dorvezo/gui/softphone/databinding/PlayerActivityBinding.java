/*
 * Binds the player_activity layout. Both inflate overloads inflate it and then delegate to bind,
 * which looks up the single required child by ID. bind returns the child together with the root,
 * or throws with player_view's resource name if the child is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.widget.DorvezoWebView;

/**
 * Binding for player_activity: a FrameLayout root holding a single required DorvezoWebView.
 */
public final class PlayerActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set once in the constructor and never null, since bind throws rather than construct without
   * it.
   */
  @NonNull
  public final DorvezoWebView playerView;

  private PlayerActivityBinding(@NonNull FrameLayout rootView, @NonNull DorvezoWebView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and leaves the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for the root's layout params only. Attaching, when asked, happens through
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActivityBinding bind(@NonNull View rootView) {
    // Resolve the required child view; if it is missing, break out and report its ID.
    int id;
    missingId: {
      id = R.id.player_view;
      // Only the root's descendants are searched, so the web view must be a child of the
      // FrameLayout, not the root itself.
      DorvezoWebView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new PlayerActivityBinding((FrameLayout) rootView, playerView);
    }
    // Gives the missing view's "package:type/entry" name instead of its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
