/*
 * Gives typed access to the two children of the view_remote_call_log_call_details layout, a
 * RecyclerView and a DorvezoToolbar, under a RelativeLayout root. inflate builds the layout and
 * calls bind, which finds both children by ID, throws if either is absent, and builds an immutable
 * holder.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class ViewRemoteCallLogCallDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView callLogDetails;

  /**
   * The type is the project's DorvezoToolbar, so the view with ID call_log_details_toolbar must be
   * that class or a subclass.
   */
  @NonNull
  public final DorvezoToolbar callLogDetailsToolbar;

  private ViewRemoteCallLogCallDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView callLogDetails, @NonNull DorvezoToolbar callLogDetailsToolbar) {
    this.rootView = rootView;
    this.callLogDetails = callLogDetails;
    this.callLogDetailsToolbar = callLogDetailsToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the RelativeLayout root is returned, and attaches it below only on
    // request.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_details, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // call_log_details is checked before the toolbar, so when both are absent only
    // call_log_details is named in the exception.
    missingId: {
      id = R.id.call_log_details;
      RecyclerView callLogDetails = ViewBindings.findChildViewById(rootView, id);
      if (callLogDetails == null) {
        break missingId;
      }

      id = R.id.call_log_details_toolbar;
      DorvezoToolbar callLogDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (callLogDetailsToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ViewRemoteCallLogCallDetailsBinding((RelativeLayout) rootView, callLogDetails,
          callLogDetailsToolbar);
    }
    // id is the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
