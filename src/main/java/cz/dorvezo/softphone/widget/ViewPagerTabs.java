package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.function.IntFunction;

import javax.inject.Inject;

/**
 * Row of {@link TabView}s kept in step with a {@link ViewPager}: one tab per page with its theme image, the current
 * one selected, and a tap moves the pager.
 */
@AndroidEntryPoint
public class ViewPagerTabs extends Hilt_ViewPagerTabs implements ViewPager.OnPageChangeListener {

    @Inject
    ThemeRepository mThemeRepository;

    private final LinearLayout mTabStrip;
    private ViewPager mPager;
    private IntFunction<Theme.Images> mTabImages;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param tabImages the theme image of the page at a position
     */
    public void setViewPager(ViewPager pager, IntFunction<Theme.Images> tabImages) {
        mTabImages = tabImages;
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        pager.addOnPageChangeListener(this);
        rebuildTabs();
    }

    /**
     * Re-reads the page titles from the pager's adapter and the pages' images, e.g. after the pages changed.
     */
    public void rebuildTabs() {
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mPager != null ? mPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getPageTitle(i));
            tab.setImage(mTabImages.apply(i));
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        onPageSelected(mPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
