/*
 * Maps the voicemail row layout to eight typed child views: three image buttons, four labels and a
 * second-row container. bind looks each one up beneath a ConstraintLayout root in field order and
 * stops at the first that is absent. It constructs the binding only when all eight are present,
 * and the inflate overloads feed bind, so every path to an instance goes through the same checks.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_voicemail_history_item (voicemailCallButton, voicemailDateLabel, voicemailDeleteButton, voicemailDisplayName, voicemailDurationLabel, voicemailInfoButton, voicemailItemContainerRow2, voicemailLabel). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogVoicemailHistoryItemBinding implements ViewBinding {
  /**
   * Unlike the other item layouts in this package, this root is a ConstraintLayout, so getRoot and
   * the cast in bind both use that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton voicemailCallButton;

  @NonNull
  public final TextView voicemailDateLabel;

  @NonNull
  public final ImageButton voicemailDeleteButton;

  @NonNull
  public final TextView voicemailDisplayName;

  @NonNull
  public final TextView voicemailDurationLabel;

  @NonNull
  public final ImageButton voicemailInfoButton;

  /**
   * A ConstraintLayout found by ID beneath the root, distinct from rootView itself.
   */
  @NonNull
  public final ConstraintLayout voicemailItemContainerRow2;

  @NonNull
  public final TextView voicemailLabel;

  /**
   * Nine references go in positionally: three are ImageButtons and four are TextViews. A swapped
   * pair of the same type would still compile and bind the wrong view.
   */
  private ViewRemoteCallLogVoicemailHistoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton voicemailCallButton, @NonNull TextView voicemailDateLabel, @NonNull ImageButton voicemailDeleteButton, @NonNull TextView voicemailDisplayName, @NonNull TextView voicemailDurationLabel, @NonNull ImageButton voicemailInfoButton, @NonNull ConstraintLayout voicemailItemContainerRow2, @NonNull TextView voicemailLabel) {
    this.rootView = rootView;
    this.voicemailCallButton = voicemailCallButton;
    this.voicemailDateLabel = voicemailDateLabel;
    this.voicemailDeleteButton = voicemailDeleteButton;
    this.voicemailDisplayName = voicemailDisplayName;
    this.voicemailDurationLabel = voicemailDurationLabel;
    this.voicemailInfoButton = voicemailInfoButton;
    this.voicemailItemContainerRow2 = voicemailItemContainerRow2;
    this.voicemailLabel = voicemailLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogVoicemailHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogVoicemailHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it afterwards. So parent must be non-null whenever
    // attachToParent is true, and the method returns the row itself.
    View root = inflater.inflate(R.layout.view_remote_call_log_voicemail_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogVoicemailHistoryItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      // Order matters only for the error. With voicemail_delete_button missing, the call and date
      // lookups succeed, the third breaks out and the five later IDs are never searched, so the
      // message names the delete button even if others are missing too.
      id = R.id.voicemail_call_button;
      ImageButton voicemailCallButton = ViewBindings.findChildViewById(rootView, id);
      if (voicemailCallButton == null) {
        break missingId;
      }

      id = R.id.voicemail_date_label;
      TextView voicemailDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (voicemailDateLabel == null) {
        break missingId;
      }

      id = R.id.voicemail_delete_button;
      ImageButton voicemailDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (voicemailDeleteButton == null) {
        break missingId;
      }

      id = R.id.voicemail_display_name;
      TextView voicemailDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (voicemailDisplayName == null) {
        break missingId;
      }

      id = R.id.voicemail_duration_label;
      TextView voicemailDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (voicemailDurationLabel == null) {
        break missingId;
      }

      id = R.id.voicemail_info_button;
      ImageButton voicemailInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (voicemailInfoButton == null) {
        break missingId;
      }

      id = R.id.voicemail_item_container_row2;
      ConstraintLayout voicemailItemContainerRow2 = ViewBindings.findChildViewById(rootView, id);
      if (voicemailItemContainerRow2 == null) {
        break missingId;
      }

      id = R.id.voicemail_label;
      TextView voicemailLabel = ViewBindings.findChildViewById(rootView, id);
      if (voicemailLabel == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated or passed root is not a
      // ConstraintLayout.
      return new ViewRemoteCallLogVoicemailHistoryItemBinding((ConstraintLayout) rootView, voicemailCallButton, voicemailDateLabel, voicemailDeleteButton, voicemailDisplayName, voicemailDurationLabel, voicemailInfoButton, voicemailItemContainerRow2, voicemailLabel);
    }
    // getResourceName gives the full entry name, of the form package:id/voicemail_label, rather
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
