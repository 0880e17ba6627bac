/*
 * View holder for the age verification dialog layout. It keeps the LinearLayout root and nine
 * descendants found by ID. These are the buttons container, an icon, title, message and raw-data
 * TextViews, three MaterialButtons (negative, neutral, positive) and a LinearProgressIndicator.
 * inflate inflates view_ageverification_dialog and passes the root to bind. bind checks each ID in
 * a fixed order, builds the binding only when all are found, and otherwise throws naming the first
 * absent ID.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import cz.dorvezo.gui.R;

public final class ViewAgeverificationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container for the three MaterialButton fields below. Each button is still found by its own ID.
   */
  @NonNull
  public final LinearLayout ageVerificationButtonsContainer;

  @NonNull
  public final ImageView ageVerificationIcon;

  @NonNull
  public final TextView ageVerificationMessage;

  @NonNull
  public final MaterialButton ageVerificationNegativeButton;

  @NonNull
  public final MaterialButton ageVerificationNeutralButton;

  @NonNull
  public final MaterialButton ageVerificationPositiveButton;

  @NonNull
  public final TextView ageVerificationRawData;

  @NonNull
  public final TextView ageVerificationTitle;

  /**
   * The resource ID is written in camelCase, so the field name matches it unchanged.
   */
  @NonNull
  public final LinearProgressIndicator linearProgressIndicator;

  /**
   * Private, so a binding only exists after all nine lookups in bind have succeeded.
   */
  private ViewAgeverificationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ageVerificationButtonsContainer,
      @NonNull ImageView ageVerificationIcon, @NonNull TextView ageVerificationMessage,
      @NonNull MaterialButton ageVerificationNegativeButton,
      @NonNull MaterialButton ageVerificationNeutralButton,
      @NonNull MaterialButton ageVerificationPositiveButton,
      @NonNull TextView ageVerificationRawData, @NonNull TextView ageVerificationTitle,
      @NonNull LinearProgressIndicator linearProgressIndicator) {
    this.rootView = rootView;
    this.ageVerificationButtonsContainer = ageVerificationButtonsContainer;
    this.ageVerificationIcon = ageVerificationIcon;
    this.ageVerificationMessage = ageVerificationMessage;
    this.ageVerificationNegativeButton = ageVerificationNegativeButton;
    this.ageVerificationNeutralButton = ageVerificationNeutralButton;
    this.ageVerificationPositiveButton = ageVerificationPositiveButton;
    this.ageVerificationRawData = ageVerificationRawData;
    this.ageVerificationTitle = ageVerificationTitle;
    this.linearProgressIndicator = linearProgressIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAgeverificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAgeverificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the dialog root; with attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.view_ageverification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAgeverificationDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error path can name it after a break.
    int id;
    // Labeled block: a full set of views returns from inside; any null lookup breaks out to the
    // exception.
    missingId: {
      id = R.id.age_verification_buttons_container;
      // findChildViewById searches the root's descendants and returns null when the ID is absent.
      LinearLayout ageVerificationButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationButtonsContainer == null) {
        break missingId;
      }

      id = R.id.age_verification_icon;
      ImageView ageVerificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationIcon == null) {
        break missingId;
      }

      id = R.id.age_verification_message;
      TextView ageVerificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationMessage == null) {
        break missingId;
      }

      id = R.id.age_verification_negative_button;
      // The three button lookups run negative, neutral, positive, so with several buttons missing,
      // the negative one is reported.
      MaterialButton ageVerificationNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationNegativeButton == null) {
        break missingId;
      }

      id = R.id.age_verification_neutral_button;
      MaterialButton ageVerificationNeutralButton = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationNeutralButton == null) {
        break missingId;
      }

      id = R.id.age_verification_positive_button;
      MaterialButton ageVerificationPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationPositiveButton == null) {
        break missingId;
      }

      id = R.id.age_verification_raw_data;
      TextView ageVerificationRawData = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationRawData == null) {
        break missingId;
      }

      id = R.id.age_verification_title;
      TextView ageVerificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (ageVerificationTitle == null) {
        break missingId;
      }

      id = R.id.linearProgressIndicator;
      // This lookup runs last, so its absence is reported only when every other view was found.
      LinearProgressIndicator linearProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressIndicator == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException rather than
      // the missing-ID error.
      return new ViewAgeverificationDialogBinding((LinearLayout) rootView,
          ageVerificationButtonsContainer, ageVerificationIcon, ageVerificationMessage,
          ageVerificationNegativeButton, ageVerificationNeutralButton, ageVerificationPositiveButton,
          ageVerificationRawData, ageVerificationTitle, linearProgressIndicator);
    }
    // getResourceName gives the full resource name, e.g. a missing title is reported with the
    // entry id/age_verification_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
