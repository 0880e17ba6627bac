/*
 * Binds the chime_settings layout, rooted at a ScrollView, to nine typed child fields. These are a
 * RecyclerView, a SwitchCompat, four ChimeEditText fields, two ProgressBars and a LinearLayout.
 * inflate creates the tree and hands its root to bind, which looks the children up one by one and
 * builds the instance only when every one is found. Otherwise it throws naming the first missing
 * id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this, and bind casts the given root to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final RecyclerView calendarAccountsView;

  @NonNull
  public final SwitchCompat joinAsMuted;

  @NonNull
  public final ChimeEditText settingsCalendarSelectView;

  @NonNull
  public final ProgressBar settingsCalendarSelectViewProgress;

  @NonNull
  public final ChimeEditText settingsCloudIdView;

  @NonNull
  public final ChimeEditText settingsCloudUsernameView;

  @NonNull
  public final ChimeEditText settingsDisplayNameView;

  @NonNull
  public final LinearLayout settingsFieldsLayout;

  @NonNull
  public final ProgressBar settingsInitProgress;

  /**
   * Parameter order must match the argument order in bind's return statement; several share a
   * type, so a swap would still compile.
   */
  private ChimeSettingsBinding(@NonNull ScrollView rootView, @NonNull RecyclerView calendarAccountsView, @NonNull SwitchCompat joinAsMuted, @NonNull ChimeEditText settingsCalendarSelectView, @NonNull ProgressBar settingsCalendarSelectViewProgress, @NonNull ChimeEditText settingsCloudIdView, @NonNull ChimeEditText settingsCloudUsernameView, @NonNull ChimeEditText settingsDisplayNameView, @NonNull LinearLayout settingsFieldsLayout, @NonNull ProgressBar settingsInitProgress) {
    this.rootView = rootView;
    this.calendarAccountsView = calendarAccountsView;
    this.joinAsMuted = joinAsMuted;
    this.settingsCalendarSelectView = settingsCalendarSelectView;
    this.settingsCalendarSelectViewProgress = settingsCalendarSelectViewProgress;
    this.settingsCloudIdView = settingsCloudIdView;
    this.settingsCloudUsernameView = settingsCloudUsernameView;
    this.settingsDisplayNameView = settingsDisplayNameView;
    this.settingsFieldsLayout = settingsFieldsLayout;
    this.settingsInitProgress = settingsInitProgress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A root inflated without a parent gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so root is always the layout root passed to bind, never
    // parent.
    View root = inflater.inflate(R.layout.chime_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeSettingsBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // id is updated before each lookup, so after a break it holds the id that returned null.
    // Example: if only settings_cloud_id_view is absent, the first four views are found and the
    // error names that id.
    missingId: {
      id = R.id.calendar_accounts_view;
      RecyclerView calendarAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (calendarAccountsView == null) {
        break missingId;
      }

      id = R.id.join_as_muted;
      SwitchCompat joinAsMuted = ViewBindings.findChildViewById(rootView, id);
      if (joinAsMuted == null) {
        break missingId;
      }

      id = R.id.settings_calendar_select_view;
      // The found view is cast to ChimeEditText on assignment. A view with this id but of another
      // class throws ClassCastException instead of taking the missing-id path.
      ChimeEditText settingsCalendarSelectView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarSelectView == null) {
        break missingId;
      }

      id = R.id.settings_calendar_select_view_progress;
      ProgressBar settingsCalendarSelectViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarSelectViewProgress == null) {
        break missingId;
      }

      id = R.id.settings_cloud_id_view;
      ChimeEditText settingsCloudIdView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudIdView == null) {
        break missingId;
      }

      id = R.id.settings_cloud_username_view;
      ChimeEditText settingsCloudUsernameView = ViewBindings.findChildViewById(rootView, id);
      if (settingsCloudUsernameView == null) {
        break missingId;
      }

      id = R.id.settings_display_name_view;
      ChimeEditText settingsDisplayNameView = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayNameView == null) {
        break missingId;
      }

      // A LinearLayout child inside the ScrollView root; it must be a LinearLayout or the
      // assignment cast fails.
      id = R.id.settings_fields_layout;
      LinearLayout settingsFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsFieldsLayout == null) {
        break missingId;
      }

      id = R.id.settings_init_progress;
      ProgressBar settingsInitProgress = ViewBindings.findChildViewById(rootView, id);
      if (settingsInitProgress == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. Throws ClassCastException if
      // rootView is not a ScrollView.
      return new ChimeSettingsBinding((ScrollView) rootView, calendarAccountsView, joinAsMuted, settingsCalendarSelectView, settingsCalendarSelectViewProgress, settingsCloudIdView, settingsCloudUsernameView, settingsDisplayNameView, settingsFieldsLayout, settingsInitProgress);
    }
    // Resolves the numeric id to its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
