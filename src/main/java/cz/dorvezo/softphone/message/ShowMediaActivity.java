/*
 * Builds the screen in code: a toolbar with a back arrow above a ViewPager that fills the rest of
 * the height, with one page per media URI from the route. Each page is an ImageView that
 * ImageLoader fills from the parsed URI, showing a placeholder until the image arrives. The
 * starting page is chosen only when there is no saved state.
 */
package cz.dorvezo.softphone.message;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.MediaPreview;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.util.MediaUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Full screen pager over the media of a message, opened at the position the route names.
 */
public class ShowMediaActivity extends GuiAbstractScreen<MediaPreview> {

    private ViewPager mPager;

    @Inject
    public ShowMediaActivity() {
        super();
    }

    @Override
    protected void onCreate(MediaPreview route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        if (!TextUtils.isEmpty(route.getTitle())) {
            toolbar.setTitle(route.getTitle());
        }
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // Going through the OnBackPressedDispatcher means any registered back callbacks run, just
        // as for the system back gesture.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPager = new ViewPager(this);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new MediaPagerAdapter(route.getMediaUris()));
        // Height 0 with weight 1 gives the pager all the height the toolbar leaves.
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (savedInstanceState == null) {
            // Clamps the route's position into the list's range. With 3 URIs, position 7 becomes 2
            // and -1 becomes 0. An empty list gives min(pos, -1) and then 0.
            int position = Math.max(0, Math.min(route.getCurrentPosition(), route.getMediaUris().size() - 1));
            // Passing false jumps straight to the page with no scroll animation.
            mPager.setCurrentItem(position, false);
        }
    }

    /**
     * One page per media URI, each an image scaled to fit.
     */
    static final class MediaPagerAdapter extends PagerAdapter {
        private final List<String> mUris;

        MediaPagerAdapter(List<String> uris) {
            mUris = uris;
        }

        @Override
        public int getCount() {
            // An empty URI list gives a pager with no pages.
            return mUris.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is made for each page. It is both added to the container and returned as
            // the page key.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.create(container.getContext())
                    .load(Uri.parse(mUris.get(position)))
                    .placeholder(MediaUtils.getMediaPlaceHolder(true))
                    .into(imageView);
            // The adapter must add the page to the container itself. The pager only keeps the
            // returned key.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the ImageView added in instantiateItem, so removing it detaches that
            // page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An identity check is enough because each page's key is its own view.
            return view == object;
        }
    }
}
