/*
 * A bottom sheet for adding a do-not-disturb rule entry. Its three buttons forward clicks to
 * handlers on the hosting NewDndRuleActivity. setupDialog inflates the content and sets it on the
 * dialog. It then reaches the sheet's CoordinatorLayout behavior to attach a callback, which
 * dismisses the fragment once the sheet is dragged fully hidden.
 */
package cz.dorvezo.forms.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cz.dorvezo.gui.softphone.R;

public class NewDndRuleBottomSheetDialog extends BottomSheetDialogFragment {

        /**
         * Only the hidden state leads to an action, so a swipe-away closes the fragment rather
         * than leaving it attached with an invisible sheet.
         */
        private final BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

    @Override public void setupDialog(Dialog dialog, int style) {

        View contentView = View.inflate(getContext(), R.layout.new_dnd_rule_bottom_sheet, null);
        // The cast requires the host to be a NewDndRuleActivity; any other host throws
        // ClassCastException here.
        NewDndRuleActivity activity = (NewDndRuleActivity)requireHost();

        contentView.findViewById(R.id.add_from_contacts_button)
                .setOnClickListener(activity::onAddFromContactsClicked);

        contentView.findViewById(R.id.enter_number_button)
                .setOnClickListener(activity::onEnterNumberClicked);

        contentView.findViewById(R.id.cancel_number_button)
                .setOnClickListener(activity::onNumberCancelClicked);

        dialog.setContentView(contentView);
        // The content view has a parent only after setContentView, so this lookup must follow it;
        // the cast assumes that parent sits in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // If the parent's behavior is not a BottomSheetBehavior, no callback is attached and
        // hiding will not dismiss the fragment.
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

}
