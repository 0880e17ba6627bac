/*
 * Inflates or wraps the provider list layout and holds five views: two account-creation texts, the
 * recycler list, its empty-state text and the swipe-refresh container. Both inflate overloads lead
 * to bind, which checks the views in a fixed order and stops at the first one that is missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.provider_list.
 */
public final class ProviderListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newGSMAccount;

  @NonNull
  public final TextView newSipAccount;

  @NonNull
  public final RecyclerView providerList;

  @NonNull
  public final TextView providerListEmptyText;

  @NonNull
  public final SwipeRefreshLayout providerListSwipeRefresh;

  private ProviderListBinding(@NonNull FrameLayout rootView, @NonNull TextView newGSMAccount, @NonNull TextView newSipAccount, @NonNull RecyclerView providerList, @NonNull TextView providerListEmptyText, @NonNull SwipeRefreshLayout providerListSwipeRefresh) {
    this.rootView = rootView;
    this.newGSMAccount = newGSMAccount;
    this.newSipAccount = newSipAccount;
    this.providerList = providerList;
    this.providerListEmptyText = providerListEmptyText;
    this.providerListSwipeRefresh = providerListSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProviderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it, so the parent only supplies layout parameters.
    // Passing true for attachToParent then adds the layout by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.provider_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderListBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    // The lookups run in declaration order. If, for example, the first two are found but the
    // recycler list is not, id holds that list's ID when the block is left.
    missingId: {
      id = R.id.new_gsmaccount;
      TextView newGSMAccount = ViewBindings.findChildViewById(rootView, id);
      if (newGSMAccount == null) {
        break missingId;
      }

      id = R.id.new_sip_account;
      TextView newSipAccount = ViewBindings.findChildViewById(rootView, id);
      if (newSipAccount == null) {
        break missingId;
      }

      id = R.id.provider_list;
      RecyclerView providerList = ViewBindings.findChildViewById(rootView, id);
      if (providerList == null) {
        break missingId;
      }

      id = R.id.provider_list_empty_text;
      TextView providerListEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (providerListEmptyText == null) {
        break missingId;
      }

      id = R.id.provider_list_swipe_refresh;
      SwipeRefreshLayout providerListSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (providerListSwipeRefresh == null) {
        break missingId;
      }

      // All five lookups succeeded; the root must be a FrameLayout for this cast to work.
      return new ProviderListBinding((FrameLayout) rootView, newGSMAccount, newSipAccount, providerList, providerListEmptyText, providerListSwipeRefresh);
    }
    // The ID left in id is turned into its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
