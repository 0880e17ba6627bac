/*
 * Gives typed access to the views of the cloud_links layout, whose root must be a LinearLayout.
 * inflate builds the tree and passes its root to bind. bind requires three TextViews under link1,
 * link2 and link_privacy_policy, and throws NullPointerException naming the first missing ID. The
 * links field is not looked up; bind casts the root itself, so links and getRoot return the same
 * object.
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

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class CloudLinksBinding implements ViewBinding {
  @NonNull
  public final TextView link1;

  @NonNull
  public final TextView link2;

  @NonNull
  public final TextView linkPrivacyPolicy;

  @SuppressWarnings("NullableProblems")
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout links;

  private CloudLinksBinding(@NonNull LinearLayout rootView, @NonNull TextView link1,
      @NonNull TextView link2, @NonNull TextView linkPrivacyPolicy,
      @NonNull LinearLayout links) {
    this.rootView = rootView;
    this.link1 = link1;
    this.link2 = link2;
    this.linkPrivacyPolicy = linkPrivacyPolicy;
    this.links = links;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The root is added below only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cloud_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudLinksBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set and reaches the throw below; success returns
    // from inside the block.
    missingId: {
      id = R.id.link1;
      TextView link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link2;
      TextView link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      id = R.id.link_privacy_policy;
      TextView linkPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (linkPrivacyPolicy == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout, even after
      // all three lookups have passed.
      LinearLayout links = (LinearLayout) rootView;

      return new CloudLinksBinding((LinearLayout) rootView, link1, link2, linkPrivacyPolicy, links);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
