/*
 * Builds one tab from two children: an image that fills the tab, scaled to fit inside it, and a
 * centred title. The title is added after the image, so it is drawn on top of it. setTitle also
 * sets the content description, and setImage gets the drawable from the injected theme repository.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * One tab of {@link ViewPagerTabs}: the tab's theme image (in its selected state while the tab is selected) and the
 * page title over it.
 */
@AndroidEntryPoint
public class TabView extends Hilt_TabView {

    @Inject
    ThemeRepository mThemeRepository;

    private final ImageView mImage;
    private final TextView mTitle;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // Accessibility services read out the same text the tab shows.
        setContentDescription(title);
    }

    public void setImage(Theme.Images image) {
        // The drawable is read once, when this method runs. A later change in the repository does
        // not reach this tab unless setImage is called again.
        mImage.setImageDrawable(mThemeRepository.getImage(image).getValue());
    }
}
