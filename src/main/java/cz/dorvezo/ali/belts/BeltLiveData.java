package cz.dorvezo.ali.belts;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * A belt as LiveData: a consumer is attached while the LiveData has active observers and detached
 * when the last one goes away. Events may arrive on any thread, so each is posted to the main
 * thread in turn (postValue would keep only the latest one still pending).
 */
public class BeltLiveData<T> extends LiveData<BeltEvent<T>> {
    private final BeltJNI<T> mBelt;
    private BeltConsumerDriverJNI<T> mDriver;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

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
                post(new BeltEvent.Value<>(value));
            }

            @Override
            public void onError(String message) {
                post(new BeltEvent.Error<>(message));
            }

            @Override
            public void onFinished() {
                post(new BeltEvent.Finished<>());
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

    private void post(BeltEvent<T> event) {
        mMainHandler.post(() -> setValue(event));
    }
}
