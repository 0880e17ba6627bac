/*
 * Binds the conversation list layout's required views: an action button, a message list, a
 * selection bar with its label, and the toolbar. Both inflate overloads route the inflated root
 * into bind. bind resolves each id in turn and either returns a binding whose fields are all
 * non-null or throws naming the id that failed.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ListView;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class ConversationListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  /**
   * The project's own ListView type from its widget package, not the framework class of the same
   * simple name.
   */
  @NonNull
  public final ListView messagesList;

  @NonNull
  public final RelativeLayout selectionLayout;

  @NonNull
  public final DorvezoToolbar toolbar;

  @NonNull
  public final TextView txtSelectedList;

  private ConversationListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull ListView messagesList,
      @NonNull RelativeLayout selectionLayout, @NonNull DorvezoToolbar toolbar,
      @NonNull TextView txtSelectedList) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messagesList = messagesList;
    this.selectionLayout = selectionLayout;
    this.toolbar = toolbar;
    this.txtSelectedList = txtSelectedList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False defers attaching, but a given parent still supplies layout params. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.conversation_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationListActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Checked in the order listed, so the first absent id here is the one named in the
      // exception.
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.messages_list;
      ListView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_selected_list;
      TextView txtSelectedList = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedList == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException instead of the
      // missing-view error.
      return new ConversationListActivityBinding((RelativeLayout) rootView, actionButton,
          messagesList, selectionLayout, toolbar, txtSelectedList);
    }
    // The NullPointerException carries the resource name of the failed id, for example one ending
    // in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
