package cz.dorvezo.theme;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

/**
 * A {@link MenuInflater} that lets the wrapped inflater build the menu and then injects the item
 * titles again through {@link Context#getText(int)} of the given context, the same way
 * {@link android.view.ThemedFactory2Wrapper} injects the texts of inflated views. The titles then
 * come from the context's resources (the app's strings provider) rather than the raw resources.
 */
public class MenuInflaterWrapper extends MenuInflater {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    @NonNull
    private final Context mContext;

    @Nullable
    private final MenuInflater mInflater;

    public MenuInflaterWrapper(@NonNull Context context, @Nullable MenuInflater inflater) {
        super(context);
        mContext = context;
        mInflater = inflater;
    }

    @Override
    public void inflate(@MenuRes int menuRes, Menu menu) {
        if (mInflater != null) {
            mInflater.inflate(menuRes, menu);
        } else {
            super.inflate(menuRes, menu);
        }
        injectTitles(menuRes, menu);
    }

    /**
     * Walks the menu resource and, for every item with an id and a title resource, sets the title
     * (and condensed title) resolved by the context. Items not found in the menu are skipped.
     */
    private void injectTitles(@MenuRes int menuRes, Menu menu) {
        try (XmlResourceParser parser = mContext.getResources().getLayout(menuRes)) {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    final int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                    final MenuItem item = id != 0 ? menu.findItem(id) : null;
                    if (item != null) {
                        final int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                        if (titleRes != 0) {
                            item.setTitle(mContext.getText(titleRes));
                        }
                        final int condensedRes = parser.getAttributeResourceValue(ANDROID_NS, "titleCondensed", 0);
                        if (condensedRes != 0) {
                            item.setTitleCondensed(mContext.getText(condensedRes));
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // The menu stays as the wrapped inflater built it.
        }
    }
}
