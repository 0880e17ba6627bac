/*
 * Binds the content-reporting selection screen: a title, a list and back and next buttons, all
 * held in a FrameLayout root. bind resolves the four IDs one after another and returns an instance
 * only when each exists, so code holding a binding can use every field without null checks.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_select_content_reporting (backButton, nextButton, reportingContentList, selectReportingTitle). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewSelectContentReportingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * R.id.back_button is one ID shared with the web tab layout. The lookup is scoped to this root,
   * so only this layout's button is found.
   */
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RecyclerView reportingContentList;

  @NonNull
  public final TextView selectReportingTitle;

  private ViewSelectContentReportingBinding(@NonNull FrameLayout rootView, @NonNull Button backButton, @NonNull Button nextButton, @NonNull RecyclerView reportingContentList, @NonNull TextView selectReportingTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.reportingContentList = reportingContentList;
    this.selectReportingTitle = selectReportingTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectContentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root's layout params unresolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectContentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater, so the returned root is the layout's own view.
    // A true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.view_select_content_reporting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectContentReportingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Each break skips the remaining lookups; with next_button absent, reporting_content_list
      // and select_reporting_title are never searched.
      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.reporting_content_list;
      RecyclerView reportingContentList = ViewBindings.findChildViewById(rootView, id);
      if (reportingContentList == null) {
        break missingId;
      }

      id = R.id.select_reporting_title;
      TextView selectReportingTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectReportingTitle == null) {
        break missingId;
      }

      // The FrameLayout cast is the one check on the root itself; a different root type throws
      // ClassCastException.
      return new ViewSelectContentReportingBinding((FrameLayout) rootView, backButton, nextButton, reportingContentList, selectReportingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
