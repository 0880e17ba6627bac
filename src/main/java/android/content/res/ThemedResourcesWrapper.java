package android.content.res;

import androidx.annotation.NonNull;

/**
 * Resources over the same assets, display metrics and configuration as a base, so that subclasses can
 * override single lookups and fall back to the base for the rest.
 */
public class ThemedResourcesWrapper extends Resources {

    private final Resources mBase;

    @SuppressWarnings("deprecation")
    public ThemedResourcesWrapper(@NonNull Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        mBase = base;
    }

    @NonNull
    public Resources getBaseResources() {
        return mBase;
    }

    @NonNull
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        return mBase.getText(id);
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return mBase.getQuantityText(id, quantity);
    }
}
