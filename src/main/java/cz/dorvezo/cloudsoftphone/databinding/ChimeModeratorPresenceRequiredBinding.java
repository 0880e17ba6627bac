/*
 * Binds the chime_moderator_presence_required layout, rooted at a LinearLayout, to four typed
 * child fields. Either inflate overload creates the tree and delegates to bind. bind resolves the
 * children in a fixed order and fails on the first one absent, so a usable instance always has all
 * four views.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeModeratorPresenceRequiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton cancelView;

  @NonNull
  public final CheckBox joinAsMutedView;

  @NonNull
  public final TextView waitingMessageView;

  @NonNull
  public final ProgressBar waitingProgressView;

  /**
   * Private, so the non-null contract on each field rests on bind's checks.
   */
  private ChimeModeratorPresenceRequiredBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull CheckBox joinAsMutedView, @NonNull TextView waitingMessageView, @NonNull ProgressBar waitingProgressView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.joinAsMutedView = joinAsMutedView;
    this.waitingMessageView = waitingMessageView;
    this.waitingProgressView = waitingProgressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeModeratorPresenceRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeModeratorPresenceRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so the view handed to bind is the layout root even
    // when parent is given. A caller passing attachToParent true must pass a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.chime_moderator_presence_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeModeratorPresenceRequiredBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Example: with cancel_view present and join_as_muted_view absent, the later two ids are never
    // searched and the error names join_as_muted_view.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.join_as_muted_view;
      CheckBox joinAsMutedView = ViewBindings.findChildViewById(rootView, id);
      if (joinAsMutedView == null) {
        break missingId;
      }

      id = R.id.waiting_message_view;
      TextView waitingMessageView = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessageView == null) {
        break missingId;
      }

      id = R.id.waiting_progress_view;
      ProgressBar waitingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (waitingProgressView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ChimeModeratorPresenceRequiredBinding((LinearLayout) rootView, cancelView, joinAsMutedView, waitingMessageView, waitingProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException carrying the missing resource name, so
    // callers of inflate and bind need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
