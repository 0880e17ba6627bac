/*
 * Holds direct references to the logo and text of one calendar sign-in row. inflate creates the
 * row, adds it to the parent only on request and binds it; bind finds the logo, then the text, and
 * throws naming the first one absent. The root must be a LinearLayout, because bind casts it.
 */
package cz.dorvezo.cloudsoftphone.databinding;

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

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeCalendarSignInItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView signInLogo;

  @NonNull
  public final TextView signInText;

  private ChimeCalendarSignInItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView signInLogo, @NonNull TextView signInText) {
    this.rootView = rootView;
    this.signInLogo = signInLogo;
    this.signInText = signInText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not turned into layout params, so a
    // container sets its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies the layout params; the addView below does the attaching, and a
    // null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.chime_calendar_sign_in_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a failed lookup it names the missing view in the
    // exception message.
    missingId: {
      id = R.id.sign_in_logo;
      ImageView signInLogo = ViewBindings.findChildViewById(rootView, id);
      if (signInLogo == null) {
        break missingId;
      }

      id = R.id.sign_in_text;
      TextView signInText = ViewBindings.findChildViewById(rootView, id);
      if (signInText == null) {
        break missingId;
      }

      // A root of another type makes this cast throw ClassCastException.
      return new ChimeCalendarSignInItemBinding((LinearLayout) rootView, signInLogo, signInText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
