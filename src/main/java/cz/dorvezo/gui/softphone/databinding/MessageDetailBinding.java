/*
 * Gives typed access to the views of the message_detail layout: a RelativeLayout root that doubles
 * as messageLayout, plus the conversation list, the compose area, the attachment, gallery and
 * recorder containers, the send button and the toolbar. Callers either use inflate, which inflates
 * the layout and passes the new root to bind, or call bind themselves on a root that is already
 * inflated. bind looks up each child by ID in a fixed order. It then builds the binding, or throws
 * with the name of the first ID it could not find, so a returned binding never holds a null view.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.MessagePreview;
import cz.dorvezo.softphone.message.MessageTextView;
import cz.dorvezo.toolbar.DorvezoToolbar;

/**
 * Meets the ViewBinding contract with a covariant getRoot that returns RelativeLayout, so callers
 * get the concrete root type without a cast.
 */
public final class MessageDetailBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; messageLayout refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout addressViewContainer;

  @NonNull
  public final TextView alertView;

  @NonNull
  public final LinearLayout attachmentsPreviewContainer;

  @NonNull
  public final RelativeLayout bottomControlsContainer;

  @NonNull
  public final ListView conversationList;

  @NonNull
  public final FrameLayout galleryView;

  @NonNull
  public final FrameLayout messageAttachmentsViewContainer;

  /**
   * Not a separate child but the root view itself; see the cast in bind.
   */
  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final MessageTextView messageTextView;

  @NonNull
  public final RelativeLayout msgComposeContainer;

  @NonNull
  public final TextView noMessage;

  @NonNull
  public final MessagePreview processMessagePreview;

  @NonNull
  public final FrameLayout recorderViewContainer;

  @NonNull
  public final FloatingActionButton sendButton;

  @NonNull
  public final DorvezoToolbar toolbar;

  @NonNull
  public final FrameLayout topbarLayout;

  /**
   * Private, so bind, called directly or through inflate, is the only way in, and it has checked
   * every argument for null before calling here.
   */
  private MessageDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout addressViewContainer, @NonNull TextView alertView,
      @NonNull LinearLayout attachmentsPreviewContainer,
      @NonNull RelativeLayout bottomControlsContainer, @NonNull ListView conversationList,
      @NonNull FrameLayout galleryView, @NonNull FrameLayout messageAttachmentsViewContainer,
      @NonNull RelativeLayout messageLayout, @NonNull MessageTextView messageTextView,
      @NonNull RelativeLayout msgComposeContainer, @NonNull TextView noMessage,
      @NonNull MessagePreview processMessagePreview, @NonNull FrameLayout recorderViewContainer,
      @NonNull FloatingActionButton sendButton, @NonNull DorvezoToolbar toolbar,
      @NonNull FrameLayout topbarLayout) {
    this.rootView = rootView;
    this.addressViewContainer = addressViewContainer;
    this.alertView = alertView;
    this.attachmentsPreviewContainer = attachmentsPreviewContainer;
    this.bottomControlsContainer = bottomControlsContainer;
    this.conversationList = conversationList;
    this.galleryView = galleryView;
    this.messageAttachmentsViewContainer = messageAttachmentsViewContainer;
    this.messageLayout = messageLayout;
    this.messageTextView = messageTextView;
    this.msgComposeContainer = msgComposeContainer;
    this.noMessage = noMessage;
    this.processMessagePreview = processMessagePreview;
    this.recorderViewContainer = recorderViewContainer;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
    this.topbarLayout = topbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays detached; placing
    // it in a hierarchy is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it.
    // Attaching is done separately below, so the root is added at most once.
    View root = inflater.inflate(R.layout.message_detail, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static MessageDetailBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out and is reported by ID.
    int id;
    // Each break jumps past the return to the throw below, with id still holding the ID that
    // failed. For example, if both alert_view and toolbar are absent, the block stops at
    // alert_view and only that one is reported.
    missingId: {
      id = R.id.address_view_container;
      // findChildViewById searches only the root's descendants, not the root itself. Its result is
      // cast to the declared type on assignment, so a view with this ID but another class fails
      // with ClassCastException.
      FrameLayout addressViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressViewContainer == null) {
        break missingId;
      }

      id = R.id.alert_view;
      TextView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.attachments_preview_container;
      LinearLayout attachmentsPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsPreviewContainer == null) {
        break missingId;
      }

      id = R.id.bottom_controls_container;
      RelativeLayout bottomControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsContainer == null) {
        break missingId;
      }

      id = R.id.conversation_list;
      ListView conversationList = ViewBindings.findChildViewById(rootView, id);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.gallery_view;
      FrameLayout galleryView = ViewBindings.findChildViewById(rootView, id);
      if (galleryView == null) {
        break missingId;
      }

      id = R.id.message_attachments_view_container;
      FrameLayout messageAttachmentsViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageAttachmentsViewContainer == null) {
        break missingId;
      }

      // The root is messageLayout, so it is cast rather than searched for, because the child
      // search would never match the root. A root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout messageLayout = (RelativeLayout) rootView;

      id = R.id.message_text_view;
      MessageTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.msg_compose_container;
      RelativeLayout msgComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgComposeContainer == null) {
        break missingId;
      }

      id = R.id.no_message;
      TextView noMessage = ViewBindings.findChildViewById(rootView, id);
      if (noMessage == null) {
        break missingId;
      }

      id = R.id.process_message_preview;
      MessagePreview processMessagePreview = ViewBindings.findChildViewById(rootView, id);
      if (processMessagePreview == null) {
        break missingId;
      }

      id = R.id.recorder_view_container;
      FrameLayout recorderViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recorderViewContainer == null) {
        break missingId;
      }

      id = R.id.send_button;
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topbarLayout;
      FrameLayout topbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topbarLayout == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as messageLayout, so both fields point
      // at one view.
      return new MessageDetailBinding((RelativeLayout) rootView, addressViewContainer, alertView,
          attachmentsPreviewContainer, bottomControlsContainer, conversationList, galleryView,
          messageAttachmentsViewContainer, messageLayout, messageTextView, msgComposeContainer,
          noMessage, processMessagePreview, recorderViewContainer, sendButton, toolbar,
          topbarLayout);
    }
    // Turns the numeric ID back into its "package:type/entry" name, so the message names the view
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's @NonNull result true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
