/*
 * Inflates or wraps the meeting_authorized_participant layout and exposes its LinearLayout root
 * and one TextView. The inflate overloads funnel into bind, so a binding exists only when that
 * TextView was found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds meeting_authorized_participant: one row of the authorized participant list.
 */
public final class MeetingAuthorizedParticipantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView participantView;

  /**
   * Reached only through bind, which null-checks participantView first.
   */
  private MeetingAuthorizedParticipantBinding(@NonNull LinearLayout rootView, @NonNull TextView participantView) {
    this.rootView = rootView;
    this.participantView = participantView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingAuthorizedParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingAuthorizedParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the result is this layout's root even when a parent
    // is given.
    View root = inflater.inflate(R.layout.meeting_authorized_participant, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingAuthorizedParticipantBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.participant_view;
      TextView participantView = ViewBindings.findChildViewById(rootView, id);
      if (participantView == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a LinearLayout.
      return new MeetingAuthorizedParticipantBinding((LinearLayout) rootView, participantView);
    }
    // id holds R.id.participant_view here, the only lookup, so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
