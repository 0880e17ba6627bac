/*
 * Shows two badges, one for do-not-disturb and one for auto answer, in a horizontal layout
 * inflated from dnd_auto_view. Two entry points drive them. setDndState takes a precomputed
 * per-account summary and can dim a badge. checkForDndAndAuto queries the services for one
 * username and shows badges fully opaque. Each update leaves a badge either GONE or VISIBLE with
 * its alpha set, so the most recent call wins. Only checkForDndAndAuto writes the flags read by
 * isDndEnabled, isAutoAnswerEnabled and isAnyEnabled; setDndState leaves them untouched.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.dnd.DnDService;
import cz.dorvezo.softphone.app.usecase.HomeScreenAccountDisplayUseCase;
import cz.dorvezo.softphone.call.CallControlFeaturesService;
import cz.dorvezo.startup.Embryo;

public class DndAutoView extends LinearLayout {

    /**
     * Alpha for a badge whose feature is on for some account but not the default one: 128 of 255,
     * about half opaque.
     */
    private static final int HALF_OPAQUE_BG = 128;
    private static final int FULL_OPAQUE_BG = 255;
    /**
     * Both services are looked up in field initializers, so they are resolved before the
     * constructor body inflates the layout.
     */
    private final DnDService mDnDService = Embryo.getService(DnDService.class);
    private final CallControlFeaturesService mCallControlFeaturesService = Embryo.getService(CallControlFeaturesService.class);
    private final TextView mDndView;
    private final TextView mAutoView;
    /**
     * Written only by checkForDndAndAuto, so it stays false until that runs with a non-empty
     * username.
     */
    private boolean mIsDndEnabled;
    private boolean mIsAutoAnswerEnabled;

    public DndAutoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.dnd_auto_view, this);

        mDndView = findViewById(R.id.txt_dnd);
        mAutoView = findViewById(R.id.txt_auto);
    }

    public void setDndState(HomeScreenAccountDisplayUseCase.DndState state) {
        // A badge shows when any account has the feature and is dimmed when the default account
        // lacks it. For example, DnD on a secondary account only gives visible true and dimmed
        // true, so alpha 128.
        updateDnDView(
                state.getAnyDndEnabled(),
                !state.getDndEnabledOnDefaultAccount()
        );

        updateAutoAnswerView(
                state.getAnyAutoAnswerEnabled(),
                !state.getAutoAnswerEnabledOnDefaultAccount()
        );
    }

    /**
     * Checks DnD and auto answer state and:
     * - If any DND or auto-answer are enabled, they will be displayed with full opaque background.
     * - If none are enabled, they will not be displayed.
     */
    public void checkForDndAndAuto(String username) {
        // A null or empty username returns before touching the badges or the stored flags, so both
        // keep their previous state.
        if (TextUtils.isEmpty(username)) {
            return;
        }

        boolean isDnD = mDnDService.isDnDForAccountEnabled(username);
        boolean isAutoAnswer = mCallControlFeaturesService.isAutoAnswerEnabled(username);

        mIsDndEnabled = isDnD;
        mIsAutoAnswerEnabled = isAutoAnswer;

        updateDnDView(isDnD, false);
        updateAutoAnswerView(isAutoAnswer, false);
    }

    private void updateDnDView(boolean visible, boolean useDisabledBackground) {
        adjustView(mDndView, visible, useDisabledBackground);
    }

    private void updateAutoAnswerView(boolean visible, boolean useDisabledBackground) {
        adjustView(mAutoView, visible, useDisabledBackground);
    }

    private void adjustView(View view, boolean visible, boolean useDisabledBackground) {
        if (visible) {
            // A hidden badge keeps whatever alpha it last had, so the alpha is set again here each
            // time it is shown.
            view.setVisibility(VISIBLE);
            adjustViewBg(view, useDisabledBackground);
        } else {
            view.setVisibility(GONE);
        }
    }

    private void adjustViewBg(View view, boolean useDisabledBackground) {
        Drawable background = view.getBackground();

        if (background != null) {
            int alpha = FULL_OPAQUE_BG;
            if (useDisabledBackground)
                alpha = HALF_OPAQUE_BG;

            // mutate() gives this view its own drawable state, so changing the alpha does not
            // alter other views that load the same drawable resource.
            background.mutate().setAlpha(alpha);
            view.setBackground(background);
        }
    }

    public boolean isDndEnabled() {
        return mIsDndEnabled;
    }

    public boolean isAutoAnswerEnabled() {
        return mIsAutoAnswerEnabled;
    }

    public boolean isAnyEnabled() {
        return mIsDndEnabled || mIsAutoAnswerEnabled;
    }
}
