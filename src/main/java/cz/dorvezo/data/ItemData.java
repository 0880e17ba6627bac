package cz.dorvezo.data;

import androidx.annotation.Nullable;

import cz.dorvezo.forms.condition.Condition;

/**
 * One row of a reorderable item list: a title, an optional description and the value the row
 * stands for. A row may carry a {@link Condition} that decides whether it is offered at all.
 *
 * @param <T> type of the value
 */
public class ItemData<T> {

    @Nullable
    private final String mTitle;

    @Nullable
    private final String mDescription;

    private final T mValue;

    /**
     * A locked row keeps its place; it cannot be dragged to another position.
     */
    private final boolean mLocked;

    private boolean mShowDescription;

    @Nullable
    private Condition mCondition;

    public ItemData(@Nullable String title, T value, boolean locked) {
        this(title, null, value, locked, false);
    }

    public ItemData(@Nullable String title, @Nullable String description, T value, boolean locked,
            boolean showDescription) {
        mTitle = title;
        mDescription = description;
        mValue = value;
        mLocked = locked;
        mShowDescription = showDescription;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public T getValue() {
        return mValue;
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Whether the row shows its description line.
     */
    public boolean isShowDescription() {
        return mShowDescription;
    }

    public void setShowDescription(boolean showDescription) {
        mShowDescription = showDescription;
    }

    @Nullable
    public Condition getCondition() {
        return mCondition;
    }

    public void setCondition(@Nullable Condition condition) {
        mCondition = condition;
    }
}
