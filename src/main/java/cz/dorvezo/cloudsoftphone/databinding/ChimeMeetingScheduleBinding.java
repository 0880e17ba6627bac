/*
 * Binds the chime_meeting_schedule layout: a LinearLayout root with two EditTexts and five
 * MaterialButtons. Callers inflate through either overload; both end in one method that inflates
 * unattached, optionally adds the root to a parent, and calls bind. bind checks the seven ids one
 * at a time and throws on the first missing one, so every public field is set on any instance it
 * returns.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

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
public final class ChimeMeetingScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton cancelView;

  /**
   * Only exposed here; reading, validating or clearing the entered text is left to the caller.
   */
  @NonNull
  public final EditText eventDescriptionView;

  /**
   * A MaterialButton like eventStartView, not an input field; this class puts no text or listener
   * on either.
   */
  @NonNull
  public final MaterialButton eventEndView;

  @NonNull
  public final MaterialButton eventStartView;

  @NonNull
  public final EditText eventTitleView;

  @NonNull
  public final MaterialButton nextView;

  @NonNull
  public final MaterialButton selectRoomView;

  /**
   * Five of the seven views are MaterialButtons passed by position, so a swap such as
   * eventStartView for eventEndView compiles and silently binds each field to the other view.
   */
  private ChimeMeetingScheduleBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull EditText eventDescriptionView, @NonNull MaterialButton eventEndView, @NonNull MaterialButton eventStartView, @NonNull EditText eventTitleView, @NonNull MaterialButton nextView, @NonNull MaterialButton selectRoomView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.eventDescriptionView = eventDescriptionView;
    this.eventEndView = eventEndView;
    this.eventStartView = eventStartView;
    this.eventTitleView = eventTitleView;
    this.nextView = nextView;
    this.selectRoomView = selectRoomView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root that bind expects, not
    // parent.
    View root = inflater.inflate(R.layout.chime_meeting_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingScheduleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in alphabetical id order, from cancel_view to select_room_view. With several
    // views absent, the exception names only the earliest one in that order.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.event_description_view;
      EditText eventDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionView == null) {
        break missingId;
      }

      id = R.id.event_end_view;
      MaterialButton eventEndView = ViewBindings.findChildViewById(rootView, id);
      if (eventEndView == null) {
        break missingId;
      }

      id = R.id.event_start_view;
      MaterialButton eventStartView = ViewBindings.findChildViewById(rootView, id);
      if (eventStartView == null) {
        break missingId;
      }

      id = R.id.event_title_view;
      EditText eventTitleView = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleView == null) {
        break missingId;
      }

      id = R.id.next_view;
      MaterialButton nextView = ViewBindings.findChildViewById(rootView, id);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.select_room_view;
      MaterialButton selectRoomView = ViewBindings.findChildViewById(rootView, id);
      if (selectRoomView == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the cast requires the root to be a
      // LinearLayout.
      return new ChimeMeetingScheduleBinding((LinearLayout) rootView, cancelView, eventDescriptionView, eventEndView, eventStartView, eventTitleView, nextView, selectRoomView);
    }
    // id still holds the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
