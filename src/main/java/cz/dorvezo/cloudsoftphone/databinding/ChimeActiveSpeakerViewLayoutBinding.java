/*
 * Holds typed references to the views of the active speaker layout: two frame containers, two
 * VideoStreamView surfaces and a name label. inflate adds the layout into a given parent and hands
 * that same parent to bind, so the parent itself becomes the root of the binding. bind can also be
 * called on its own with any view that already contains these ids. It resolves each view by id and
 * throws NullPointerException naming the first id it cannot find.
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

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeActiveSpeakerViewLayoutBinding implements ViewBinding {
  /**
   * Is the container passed to inflate or bind rather than a view this layout creates, which is
   * why it stays typed as plain View and is never cast.
   */
  @NonNull
  private final View rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final FrameLayout activeSpeakerAttendeeView;

  @NonNull
  public final FrameLayout activeSpeakerContentView;

  @NonNull
  public final VideoStreamView activeSpeakerVideoAttendeeView;

  @NonNull
  public final VideoStreamView activeSpeakerVideoContentView;

  @NonNull
  public final TextView speakerNameAttendeeView;

  /**
   * Private, so bind is the only way to build an instance, and by then every argument has been
   * checked to be non-null.
   */
  private ChimeActiveSpeakerViewLayoutBinding(@NonNull View rootView, @NonNull FrameLayout activeSpeakerAttendeeView, @NonNull FrameLayout activeSpeakerContentView, @NonNull VideoStreamView activeSpeakerVideoAttendeeView, @NonNull VideoStreamView activeSpeakerVideoContentView, @NonNull TextView speakerNameAttendeeView) {
    this.rootView = rootView;
    this.activeSpeakerAttendeeView = activeSpeakerAttendeeView;
    this.activeSpeakerContentView = activeSpeakerContentView;
    this.activeSpeakerVideoAttendeeView = activeSpeakerVideoAttendeeView;
    this.activeSpeakerVideoContentView = activeSpeakerVideoContentView;
    this.speakerNameAttendeeView = speakerNameAttendeeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated straight into parent, so its views always become parent's children.
   */
  @NonNull
  public static ChimeActiveSpeakerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected with the message "parent" before anything is inflated, because
    // parent is also the view that bind searches next.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups below find
    // them as parent's descendants.
    inflater.inflate(R.layout.chime_active_speaker_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeActiveSpeakerViewLayoutBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so when several ids are
      // absent only the first one in this order is reported.
      id = R.id.active_speaker_attendee_view;
      FrameLayout activeSpeakerAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerAttendeeView == null) {
        break missingId;
      }

      id = R.id.active_speaker_content_view;
      FrameLayout activeSpeakerContentView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerContentView == null) {
        break missingId;
      }

      id = R.id.active_speaker_video_attendee_view;
      VideoStreamView activeSpeakerVideoAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerVideoAttendeeView == null) {
        break missingId;
      }

      id = R.id.active_speaker_video_content_view;
      VideoStreamView activeSpeakerVideoContentView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerVideoContentView == null) {
        break missingId;
      }

      id = R.id.speaker_name_attendee_view;
      TextView speakerNameAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (speakerNameAttendeeView == null) {
        break missingId;
      }

      return new ChimeActiveSpeakerViewLayoutBinding(rootView, activeSpeakerAttendeeView, activeSpeakerContentView, activeSpeakerVideoAttendeeView, activeSpeakerVideoContentView, speakerNameAttendeeView);
    }
    // getResourceName turns the numeric id into its package:type/name form; for example, a missing
    // name label is reported by its speaker_name_attendee_view entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
