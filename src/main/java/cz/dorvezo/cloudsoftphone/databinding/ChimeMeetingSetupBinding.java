/*
 * Binds the chime_meeting_setup layout, whose root must be a ScrollView, and exposes its 32
 * required descendants. These are buttons, check boxes, radio buttons and a radio group, text
 * views, two RecyclerViews, plain LinearLayouts, and ChimeEditText and ChimeDualButton widgets.
 * The inflate overloads meet in one method that inflates unattached, adds the root to the parent
 * only on request, and passes it to bind. bind looks the ids up one by one in alphabetical order.
 * It builds the instance through the private constructor, or throws for the first id missing, so a
 * caller never receives a partly bound object.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeDualButton;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingSetupBinding implements ViewBinding {
  /**
   * Typed as ScrollView, the one root type in these bindings that is not a LinearLayout; bind's
   * cast enforces it. A ScrollView takes a single direct child, yet deep views are still found
   * because findChildViewById searches each child's whole subtree.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final Button addModeratorButton;

  /**
   * Uses the same id name, cancel_button, as the support dialog binding; the two do not clash
   * because each lookup stays inside its own root.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  /**
   * Both this field and dialInPasswordLayout are bound, so a caller can reach the LinearLayout and
   * the edit text separately without a search of its own.
   */
  @NonNull
  public final ChimeEditText dialInPasswordEditText;

  @NonNull
  public final LinearLayout dialInPasswordLayout;

  @NonNull
  public final ChimeEditText dialInPinEditText;

  /**
   * findChildViewById is generic, so the view found at dual_button_view is cast to ChimeDualButton
   * on assignment in bind. A view of another class there throws ClassCastException instead of
   * reaching the missing-id message.
   */
  @NonNull
  public final ChimeDualButton dualButtonView;

  /**
   * The four CheckBox fields are independent; this class wires no check box to any other view,
   * such as expiryDateLayout.
   */
  @NonNull
  public final CheckBox enableExpiryDateCheckbox;

  @NonNull
  public final CheckBox enableHistoryCheckbox;

  @NonNull
  public final LinearLayout expiryDateLayout;

  @NonNull
  public final ChimeEditText expiryDateView;

  @NonNull
  public final ChimeEditText hostRegionView;

  @NonNull
  public final CheckBox lockScreenSharingCheckbox;

  @NonNull
  public final TextView meetingIdView;

  @NonNull
  public final CheckBox moderatorCheckbox;

  @NonNull
  public final ChimeEditText moderatorEditText;

  /**
   * Like pstnNumbersView, shows nothing until the caller sets a layout manager and an adapter.
   */
  @NonNull
  public final RecyclerView moderatorsListView;

  @NonNull
  public final LinearLayout moderatorsView;

  @NonNull
  public final RadioButton noPasswordRequiredRadioButton;

  /**
   * Bound separately from the three RadioButton fields; this class neither reads nor sets the
   * group's checked id.
   */
  @NonNull
  public final RadioGroup passwordChoiceRadioGroup;

  /**
   * pstnAssignPinButton and pstnUnassignPinButton are both required, so bind fails if either is
   * missing, even when a caller uses only one.
   */
  @NonNull
  public final Button pstnAssignPinButton;

  @NonNull
  public final TextView pstnInfoView;

  @NonNull
  public final LinearLayout pstnNumbersContainerView;

  @NonNull
  public final RecyclerView pstnNumbersView;

  @NonNull
  public final Button pstnUnassignPinButton;

  @NonNull
  public final RadioButton requiredAllRadioButton;

  @NonNull
  public final RadioButton requiredGuestsRadioButton;

  @NonNull
  public final Button resetDialInPasswordButton;

  /**
   * resetPasswordButton and resetDialInPasswordButton have separate ids and fields, so each needs
   * its own listener from the caller.
   */
  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final ChimeEditText roomNameView;

  @NonNull
  public final LinearLayout securityPasswordLayout;

  @NonNull
  public final ChimeEditText securityPasswordView;

  /**
   * Thirty-three positional parameters, in the same order as bind's lookups. Many share a type:
   * seven Buttons, seven ChimeEditTexts, five LinearLayouts, four CheckBoxes and three
   * RadioButtons. A swapped pair therefore compiles and quietly binds fields to the wrong views.
   */
  private ChimeMeetingSetupBinding(@NonNull ScrollView rootView, @NonNull Button addModeratorButton, @NonNull Button cancelButton, @NonNull Button deleteButton, @NonNull ChimeEditText dialInPasswordEditText, @NonNull LinearLayout dialInPasswordLayout, @NonNull ChimeEditText dialInPinEditText, @NonNull ChimeDualButton dualButtonView, @NonNull CheckBox enableExpiryDateCheckbox, @NonNull CheckBox enableHistoryCheckbox, @NonNull LinearLayout expiryDateLayout, @NonNull ChimeEditText expiryDateView, @NonNull ChimeEditText hostRegionView, @NonNull CheckBox lockScreenSharingCheckbox, @NonNull TextView meetingIdView, @NonNull CheckBox moderatorCheckbox, @NonNull ChimeEditText moderatorEditText, @NonNull RecyclerView moderatorsListView, @NonNull LinearLayout moderatorsView, @NonNull RadioButton noPasswordRequiredRadioButton, @NonNull RadioGroup passwordChoiceRadioGroup, @NonNull Button pstnAssignPinButton, @NonNull TextView pstnInfoView, @NonNull LinearLayout pstnNumbersContainerView, @NonNull RecyclerView pstnNumbersView, @NonNull Button pstnUnassignPinButton, @NonNull RadioButton requiredAllRadioButton, @NonNull RadioButton requiredGuestsRadioButton, @NonNull Button resetDialInPasswordButton, @NonNull Button resetPasswordButton, @NonNull ChimeEditText roomNameView, @NonNull LinearLayout securityPasswordLayout, @NonNull ChimeEditText securityPasswordView) {
    this.rootView = rootView;
    this.addModeratorButton = addModeratorButton;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.dialInPasswordEditText = dialInPasswordEditText;
    this.dialInPasswordLayout = dialInPasswordLayout;
    this.dialInPinEditText = dialInPinEditText;
    this.dualButtonView = dualButtonView;
    this.enableExpiryDateCheckbox = enableExpiryDateCheckbox;
    this.enableHistoryCheckbox = enableHistoryCheckbox;
    this.expiryDateLayout = expiryDateLayout;
    this.expiryDateView = expiryDateView;
    this.hostRegionView = hostRegionView;
    this.lockScreenSharingCheckbox = lockScreenSharingCheckbox;
    this.meetingIdView = meetingIdView;
    this.moderatorCheckbox = moderatorCheckbox;
    this.moderatorEditText = moderatorEditText;
    this.moderatorsListView = moderatorsListView;
    this.moderatorsView = moderatorsView;
    this.noPasswordRequiredRadioButton = noPasswordRequiredRadioButton;
    this.passwordChoiceRadioGroup = passwordChoiceRadioGroup;
    this.pstnAssignPinButton = pstnAssignPinButton;
    this.pstnInfoView = pstnInfoView;
    this.pstnNumbersContainerView = pstnNumbersContainerView;
    this.pstnNumbersView = pstnNumbersView;
    this.pstnUnassignPinButton = pstnUnassignPinButton;
    this.requiredAllRadioButton = requiredAllRadioButton;
    this.requiredGuestsRadioButton = requiredGuestsRadioButton;
    this.resetDialInPasswordButton = resetDialInPasswordButton;
    this.resetPasswordButton = resetPasswordButton;
    this.roomNameView = roomNameView;
    this.securityPasswordLayout = securityPasswordLayout;
    this.securityPasswordView = securityPasswordView;
  }

  /**
   * Returns the ScrollView itself, so a caller that scrolls the form or puts the screen in a
   * container uses this view, not any layout inside it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params, so its layout_ attributes are dropped until a
    // container that adds it supplies defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded. Inflating with true would return parent, and
    // bind would then search parent instead of this ScrollView; a non-null parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.chime_meeting_setup, parent, false);
    // parent is dereferenced in this branch, so attachToParent true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingSetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Up to 32 lookups, each a subtree search from the root; the first null breaks out with id
    // naming that view. Adding a view to the layout needs a new field, a constructor parameter, a
    // lookup here and a matching argument below, each at the same position in the order.
    missingId: {
      id = R.id.add_moderator_button;
      Button addModeratorButton = ViewBindings.findChildViewById(rootView, id);
      if (addModeratorButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dial_in_password_edit_text;
      ChimeEditText dialInPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialInPasswordEditText == null) {
        break missingId;
      }

      id = R.id.dial_in_password_layout;
      LinearLayout dialInPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialInPasswordLayout == null) {
        break missingId;
      }

      id = R.id.dial_in_pin_edit_text;
      ChimeEditText dialInPinEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialInPinEditText == null) {
        break missingId;
      }

      id = R.id.dual_button_view;
      ChimeDualButton dualButtonView = ViewBindings.findChildViewById(rootView, id);
      if (dualButtonView == null) {
        break missingId;
      }

      id = R.id.enable_expiry_date_checkbox;
      CheckBox enableExpiryDateCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enableExpiryDateCheckbox == null) {
        break missingId;
      }

      id = R.id.enable_history_checkbox;
      CheckBox enableHistoryCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enableHistoryCheckbox == null) {
        break missingId;
      }

      id = R.id.expiry_date_layout;
      LinearLayout expiryDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateLayout == null) {
        break missingId;
      }

      id = R.id.expiry_date_view;
      ChimeEditText expiryDateView = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateView == null) {
        break missingId;
      }

      id = R.id.host_region_view;
      ChimeEditText hostRegionView = ViewBindings.findChildViewById(rootView, id);
      if (hostRegionView == null) {
        break missingId;
      }

      id = R.id.lock_screen_sharing_checkbox;
      CheckBox lockScreenSharingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenSharingCheckbox == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      TextView meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.moderator_checkbox;
      CheckBox moderatorCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (moderatorCheckbox == null) {
        break missingId;
      }

      id = R.id.moderator_edit_text;
      ChimeEditText moderatorEditText = ViewBindings.findChildViewById(rootView, id);
      if (moderatorEditText == null) {
        break missingId;
      }

      id = R.id.moderators_list_view;
      RecyclerView moderatorsListView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsListView == null) {
        break missingId;
      }

      id = R.id.moderators_view;
      LinearLayout moderatorsView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsView == null) {
        break missingId;
      }

      id = R.id.no_password_required_radio_button;
      RadioButton noPasswordRequiredRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (noPasswordRequiredRadioButton == null) {
        break missingId;
      }

      id = R.id.password_choice_radio_group;
      RadioGroup passwordChoiceRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordChoiceRadioGroup == null) {
        break missingId;
      }

      id = R.id.pstn_assign_pin_button;
      Button pstnAssignPinButton = ViewBindings.findChildViewById(rootView, id);
      if (pstnAssignPinButton == null) {
        break missingId;
      }

      id = R.id.pstn_info_view;
      TextView pstnInfoView = ViewBindings.findChildViewById(rootView, id);
      if (pstnInfoView == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_container_view;
      LinearLayout pstnNumbersContainerView = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersContainerView == null) {
        break missingId;
      }

      id = R.id.pstn_numbers_view;
      RecyclerView pstnNumbersView = ViewBindings.findChildViewById(rootView, id);
      if (pstnNumbersView == null) {
        break missingId;
      }

      id = R.id.pstn_unassign_pin_button;
      Button pstnUnassignPinButton = ViewBindings.findChildViewById(rootView, id);
      if (pstnUnassignPinButton == null) {
        break missingId;
      }

      id = R.id.required_all_radio_button;
      RadioButton requiredAllRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (requiredAllRadioButton == null) {
        break missingId;
      }

      id = R.id.required_guests_radio_button;
      RadioButton requiredGuestsRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (requiredGuestsRadioButton == null) {
        break missingId;
      }

      id = R.id.reset_dial_in_password_button;
      Button resetDialInPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDialInPasswordButton == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.room_name_view;
      ChimeEditText roomNameView = ViewBindings.findChildViewById(rootView, id);
      if (roomNameView == null) {
        break missingId;
      }

      id = R.id.security_password_layout;
      LinearLayout securityPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityPasswordLayout == null) {
        break missingId;
      }

      id = R.id.security_password_view;
      ChimeEditText securityPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (securityPasswordView == null) {
        break missingId;
      }

      // Reached only when all 32 lookups found a view; the argument order must match the
      // constructor's parameters exactly.
      return new ChimeMeetingSetupBinding((ScrollView) rootView, addModeratorButton, cancelButton, deleteButton, dialInPasswordEditText, dialInPasswordLayout, dialInPinEditText, dualButtonView, enableExpiryDateCheckbox, enableHistoryCheckbox, expiryDateLayout, expiryDateView, hostRegionView, lockScreenSharingCheckbox, meetingIdView, moderatorCheckbox, moderatorEditText, moderatorsListView, moderatorsView, noPasswordRequiredRadioButton, passwordChoiceRadioGroup, pstnAssignPinButton, pstnInfoView, pstnNumbersContainerView, pstnNumbersView, pstnUnassignPinButton, requiredAllRadioButton, requiredGuestsRadioButton, resetDialInPasswordButton, resetPasswordButton, roomNameView, securityPasswordLayout, securityPasswordView);
    }
    // Reached only after a break. If security_password_view is the only view absent, every earlier
    // lookup passed and id still holds R.id.security_password_view, so the message names that last
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
