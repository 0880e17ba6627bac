/*
 * Binds the group chat creation layout's views: the add button, the collapsing app bar parts, the
 * group photo, the participant list and the toolbar. Both inflate overloads pass the inflated root
 * to bind. bind looks up six children by id, reuses the root as the coordinator view, and either
 * returns a complete binding or throws naming the first id that was not found. Every field is set
 * from the same hierarchy, so all of them refer to views in one inflated tree.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class CreateGroupChatBinding implements ViewBinding {
  /**
   * The same object as rootCoordinateView; both fields are filled from the root in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView groupChatPhoto;

  @NonNull
  public final RecyclerView participantList;

  /**
   * A second typed handle to the root, so code using this name and getRoot act on the very same
   * layout.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinateView;

  @NonNull
  public final DorvezoToolbar toolbar;

  private CreateGroupChatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addButton, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView groupChatPhoto,
      @NonNull RecyclerView participantList, @NonNull CoordinatorLayout rootCoordinateView,
      @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.groupChatPhoto = groupChatPhoto;
    this.participantList = participantList;
    this.rootCoordinateView = rootCoordinateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching, while a non-null parent still supplies layout
    // params. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.create_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupChatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.add_button;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.group_chat_photo;
      ImageView groupChatPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupChatPhoto == null) {
        break missingId;
      }

      id = R.id.participant_list;
      RecyclerView participantList = ViewBindings.findChildViewById(rootView, id);
      if (participantList == null) {
        break missingId;
      }

      // Taken from the root by cast with no lookup or null check, so this view can never cause the
      // missing-view exception. The root must be a CoordinatorLayout.
      CoordinatorLayout rootCoordinateView = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. rootView is passed twice in effect, once as
      // the root and once through rootCoordinateView.
      return new CreateGroupChatBinding((CoordinatorLayout) rootView, addButton, appBar,
          collapsingToolbar, groupChatPhoto, participantList, rootCoordinateView, toolbar);
    }
    // Names only the first missing id in lookup order; fixing it may reveal the next missing one
    // on the following call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
