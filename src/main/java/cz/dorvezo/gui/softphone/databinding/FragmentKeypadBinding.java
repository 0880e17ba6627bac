/*
 * Gives typed, final references to the views of the keypad fragment layout. inflate builds the
 * view tree from R.layout.fragment_keypad and hands its root to bind. bind looks up each child by
 * ID in a fixed order, then passes them to the private constructor. bind can also be called
 * directly on a tree inflated elsewhere. Lookups happen once, at bind time, so the fields never
 * change afterwards. A missing required child stops binding with a NullPointerException naming
 * that ID, while the T9 contacts control may be absent and is then null.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.keypad.T9ContactsControl;
import cz.dorvezo.softphone.widget.BadgeView;
import cz.dorvezo.softphone.widget.ImageButton;
import cz.dorvezo.widget.ScalingTextView;
import cz.dorvezo.widget.TextWithSwKeyboardLayout;

public final class FragmentKeypadBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts it to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final ImageButton call;

  @NonNull
  public final FrameLayout callLayout;

  @NonNull
  public final TextView contact;

  @NonNull
  public final LinearLayout country;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final ScalingTextView countryName;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final ImageButton gsm;

  @NonNull
  public final FrameLayout gsmLayout;

  @NonNull
  public final TextWithSwKeyboardLayout number;

  @NonNull
  public final RelativeLayout numberBar;

  @NonNull
  public final TextView rate;

  /**
   * Null when the layout in use has no t9_contacts_control view, so callers must check it before
   * use. bind guarantees every other field non-null.
   */
  @Nullable
  public final T9ContactsControl t9ContactsControl;

  @NonNull
  public final ImageButton voicemail;

  @NonNull
  public final BadgeView voicemailBadge;

  @NonNull
  public final RelativeLayout voicemailLayout;

  /**
   * Private, so instances only come from bind after every required view has been found; it only
   * stores the references it is given.
   */
  private FragmentKeypadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionBar,
      @NonNull ImageButton call, @NonNull FrameLayout callLayout, @NonNull TextView contact,
      @NonNull LinearLayout country, @NonNull ImageView countryFlag,
      @NonNull ScalingTextView countryName, @NonNull ImageButton delete, @NonNull ImageButton gsm,
      @NonNull FrameLayout gsmLayout, @NonNull TextWithSwKeyboardLayout number,
      @NonNull RelativeLayout numberBar, @NonNull TextView rate,
      @Nullable T9ContactsControl t9ContactsControl, @NonNull ImageButton voicemail,
      @NonNull BadgeView voicemailBadge, @NonNull RelativeLayout voicemailLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.call = call;
    this.callLayout = callLayout;
    this.contact = contact;
    this.country = country;
    this.countryFlag = countryFlag;
    this.countryName = countryName;
    this.delete = delete;
    this.gsm = gsm;
    this.gsmLayout = gsmLayout;
    this.number = number;
    this.numberBar = numberBar;
    this.rate = rate;
    this.t9ContactsControl = t9ContactsControl;
    this.voicemail = voicemail;
    this.voicemailBadge = voicemailBadge;
    this.voicemailLayout = voicemailLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and then added by hand when attachToParent is set; a
    // given parent still supplies layout parameters for the root. attachToParent true needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeypadBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // holding the first missing required view in this order. findChildViewById searches the root's
    // descendants, not the root itself.
    missingId: {
      id = R.id.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.call;
      ImageButton call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.call_layout;
      FrameLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.country;
      LinearLayout country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.country_flag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.country_name;
      ScalingTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.gsm;
      ImageButton gsm = ViewBindings.findChildViewById(rootView, id);
      if (gsm == null) {
        break missingId;
      }

      id = R.id.gsm_layout;
      FrameLayout gsmLayout = ViewBindings.findChildViewById(rootView, id);
      if (gsmLayout == null) {
        break missingId;
      }

      id = R.id.number;
      TextWithSwKeyboardLayout number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.number_bar;
      RelativeLayout numberBar = ViewBindings.findChildViewById(rootView, id);
      if (numberBar == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      T9ContactsControl t9ContactsControl = ViewBindings.findChildViewById(rootView,
          R.id.t9_contacts_control);

      // The optional T9 lookup just above neither sets id nor breaks, so its absence never changes
      // the reported ID and binding goes on to voicemail.
      id = R.id.voicemail;
      ImageButton voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      id = R.id.voicemail_badge;
      BadgeView voicemailBadge = ViewBindings.findChildViewById(rootView, id);
      if (voicemailBadge == null) {
        break missingId;
      }

      id = R.id.voicemail_layout;
      RelativeLayout voicemailLayout = ViewBindings.findChildViewById(rootView, id);
      if (voicemailLayout == null) {
        break missingId;
      }

      // Every child passed here is non-null except t9ContactsControl; the root cast throws
      // ClassCastException if the tree's root is not a LinearLayout.
      return new FragmentKeypadBinding((LinearLayout) rootView, actionBar, call, callLayout,
          contact, country, countryFlag, countryName, delete, gsm, gsmLayout, number, numberBar,
          rate, t9ContactsControl, voicemail, voicemailBadge, voicemailLayout);
    }
    // Reached only through a break; getResourceName turns the stored numeric ID into its resource
    // name. For example, a layout without the call button yields a message ending in id/call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
