/*
 * Gives typed access to the three required child views of the audio route selection list layout.
 * Both inflate overloads build the view tree and hand its root to bind. bind either returns a
 * binding with every field set or throws, naming the first id it could not find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class AudioRouteSelectionDialogListBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the ConstraintLayout type instead of a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout audioRouteSelectionDialogListContainer;

  @NonNull
  public final Button grantPermissionButton;

  @NonNull
  public final ConstraintLayout requestPermissionSnackbar;

  private AudioRouteSelectionDialogListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout audioRouteSelectionDialogListContainer,
      @NonNull Button grantPermissionButton,
      @NonNull ConstraintLayout requestPermissionSnackbar) {
    this.rootView = rootView;
    this.audioRouteSelectionDialogListContainer = audioRouteSelectionDialogListContainer;
    this.grantPermissionButton = grantPermissionButton;
    this.requestPermissionSnackbar = requestPermissionSnackbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRouteSelectionDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as passing no parent: the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioRouteSelectionDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, but a non-null parent still
    // supplies layout params. Attaching is done below when asked for. If attachToParent is true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.audio_route_selection_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioRouteSelectionDialogListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.audio_route_selection_dialog_list_container;
      FrameLayout audioRouteSelectionDialogListContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioRouteSelectionDialogListContainer == null) {
        break missingId;
      }

      id = R.id.grant_permission_button;
      Button grantPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionButton == null) {
        break missingId;
      }

      id = R.id.request_permission_snackbar;
      ConstraintLayout requestPermissionSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (requestPermissionSnackbar == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new AudioRouteSelectionDialogListBinding((ConstraintLayout) rootView,
          audioRouteSelectionDialogListContainer, grantPermissionButton, requestPermissionSnackbar);
    }
    // Reached only through a break. At that point id holds the first required id, in lookup order,
    // that had no match. getResourceName turns it into its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
