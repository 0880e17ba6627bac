/*
 * Gives typed, final references to the views of the messages fragment layout. inflate creates the
 * tree from R.layout.fragment_messages and passes its root to bind. bind finds every child view by
 * ID in a fixed order before calling the private constructor; a tree inflated elsewhere can be
 * bound with bind directly. All ten view fields are required, and if any child is missing, bind
 * throws a NullPointerException naming its ID. The tabMessages field is not looked up but is the
 * root view itself.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ListView;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final TextView activateBtn;

  @NonNull
  public final RelativeLayout inactiveContainer;

  @NonNull
  public final TextView inactiveMessageDesc;

  /**
   * ListView here is the widget class imported from the softphone widget package, not
   * android.widget.ListView.
   */
  @NonNull
  public final ListView messagesList;

  @NonNull
  public final ProgressBar messagesProgressBar;

  @NonNull
  public final SwipeRefreshLayout messagesSwipeRefresh;

  @NonNull
  public final RelativeLayout msgListContainer;

  @NonNull
  public final TextView noMessage;

  /**
   * Same object that getRoot returns; bind assigns it from the root view instead of searching for
   * it.
   */
  @NonNull
  public final FrameLayout tabMessages;

  private FragmentMessagesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull TextView activateBtn,
      @NonNull RelativeLayout inactiveContainer, @NonNull TextView inactiveMessageDesc,
      @NonNull ListView messagesList, @NonNull ProgressBar messagesProgressBar,
      @NonNull SwipeRefreshLayout messagesSwipeRefresh, @NonNull RelativeLayout msgListContainer,
      @NonNull TextView noMessage, @NonNull FrameLayout tabMessages) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.activateBtn = activateBtn;
    this.inactiveContainer = inactiveContainer;
    this.inactiveMessageDesc = inactiveMessageDesc;
    this.messagesList = messagesList;
    this.messagesProgressBar = messagesProgressBar;
    this.messagesSwipeRefresh = messagesSwipeRefresh;
    this.msgListContainer = msgListContainer;
    this.noMessage = noMessage;
    this.tabMessages = tabMessages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only when asked; with attachToParent
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that, on break, it names the first missing view in lookup
    // order.
    missingId: {
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.activate_btn;
      TextView activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.inactive_container;
      RelativeLayout inactiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (inactiveContainer == null) {
        break missingId;
      }

      id = R.id.inactive_message_desc;
      TextView inactiveMessageDesc = ViewBindings.findChildViewById(rootView, id);
      if (inactiveMessageDesc == null) {
        break missingId;
      }

      id = R.id.messages_list;
      ListView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messages_progress_bar;
      ProgressBar messagesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (messagesProgressBar == null) {
        break missingId;
      }

      id = R.id.messages_swipe_refresh;
      SwipeRefreshLayout messagesSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (messagesSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.msg_list_container;
      RelativeLayout msgListContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgListContainer == null) {
        break missingId;
      }

      id = R.id.no_message;
      TextView noMessage = ViewBindings.findChildViewById(rootView, id);
      if (noMessage == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root is taken directly; the cast
      // throws ClassCastException if the root is not a FrameLayout.
      FrameLayout tabMessages = (FrameLayout) rootView;

      return new FragmentMessagesBinding((FrameLayout) rootView, actionButton, activateBtn,
          inactiveContainer, inactiveMessageDesc, messagesList, messagesProgressBar,
          messagesSwipeRefresh, msgListContainer, noMessage, tabMessages);
    }
    // Only reached through a break; getResourceName converts the stored numeric ID into its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
