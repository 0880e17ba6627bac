/*
 * Inflates or wraps view_confirm_content_reporting and exposes its FrameLayout root, two Buttons
 * and an EditText. Each inflate overload inflates without attaching, attaches by hand if asked and
 * calls bind, which builds the binding only after all three children are found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_confirm_content_reporting (backButton, reportButton, submitText). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewConfirmContentReportingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final EditText submitText;

  /**
   * Reached only from bind, so all four arguments are non-null.
   */
  private ViewConfirmContentReportingBinding(@NonNull FrameLayout rootView, @NonNull Button backButton, @NonNull Button reportButton, @NonNull EditText submitText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.reportButton = reportButton;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmContentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmContentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return this layout's root instead of the parent.
    View root = inflater.inflate(R.layout.view_confirm_content_reporting, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmContentReportingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.report_button;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        // Example: if back_button is found but report_button is not, the exception names
        // report_button, and submit_text is skipped.
        break missingId;
      }

      id = R.id.submit_text;
      EditText submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new ViewConfirmContentReportingBinding((FrameLayout) rootView, backButton, reportButton, submitText);
    }
    // Resolves the int left in id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
