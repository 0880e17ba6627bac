/*
 * Inflates chime_initialization, a LinearLayout containing a message TextView, a ProgressBar and a
 * MaterialButton, and holds typed references to all three. Inflation always produces a detached
 * view first, then the optional attach step runs, then the ID lookups in bind. A binding therefore
 * exists only once all three views are found under the root.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class ChimeInitializationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final MaterialButton retryView;

  private ChimeInitializationBinding(@NonNull LinearLayout rootView, @NonNull TextView messageView, @NonNull ProgressBar progressView, @NonNull MaterialButton retryView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.progressView = progressView;
    this.retryView = retryView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeInitializationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root whose own layout_ attributes produce no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeInitializationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when a parent is given, so the inflater returns the layout's own root
    // and not the parent.
    View root = inflater.inflate(R.layout.chime_initialization, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent; passing true with null throws NullPointerException at
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeInitializationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The views are checked in the order message, progress, retry, and id names whichever is being
    // checked when the block is left.
    missingId: {
      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.retry_view;
      MaterialButton retryView = ViewBindings.findChildViewById(rootView, id);
      if (retryView == null) {
        break missingId;
      }

      // bind accepts only a LinearLayout root; another view type fails with ClassCastException on
      // this cast.
      return new ChimeInitializationBinding((LinearLayout) rootView, messageView, progressView, retryView);
    }
    // Example: message_view and progress_view are present but retry_view is not, so the text ends
    // with package:id/retry_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
