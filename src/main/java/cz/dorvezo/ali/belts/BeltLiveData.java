package cz.dorvezo.ali.belts;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * A belt as LiveData: a consumer is attached while the LiveData has active observers and detached
 * when the last one goes away. Events may arrive on any thread, so they are posted.
 */
public class BeltLiveData<T> extends LiveData<BeltEvent<T>> {
    private final BeltJNI<T> mBelt;
    private BeltConsumerDriverJNI<T> mDriver;

    private BeltLiveData(BeltJNI<T> belt) {
        mBelt = belt;
    }

    @NonNull
    public static <T> BeltLiveData<T> of(@NonNull BeltJNI<T> belt) {
        return new BeltLiveData<>(belt);
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (mDriver != null || mBelt.isDisposed()) return;
        mDriver = new BeltConsumerDriverJNI<>(mBelt, new BeltConsumer<T>() {
            @Override
            public void onValue(T value) {
                postValue(new BeltEvent.Value<>(value));
            }

            @Override
            public void onError(String message) {
                postValue(new BeltEvent.Error<>(message));
            }

            @Override
            public void onFinished() {
                postValue(new BeltEvent.Finished<>());
            }
        });
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        final BeltConsumerDriverJNI<T> driver = mDriver;
        mDriver = null;
        if (driver != null) driver.close();
    }
}
