/*
 * Displays one account row. The account name sits in an oval whose stroke and text color show
 * registration state, with up to two state lines, a voicemail count, a DND/auto indicator and the
 * swipe background for toggling DND. The adapter calls bind for each account. Colors come from
 * ThemeRepository LiveData observed with a ViewLifecycleOwner built on the item view. The
 * registration color is either one theme color or a 600 ms back-and-forth pulse between two, and
 * its subscription is kept in mThemeDisposableHolder so each bind drops the previous one.
 */
package cz.dorvezo.softphone.app;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.commons.DisposableHolder;
import cz.dorvezo.commons.LiveDataExtKt;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.softphone.widget.DndAutoView;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewLifecycleOwner;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;

public class SelectAccountViewHolder extends RecyclerView.ViewHolder {
    public final View mMainView;

    /**
     * Set by bind; until then applySelectionBackground does nothing.
     */
    @Nullable
    private String mAccountId;
    /**
     * Latest toolbar background color from the theme; null until the first emission.
     */
    @Nullable
    private Integer mToolbarBackgroundColor;

    private final ThemeRepository mThemeRepository;
    private final AppCompatTextView mAccount;
    private final ViewGroup mAccountLayout;
    private final TextView mStateLine1;
    private final TextView mStateLine2;
    private final TextView mVoicemail;
    private final DndAutoView mDndAutoView;
    private final View mDndSwipeBackground;
    private final ImageView mDndSwipeStartIcon;
    private final ImageView mDndSwipeEndIcon;

    /**
     * Running pulse animator, or null when the registration color is static or the animation has
     * been stopped.
     */
    @Nullable
    private ValueAnimator mValueAnimator;
    private final ViewLifecycleOwner mLifecycleOwner;
    private final DisposableHolder mThemeDisposableHolder = new DisposableHolder();
    private final static long REGISTRATION_PULSE_DURATION_MS = 600L;
    /**
     * Accessibility action id assigned by the adapter, -1 when no DND action is registered on
     * mMainView.
     */
    public int mDndAccessibilityActionId = -1;

