/*
 * Binds the chime_signal_strength_view_layout views, a paused-video layout, a signal-bars layout
 * and three strength bar views, to typed fields. Unlike a row binding, its inflate puts the
 * layout's views straight into a caller's ViewGroup and then binds that parent. The parent becomes
 * the binding's root, so the five children are searched under it. bind checks the children in a
 * fixed order. It returns a binding only when all five are found, and otherwise throws an
 * exception naming the first missing id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeSignalStrengthViewLayoutBinding implements ViewBinding {
  /**
   * The view bind was given; after inflate this is the caller's parent, not a view of this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout pausedVideoLayout;

  @NonNull
  public final LinearLayout signalBarsLayout;

  @NonNull
  public final View strengthBar1;

  @NonNull
  public final View strengthBar2;

  @NonNull
  public final View strengthBar3;

  private ChimeSignalStrengthViewLayoutBinding(@NonNull View rootView, @NonNull LinearLayout pausedVideoLayout, @NonNull LinearLayout signalBarsLayout, @NonNull View strengthBar1, @NonNull View strengthBar2, @NonNull View strengthBar3) {
    this.rootView = rootView;
    this.pausedVideoLayout = pausedVideoLayout;
    this.signalBarsLayout = signalBarsLayout;
    this.strengthBar1 = strengthBar1;
    this.strengthBar2 = strengthBar2;
    this.strengthBar3 = strengthBar3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated straight into parent, so its views always become parent's children.
   */
  @NonNull
  public static ChimeSignalStrengthViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected with the message "parent" before any inflation is tried.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind below must search
    // parent for them.
    inflater.inflate(R.layout.chime_signal_strength_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeSignalStrengthViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order is paused_video_layout, signal_bars_layout, then strength_bar1 to 3. For example, if
    // the first three are found and strength_bar2 is missing, the exception names strength_bar2
    // and strength_bar3 is never looked up.
    missingId: {
      id = R.id.paused_video_layout;
      LinearLayout pausedVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (pausedVideoLayout == null) {
        break missingId;
      }

      id = R.id.signal_bars_layout;
      LinearLayout signalBarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (signalBarsLayout == null) {
        break missingId;
      }

      id = R.id.strength_bar1;
      View strengthBar1 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar1 == null) {
        break missingId;
      }

      id = R.id.strength_bar2;
      View strengthBar2 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar2 == null) {
        break missingId;
      }

      id = R.id.strength_bar3;
      View strengthBar3 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar3 == null) {
        break missingId;
      }

      // No cast is needed, because the root is kept as a plain View.
      return new ChimeSignalStrengthViewLayoutBinding(rootView, pausedVideoLayout, signalBarsLayout, strengthBar1, strengthBar2, strengthBar3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
