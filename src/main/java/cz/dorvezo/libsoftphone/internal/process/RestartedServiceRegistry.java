package cz.dorvezo.libsoftphone.internal.process;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the backing services the system restarted in this process, so they can be bound
 * again. Services report themselves on the main thread, from onStartCommand.
 */
public final class RestartedServiceRegistry {
    private static final RestartedServiceRegistry sInstance = new RestartedServiceRegistry();

    private final Set<ComponentName> mRestarted = new LinkedHashSet<>();
    private final MutableLiveData<Set<ComponentName>> mRestartedServices =
            new MutableLiveData<>(Collections.emptySet());

    private RestartedServiceRegistry() {
    }

    @NonNull
    public static RestartedServiceRegistry getInstance() {
        return sInstance;
    }

    /**
     * @return every service restarted so far; each change emits the whole set
     */
    @NonNull
    public LiveData<Set<ComponentName>> getRestartedServices() {
        return mRestartedServices;
    }

    public void notifyServiceRestarted(@NonNull ComponentName name) {
        mRestarted.add(name);
        mRestartedServices.setValue(Collections.unmodifiableSet(new LinkedHashSet<>(mRestarted)));
    }
}
