package cz.dorvezo.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a reorderable list, split into the enabled rows (in their order) and the disabled
 * rows. Built with {@link Builder}; the lists cannot be changed afterwards.
 *
 * @param <T> type of the row values
 */
public class ItemsList<T> {

    @NonNull
    private final List<ItemData<T>> mEnabledItems;

    @NonNull
    private final List<ItemData<T>> mDisabledItems;

    private ItemsList(@NonNull List<ItemData<T>> enabledItems, @NonNull List<ItemData<T>> disabledItems) {
        mEnabledItems = Collections.unmodifiableList(enabledItems);
        mDisabledItems = Collections.unmodifiableList(disabledItems);
    }

    @NonNull
    public List<ItemData<T>> getEnabledItems() {
        return mEnabledItems;
    }

    @NonNull
    public List<ItemData<T>> getDisabledItems() {
        return mDisabledItems;
    }

    public static class Builder<T> {
        private final List<ItemData<T>> mEnabledItems = new ArrayList<>();
        private final List<ItemData<T>> mDisabledItems = new ArrayList<>();

        public Builder<T> addEnabledItem(@NonNull ItemData<T> item) {
            mEnabledItems.add(item);
            return this;
        }

        public Builder<T> addDisabledItem(@NonNull ItemData<T> item) {
            mDisabledItems.add(item);
            return this;
        }

        public Builder<T> addEnabledItems(@NonNull Collection<? extends ItemData<T>> items) {
            mEnabledItems.addAll(items);
            return this;
        }

        public Builder<T> addDisabledItems(@NonNull Collection<? extends ItemData<T>> items) {
            mDisabledItems.addAll(items);
            return this;
        }

        /**
         * Copies the rows added so far; later additions do not change a built list.
         */
        @NonNull
        public ItemsList<T> build() {
            return new ItemsList<>(new ArrayList<>(mEnabledItems), new ArrayList<>(mDisabledItems));
        }
    }
}
