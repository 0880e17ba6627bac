/*
 * Binds the chime_meeting_confirm layout to typed references: a LinearLayout root with TextViews
 * for an event's title, description, start and end, a room TextView, and cancel and next
 * MaterialButtons. Both inflate overloads create the root detached, optionally add it to a parent,
 * and hand it to bind. bind resolves all seven ids under the root before building the instance, so
 * construction only happens with every view present. The binding holds references only and sets no
 * text or listeners itself.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
public final class ChimeMeetingConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton cancelView;

  @NonNull
  public final TextView eventDescriptionView;

  @NonNull
  public final TextView eventEndView;

  @NonNull
  public final TextView eventStartView;

  @NonNull
  public final TextView eventTitleView;

  @NonNull
  public final MaterialButton nextView;

  @NonNull
  public final TextView roomView;

  private ChimeMeetingConfirmBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull TextView eventDescriptionView, @NonNull TextView eventEndView, @NonNull TextView eventStartView, @NonNull TextView eventTitleView, @NonNull MaterialButton nextView, @NonNull TextView roomView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.eventDescriptionView = eventDescriptionView;
    this.eventEndView = eventEndView;
    this.eventStartView = eventStartView;
    this.eventTitleView = eventTitleView;
    this.nextView = nextView;
    this.roomView = roomView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // the view bind needs; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.chime_meeting_confirm, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that was not
    // found, and the code after the block reports that one.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.event_description_view;
      TextView eventDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionView == null) {
        break missingId;
      }

      id = R.id.event_end_view;
      TextView eventEndView = ViewBindings.findChildViewById(rootView, id);
      if (eventEndView == null) {
        break missingId;
      }

      // event_start_view is looked up after event_end_view because ids are checked in alphabetical
      // order, not layout order; a layout lacking both reports event_end_view.
      id = R.id.event_start_view;
      TextView eventStartView = ViewBindings.findChildViewById(rootView, id);
      if (eventStartView == null) {
        break missingId;
      }

      id = R.id.event_title_view;
      TextView eventTitleView = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleView == null) {
        break missingId;
      }

      id = R.id.next_view;
      MaterialButton nextView = ViewBindings.findChildViewById(rootView, id);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.room_view;
      TextView roomView = ViewBindings.findChildViewById(rootView, id);
      if (roomView == null) {
        break missingId;
      }

      return new ChimeMeetingConfirmBinding((LinearLayout) rootView, cancelView, eventDescriptionView, eventEndView, eventStartView, eventTitleView, nextView, roomView);
    }
    // getResourceName gives the full package:type/entry form, so a failed last lookup yields a
    // message ending in id/room_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
