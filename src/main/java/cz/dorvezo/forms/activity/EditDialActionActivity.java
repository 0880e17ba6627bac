/*
 * An edit screen for one dial action item that changes only its display name and its number
 * rewriting rules. createContent loads either a new item or a clone of the stored item at the
 * route's index, then builds an NRewriting from that item's rewriting XML. Tapping the rewriting
 * row opens a rewriting editor with the current rules, and the editor's result replaces
 * mNumberRewriter. The done item runs validateData, which calls back with a boolean, sometimes
 * after a dialog. On true, saveAndClose merges the title and rules into the item, stores it and
 * finishes with the item's new rewriting XML. Going back finishes with no result.
 */
package cz.dorvezo.forms.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.android.data.screen.routing.NavigationResult;
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.forms.EditDialAction;
import cz.dorvezo.android.routes.forms.NumberRewriting;
import cz.dorvezo.android.routes.forms.Rewriting;
import cz.dorvezo.data.nrewrite.NRewriting;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialActionItem;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.ViewUtil;

import javax.inject.Inject;

/**
 * The edit screen for single dial action item.<br>
 * The View allows editing of ONLY rewriting rules and display name of the selected item.
 */
public class EditDialActionActivity extends RewritingBase<EditDialAction> {

        /**
         * The item being edited: a fresh GUI item when creating, or the clone returned from
         * storage when editing. It reaches storage only through saveActionItem in saveAndClose.
         */
        private DialActionItem mItem;

        /**
         * Rules currently being edited; null until createContent runs, after which each accepted
         * editor result replaces the whole instance.
         */
        private NRewriting mNumberRewriter = null;
        // Views
        private TextInputEditText mTitleTextView;
        private TextView mNumberReWritingView;
        /**
         * Registered at the end of createContent; the row's click listener reads it only at click
         * time.
         */
        private NavigationResultLauncher<NumberRewriting> mDialActionRewritingLauncher;

        @Inject
        public EditDialActionActivity(ThemeRepository themeRepository) {
                // The injected theme repository is only handed to the base class.
                super(themeRepository);
        }

        @Override
        protected View createContent() {
            View v = getLayoutInflater().inflate(R.layout.dial_action_edit,null);

            mTitleTextView = v.findViewById(R.id.title);

            mNumberReWritingView = v.findViewById(R.id.number_rewriting);
            // The lambda reads mNumberRewriter and the launcher when tapped, not now, so assigning
            // both later in this method is enough; the editor receives the current rules
            // serialized from getRulesXML.
            mNumberReWritingView.setOnClickListener(view -> mDialActionRewritingLauncher.launch(new NumberRewriting(
                    getString(R.string.rewriting_rules),
                    mNumberRewriter.getRulesXML().toString(),
                    Rewriting.Type.DialAction,
                    null)));

            // A null index means a new action, so the title field is left empty.
            final Integer actionIndex = routeData.getActionIndex();
            if (actionIndex == null) {
                // Creating a new action
                mItem = new DialActionItem(MergeableNodeAttributes.gui());
            } else {
                // Edit the action on the specified index
                mItem = Instance.Storage.DialAction.getActionItem(actionIndex).clone();
                // Only an existing item pre-fills the title; the rewriter below is still built
                // from the cloned item's XML.
                mTitleTextView.setText(mItem.getDisplayName());
            }
            // Prepare the rewriting instance from the item's current rules
            mNumberRewriter = new NRewriting(mItem.getRewritingXml());

            mDialActionRewritingLauncher = registerForNavigationResult(NumberRewriting.Companion.getContract(), result -> onDialActionRewritingResult(result));

            return v;
        }

        @Override
        public void onCreateMenu(Menu menu, MenuInflater inflater) {
                // The done action handled in onMenuItemSelected comes from this menu resource.
                inflater.inflate(R.menu.account_menu, menu);
                ViewUtil.API.applyFontToMenu(menu, false);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.action_done) {
                        // Validation may wait on a dialog, so saving happens inside the callback
                        // rather than after validateData returns.
                        validateData(valid -> {if (valid) saveAndClose();});
                        return true;
                }
                return super.onMenuItemSelected(item);
        }

        /**
         * Checks run in order: at least one rule, then a non-empty title, then a dial action among
         * the rules. Only the last check can be overridden by the user, and every branch calls
         * continuation exactly once.
         */
        private void validateData(Consumer<Boolean> continuation) {
                // Prevent from saving a dial action without any rule applied
                if (mNumberRewriter.getRuleCount() == 0) {
                    ToastUtil.longToast(R.string.add_rewriting_rule);
                    continuation.accept(false);
                } else if (TextUtils.isEmpty(mTitleTextView.getText())) {
                    ToastUtil.longToast(R.string.dial_action_custom_title_missing);
                    continuation.accept(false);
                } else if (!mNumberRewriter.containsDialAction()) {
                    // Missing dial action: Cancel reports false, Save reports true and lets saving
                    // go ahead anyway.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dial_action_custom_dial_action_missing_title)
                            .setMessage(R.string.dial_action_custom_dial_action_missing_message)
                            .setNegativeButton(R.string.cancel, (d, which) -> {
                                d.dismiss();
                                continuation.accept(false);
                            })
                            .setPositiveButton(R.string.save, (d, which) -> {
                                d.dismiss();
                                continuation.accept(true);
                            })
                            .create().show();
                } else {
                    continuation.accept(true);
                }
        }

        /**
         * Repeats the rule-count and title checks so a direct call still refuses incomplete data.
         * It merges the title under "displayName" and then the rules, both with GUI attributes.
         */
        @Override
        protected void saveAndClose() {
            // Prevent from saving a dial action without any rule applied
            if (mNumberRewriter.getRuleCount() == 0) {
                ToastUtil.longToast(R.string.add_rewriting_rule);
                return;
            }
            // Do not save without title
            if (TextUtils.isEmpty(mTitleTextView.getText())) {
                ToastUtil.longToast(R.string.dial_action_custom_title_missing);
                return;
            }

            // Title
            mItem.mergeValue("displayName", mTitleTextView.getText().toString(), MergeableNodeAttributes.gui());
            // Number rewriting
            mItem.mergeValue(mNumberRewriter.getRulesXML(), MergeableNodeAttributes.gui());

            // Save item to Storage
            if (!Instance.Storage.DialAction.saveActionItem(mItem)) {
                // A failed store keeps the screen open, with the merged values still on mItem.
                ToastUtil.longToast(R.string.dial_action_custom_save_error);
                return;
            }
            // The save succeeded
            finishWithResult(new Rewriting.Result(mItem.getRewritingXml().toString(), false));
        }

        @Override
        protected void onNavigateBack() {
            // leaving without saving
            finishWithoutResult();
        }

        /**
         * A cancelled editor keeps the current rules. Otherwise a new NRewriting is built from the
         * returned XML, and mItem is untouched until saveAndClose merges it.
         */
        private void onDialActionRewritingResult(NavigationResult<? extends Rewriting.Result> result) {
            if (result.isCanceled()) {
                return;
            }

            final Rewriting.Result rewritingResult = result.requireResult();
            mNumberRewriter = new NRewriting(rewritingResult.getRewritingXml());
        }
}
