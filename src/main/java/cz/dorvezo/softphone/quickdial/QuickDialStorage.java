/*
 * The Java side of a native quick-dial store. The constructor calls the native construct(), and
 * counting, lookup, deletion, reordering, merging and saving are native methods. Native code calls
 * onStorageChanged, which notifies every registered ChangeCallback in the order they were
 * registered.
 */
package cz.dorvezo.softphone.quickdial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

import java.util.ArrayList;

public final class QuickDialStorage extends Pointer {

    private final ArrayList<ChangeCallback> mChangeCallbacks = new ArrayList<>();

    public QuickDialStorage() {
        construct();
    }

    @JNI
    private native void construct();

    @JNI
    public native int getItemCount();

    @JNI
    @Nullable
    public native QuickDialItem deleteItem(@NonNull String id);

    @JNI
    @NonNull
    public native String getItemId(int index);

    @JNI
    public native int getItemIndex(@NonNull String id);

    @JNI
    @Nullable
    public native QuickDialItem getItem(int index);

    @Nullable
    public QuickDialItem getItem(@NonNull String id) {
        final int index = getItemIndex(id);
        // getItemIndex reports an unknown id as -1, which is returned here as null.
        return (index == -1) ? null : getItem(index);
    }

    @JNI
    public native void save();

    @JNI
    public native void moveItem(int targetIndex, int newTargetIndex);

    @JNI
    public native boolean mergeItem(@NonNull QuickDialItem quickDialItem);

    @JNI
    private void onStorageChanged() {
        // The list is iterated directly, so a callback must not register or unregister during this
        // loop, or the ArrayList iterator throws ConcurrentModificationException.
        for (ChangeCallback callback : mChangeCallbacks) {
            callback.onStorageChanged();
        }
    }

    public void registerCallback(ChangeCallback callback){
        // Duplicates are not checked, so a callback added twice is notified twice.
        // unRegisterCallback removes only one occurrence.
        mChangeCallbacks.add(callback);
    }

    public void unRegisterCallback(ChangeCallback callback){
        mChangeCallbacks.remove(callback);
    }

    public interface ChangeCallback {
        void onStorageChanged();
    }
}
