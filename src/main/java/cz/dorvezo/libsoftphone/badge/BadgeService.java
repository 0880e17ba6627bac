package cz.dorvezo.libsoftphone.badge;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * Unread/missed counters kept by the engine per {@link BadgeAddress}.
 */
public interface BadgeService extends SDKServices.Service {
    /**
     * @return the count at the address; it follows every change the engine reports
     */
    @NonNull
    LiveData<Integer> getBadgeCountLiveData(@NonNull BadgeAddress address);

    /**
     * Resets the count at the address to zero.
     */
    void clearCount(@NonNull BadgeAddress address);
}
