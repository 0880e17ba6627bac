/*
 * Inflates or binds chat_date_view, keeping its FrameLayout root and the TextView date_view. Both
 * inflate overloads return bind(root), which throws if date_view is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds chat_date_view: the date label between chat messages.
 */
public final class ChatDateViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dateView;

  /**
   * Private; bind is the only caller, and it passes dateView only after its null check.
   */
  private ChatDateViewBinding(@NonNull FrameLayout rootView, @NonNull TextView dateView) {
    this.rootView = rootView;
    this.dateView = dateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only provides LayoutParams here; whether the root joins that
    // parent is decided by attachToParent below.
    View root = inflater.inflate(R.layout.chat_date_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDateViewBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.date_view;
      // The search covers the views below rootView, and the returned type is taken from this
      // assignment.
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      return new ChatDateViewBinding((FrameLayout) rootView, dateView);
    }
    // getResourceName builds the package:type/entry form of date_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
