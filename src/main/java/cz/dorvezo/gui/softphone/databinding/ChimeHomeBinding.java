/*
 * Inflates or binds chime_home, whose LinearLayout root holds three Buttons, two TextViews and a
 * nested LinearLayout with ID upcoming_events_list. Both inflate overloads end in bind. bind looks
 * up the six children in a fixed order, stops at the first one missing, and otherwise returns a
 * binding whose fields are all non-null. The root here is cast to and returned as LinearLayout,
 * not FrameLayout.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds chime_home: the meeting actions of the home tab and the list of upcoming calendar meetings.
 */
public final class ChimeHomeBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so callers of getRoot reach LinearLayout methods such as setOrientation
   * without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button personalMeetingButton;

  @NonNull
  public final Button newMeetingButton;

  @NonNull
  public final Button scheduleMeetingButton;

  @NonNull
  public final TextView upcomingEventsTitle;

  /**
   * A LinearLayout rather than an adapter-backed list, so any entries shown in it have to be added
   * as child views by the caller.
   */
  @NonNull
  public final LinearLayout upcomingEventsList;

  @NonNull
  public final TextView upcomingEventsEmpty;

  private ChimeHomeBinding(@NonNull LinearLayout rootView, @NonNull Button personalMeetingButton, @NonNull Button newMeetingButton, @NonNull Button scheduleMeetingButton, @NonNull TextView upcomingEventsTitle, @NonNull LinearLayout upcomingEventsList, @NonNull TextView upcomingEventsEmpty) {
    this.rootView = rootView;
    this.personalMeetingButton = personalMeetingButton;
    this.newMeetingButton = newMeetingButton;
    this.scheduleMeetingButton = scheduleMeetingButton;
    this.upcomingEventsTitle = upcomingEventsTitle;
    this.upcomingEventsList = upcomingEventsList;
    this.upcomingEventsEmpty = upcomingEventsEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the root first receives the parent's
    // LayoutParams and addView then uses them.
    View root = inflater.inflate(R.layout.chime_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeHomeBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    // The checks run in the order personal_meeting_button, new_meeting_button,
    // schedule_meeting_button, upcoming_events_title, upcoming_events_list, upcoming_events_empty.
    // With both the title and the empty TextView missing, the exception names
    // upcoming_events_title.
    missingId: {
      id = R.id.personal_meeting_button;
      Button personalMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (personalMeetingButton == null) {
        break missingId;
      }

      id = R.id.new_meeting_button;
      Button newMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (newMeetingButton == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_button;
      Button scheduleMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingButton == null) {
        break missingId;
      }

      id = R.id.upcoming_events_title;
      TextView upcomingEventsTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingEventsTitle == null) {
        break missingId;
      }

      id = R.id.upcoming_events_list;
      LinearLayout upcomingEventsList = ViewBindings.findChildViewById(rootView, id);
      if (upcomingEventsList == null) {
        break missingId;
      }

      id = R.id.upcoming_events_empty;
      TextView upcomingEventsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (upcomingEventsEmpty == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException even after all six lookups succeeded.
      return new ChimeHomeBinding((LinearLayout) rootView, personalMeetingButton, newMeetingButton, scheduleMeetingButton, upcomingEventsTitle, upcomingEventsList, upcomingEventsEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