    public SelectAccountViewHolder(@NonNull View itemView, ThemeRepository themeRepository) {
        super(itemView);
        mThemeRepository = themeRepository;

        mMainView = itemView.findViewById(R.id.main_view);
        mAccount = itemView.findViewById(R.id.tvSelectAccountView);
        mAccountLayout = itemView.findViewById(R.id.account_oval);
        mStateLine1 = itemView.findViewById(R.id.state_line_1);
        mStateLine2 = itemView.findViewById(R.id.state_line_2);
        mVoicemail = itemView.findViewById(R.id.voicemail);
        mDndAutoView = itemView.findViewById(R.id.dnd_auto_view);
        mDndSwipeBackground = itemView.findViewById(R.id.dnd_swipe_background);
        mDndSwipeStartIcon = itemView.findViewById(R.id.dnd_swipe_start_icon);
        mDndSwipeEndIcon = itemView.findViewById(R.id.dnd_swipe_end_icon);
        mLifecycleOwner = new ViewLifecycleOwner(itemView);

        // These observers are registered once per holder rather than per bind, so they keep
        // recoloring whatever account the holder currently shows.
        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(mLifecycleOwner, color -> {
            mStateLine1.setTextColor(color);
            mStateLine2.setTextColor(color);
            mVoicemail.setTextColor(color);
        });

        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground)
                .observe(mLifecycleOwner, color -> {
                    mToolbarBackgroundColor = color;
                    applySelectionBackground();
                });
    }

    void bind(String accountId, @Nullable String accountName, AccountStateText stateText,
            @Nullable Voicemail.Record voicemailRecord, List<Theme.Colors> colors,
            boolean isDndEnabled) {
        mAccountId = accountId;

        // A null name leaves whatever text the view already had.
        if (accountName != null) {
            mAccount.setText(accountName);
        }

        mDndAutoView.checkForDndAndAuto(accountId);
        // Uses GONE so the row collapses when isAnyEnabled reports false for this account.
        mDndAutoView.setVisibility(mDndAutoView.isAnyEnabled() ? View.VISIBLE : View.GONE);

        mStateLine1.setText(stateText.line1);
        // Null lines are hidden with GONE instead of shown empty, for example when the adapter has
        // no forwarding label for the second line.
        mStateLine1.setVisibility(stateText.line1 != null ? View.VISIBLE : View.GONE);

        mStateLine2.setText(stateText.line2);
        mStateLine2.setVisibility(stateText.line2 != null ? View.VISIBLE : View.GONE);

        // colors must not be empty. One entry gives a static color; any longer list pulses between
        // its first two entries and ignores the rest.
        if (colors.size() == 1) {
            showRegistrationColor(colors.get(0));
        } else {
            showRegistrationColorPulse(colors.get(0), colors.get(1));
        }

        // Without a record the text is cleared and the view hidden. Otherwise the new and old
        // message counts fill the voicemail_new_old format.
        mVoicemail.setText(voicemailRecord == null ? null : itemView.getResources()
                .getString(R.string.voicemail_new_old,
                        voicemailRecord.newMessages,
                        voicemailRecord.oldMessages));
        mVoicemail.setVisibility(voicemailRecord == null ? View.GONE : View.VISIBLE);

        applySelectionBackground();
        applyDndSwipeTheming(isDndEnabled);
    }

    private void applyDndSwipeTheming(boolean isDndEnabled) {
        Context context = itemView.getContext();
        // Shows the action a swipe would perform. With DND on, it uses the disable background and
        // the DND-off icon; with DND off, the enable background and the DND icon. Both side icons
        // get the same drawable.
        int backgroundColor = ContextCompat.getColor(context, isDndEnabled ? R.color.dnd_swipe_disable_background : R.color.dnd_swipe_enable_background);
        int iconRes = isDndEnabled ?  cz.dorvezo.gui.R.drawable.ic_do_not_disturb_off_24dp :  cz.dorvezo.gui.R.drawable.ic_do_not_disturb_24dp;
        mDndSwipeBackground.setBackgroundColor(backgroundColor);
        mDndSwipeStartIcon.setImageDrawable(AppCompatResources.getDrawable(context, iconRes));
        mDndSwipeEndIcon.setImageDrawable(AppCompatResources.getDrawable(context,iconRes));
    }

    private void applySelectionBackground() {
        if (mToolbarBackgroundColor == null || mAccountId == null) {
            return;
        }

        // The default account is read from Instance.Registration at call time, so a change of
        // default shows only after the next bind or toolbar color emission.
        boolean isCurrentAccountSelected = Objects.equals(Instance.Registration.getDefaultAccountId(), mAccountId);
        @ColorInt int backgroundColor = isCurrentAccountSelected
                ? mToolbarBackgroundColor
                : getInactiveColorHighlight(mToolbarBackgroundColor);

        mMainView.setBackgroundColor(backgroundColor);
    }

    /**
     * The view of the registration color for a list that stays on a static color.
     */
    private void showRegistrationColor(Theme.Colors registrationColorKey) {
        // Disposing first stops the previous account's color subscription and animator, so a
        // rebound holder isn't painted with stale colors.
        resetRegistrationColor();
        mThemeDisposableHolder.add(LiveDataExtKt.observeDisposing(
                mThemeRepository.getColorLiveData(registrationColorKey),
                mLifecycleOwner,
                this::paintRegistrationColor));
    }

    /**
     * The view of the registration color for a list that pulses from one color to another.
     */
    private void showRegistrationColorPulse(Theme.Colors firstColorKey,
            Theme.Colors secondColorKey) {
        resetRegistrationColor();
        FluentLiveData<Integer> firstColorLiveData = FluentLiveData.of(mThemeRepository.getColorLiveData(firstColorKey));
        FluentLiveData<Integer> secondColorLiveData = FluentLiveData.of(mThemeRepository.getColorLiveData(secondColorKey));

        // combineLatest emits once both colors are known and again whenever either changes. Each
        // emission restarts the pulse with the new pair.
        mThemeDisposableHolder.add(LiveDataExtKt.observeDisposing(
                firstColorLiveData.combineLatest(secondColorLiveData, (BiFunction<Integer, Integer, List<Integer>>) Arrays::asList),
                mLifecycleOwner,
                colors -> {
                    startRegistrationColorPulse(colors.get(0), colors.get(1));
                }));
    }

    void stopRegistrationStateAnimation() {
        if (mValueAnimator == null) {
            return;
        }

        // end() jumps the animation to its end and stops it. Clearing the field makes repeated
        // calls harmless.
        mValueAnimator.end();
        mValueAnimator = null;
    }

    private void resetRegistrationColor() {
        mThemeDisposableHolder.dispose();
        stopRegistrationStateAnimation();
    }

    private void startRegistrationColorPulse(int firstColor, int secondColor) {
        stopRegistrationStateAnimation();

        // Runs from firstColor to secondColor in 600 ms, then back, without end. ARGB
        // interpolation makes each intermediate frame a blend of the two colors.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(firstColor, secondColor);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(REGISTRATION_PULSE_DURATION_MS);
        valueAnimator.addUpdateListener(animation -> {
            paintRegistrationColor((Integer) animation.getAnimatedValue());
        });
        valueAnimator.start();
        mValueAnimator = valueAnimator;
    }

    private void paintRegistrationColor(@ColorInt int colorInt) {
        // mutate() gives this view its own drawable state, so changing the stroke doesn't recolor
        // other views that use the same resource. The background must be a GradientDrawable or the
        // cast throws.
        GradientDrawable backgroundDrawable = (GradientDrawable) mAccountLayout.getBackground().mutate();
        backgroundDrawable.setStroke(Units.dp(1f), colorInt);
        mAccount.setTextColor(colorInt);
    }

    /**
     * This will highlight the colors for the unselected accounts.
     * It will create a key based on the toolbar background color depending on the luminance
     * threshold, so it will be able to applied to either dark or light backgrounds.
     * Based on luminance it will lighten or darken the color to fit the background.
     * The color will stay as neutral as possible.
     */
    private static @ColorInt int getInactiveColorHighlight(int toolbarBackgroundColor) {
            float[] colorKey = new float[3];
            ColorUtils.colorToHSL(toolbarBackgroundColor, colorKey);
            // Example: white has luminance 1.0, so the threshold is 0.40, and its HSL lightness of
            // 1.0 drops to 0.75, a light gray. Black has luminance 0, so the threshold is 0.60,
            // and its lightness of 0 rises to 0.25. Lightness is lowered only from 0.40 or more
            // and raised only from below 0.60, so the result stays between 0.15 and 0.85.
            float luminanceThreshold = ColorUtils.calculateLuminance(toolbarBackgroundColor) >= 0.5 ? 0.40f : 0.60f;
            float shiftingFraction = 0.25f;
            float lightness = colorKey[2];
            colorKey[2] = lightness >= luminanceThreshold ? lightness - shiftingFraction : lightness + shiftingFraction;
            return ColorUtils.HSLToColor(colorKey);
    }
}
