/*
 * Gives typed access to the views of the view_remote_call_log_call_history_item layout, rooted at
 * a ConstraintLayout. inflate produces the root and passes it to bind; bind looks up eight
 * children by ID in a fixed order, throws a NullPointerException naming the first one absent, and
 * otherwise builds an immutable holder. Most fields are plain platform views; callInfoIcon is a
 * Material Components ShapeableImageView, and callInfo and callerInfo are nested
 * ConstraintLayouts.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogCallHistoryItemBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the root to ConstraintLayout after all eight lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDateLabel;

  @NonNull
  public final ImageView callDirectionIcon;

  @NonNull
  public final TextView callDisplayName;

  @NonNull
  public final ConstraintLayout callInfo;

  /**
   * A ShapeableImageView from Material Components, so the view with ID call_info_icon must be that
   * class; a plain ImageView there fails the typed assignment in bind.
   */
  @NonNull
  public final ShapeableImageView callInfoIcon;

  @NonNull
  public final TextView callLabel;

  @NonNull
  public final TextView callResultLabel;

  /**
   * A separate view from callInfo: the two are found through the different IDs caller_info and
   * call_info, and both must be present.
   */
  @NonNull
  public final ConstraintLayout callerInfo;

  /**
   * Private, so the only way to get an instance is bind, which never passes a null child.
   */
  private ViewRemoteCallLogCallHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callDateLabel, @NonNull ImageView callDirectionIcon,
      @NonNull TextView callDisplayName, @NonNull ConstraintLayout callInfo,
      @NonNull ShapeableImageView callInfoIcon, @NonNull TextView callLabel,
      @NonNull TextView callResultLabel, @NonNull ConstraintLayout callerInfo) {
    this.rootView = rootView;
    this.callDateLabel = callDateLabel;
    this.callDirectionIcon = callDirectionIcon;
    this.callDisplayName = callDisplayName;
    this.callInfo = callInfo;
    this.callInfoIcon = callInfoIcon;
    this.callLabel = callLabel;
    this.callResultLabel = callResultLabel;
    this.callerInfo = callerInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params and attachToRoot is false, so the returned view is
    // the item root. Attaching happens explicitly below.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_history_item, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallHistoryItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Lookups run in the order shown, and the first failure breaks out with id unchanged. If
    // call_info and caller_info are both absent, the message names call_info, because it is
    // checked fourth and caller_info last.
    missingId: {
      id = R.id.call_date_label;
      TextView callDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (callDateLabel == null) {
        break missingId;
      }

      id = R.id.call_direction_icon;
      ImageView callDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (callDirectionIcon == null) {
        break missingId;
      }

      id = R.id.call_display_name;
      TextView callDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (callDisplayName == null) {
        break missingId;
      }

      id = R.id.call_info;
      ConstraintLayout callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.call_info_icon;
      ShapeableImageView callInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (callInfoIcon == null) {
        break missingId;
      }

      id = R.id.call_label;
      TextView callLabel = ViewBindings.findChildViewById(rootView, id);
      if (callLabel == null) {
        break missingId;
      }

      id = R.id.call_result_label;
      TextView callResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (callResultLabel == null) {
        break missingId;
      }

      id = R.id.caller_info;
      ConstraintLayout callerInfo = ViewBindings.findChildViewById(rootView, id);
      if (callerInfo == null) {
        break missingId;
      }

      // Runs only after all eight children are found. The cast throws ClassCastException if the
      // top view is not a ConstraintLayout.
      return new ViewRemoteCallLogCallHistoryItemBinding((ConstraintLayout) rootView, callDateLabel,
          callDirectionIcon, callDisplayName, callInfo, callInfoIcon, callLabel, callResultLabel,
          callerInfo);
    }
    // getResourceName maps the failing numeric ID to its full resource name, so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
