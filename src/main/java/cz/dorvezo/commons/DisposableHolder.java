package cz.dorvezo.commons;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects disposables to dispose of them together. The holder stays usable after
 * {@link #dispose()}: items added later are kept until the next dispose.
 */
public class DisposableHolder implements Disposable {

	private final List<Disposable> mItems = new ArrayList<>();

	/**
	 * Keeps the item until the next {@link #dispose()}. Null is ignored.
	 */
	public void add(@Nullable Disposable item) {
		if (item == null)
			return;
		synchronized (mItems) {
			mItems.add(item);
		}
	}

	/**
	 * Removes the item without disposing of it.
	 *
	 * @return true when the item was held
	 */
	public boolean remove(@Nullable Disposable item) {
		synchronized (mItems) {
			return mItems.remove(item);
		}
	}

	/**
	 * Disposes of every held item, in the order they were added, and forgets them.
	 */
	@Override
	public void dispose() {
		List<Disposable> items;
		synchronized (mItems) {
			if (mItems.isEmpty())
				return;
			items = new ArrayList<>(mItems);
			mItems.clear();
		}
		for (Disposable item : items)
			item.dispose();
	}

	/**
	 * True while the holder holds nothing.
	 */
	@Override
	public boolean isDisposed() {
		synchronized (mItems) {
			return mItems.isEmpty();
		}
	}

	@NonNull
	@Override
	public String toString() {
		synchronized (mItems) {
			return "DisposableHolder(" + mItems.size() + ")";
		}
	}
}
