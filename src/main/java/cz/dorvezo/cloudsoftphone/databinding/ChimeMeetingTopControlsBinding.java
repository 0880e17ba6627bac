/*
 * Ties the views of the chime_meeting_top_controls layout to typed fields. Either inflate overload
 * builds the view tree and passes its root to bind. bind finds each required child by id and hands
 * all of them to the private constructor. A caller may also call bind on a root it inflated
 * itself. All fields are final, so an instance keeps the views it was built with.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingTopControlsBinding implements ViewBinding {
  /**
   * getRoot returns this, and bind casts the given view to FrameLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final TextView chatNotificationBadge;

  @NonNull
  public final MaterialButton gridButton;

  @NonNull
  public final MaterialButton groupButton;

  @NonNull
  public final MaterialButton speakerViewButton;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private ChimeMeetingTopControlsBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton chatButton, @NonNull TextView chatNotificationBadge, @NonNull MaterialButton gridButton, @NonNull MaterialButton groupButton, @NonNull MaterialButton speakerViewButton) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.chatNotificationBadge = chatNotificationBadge;
    this.gridButton = gridButton;
    this.groupButton = groupButton;
    this.speakerViewButton = speakerViewButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching while parent, if given, still supplies the
    // root's layout params. Attaching is left to addView, so root stays the layout's own root
    // rather than parent.
    View root = inflater.inflate(R.layout.chime_meeting_top_controls, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // The first null lookup breaks out and skips the rest. Example: if chat_button is found but
    // chat_notification_badge is not, id is left as the badge id and the message names it.
    missingId: {
      id = R.id.chat_button;
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.chat_notification_badge;
      TextView chatNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatNotificationBadge == null) {
        break missingId;
      }

      id = R.id.grid_button;
      MaterialButton gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.group_button;
      MaterialButton groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.speaker_view_button;
      MaterialButton speakerViewButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerViewButton == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ChimeMeetingTopControlsBinding((FrameLayout) rootView, chatButton, chatNotificationBadge, gridButton, groupButton, speakerViewButton);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
