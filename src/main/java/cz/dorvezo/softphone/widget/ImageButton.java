package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Image button of the app's screens, injected so subclasses can read theme colors.
 */
@AndroidEntryPoint
public class ImageButton extends Hilt_ImageButton {

    @Inject
    ThemeRepository mThemeRepository;

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
