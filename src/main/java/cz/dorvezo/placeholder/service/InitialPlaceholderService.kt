/*
 * Declares the placeholder service available at the Init runtime level, which takes a bare
 * placeholder string with no account or encoding options. observeReplaceLiveData wraps the Flow
 * from observeReplace as LiveData.
 */
package cz.dorvezo.placeholder.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.Flow

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
public interface InitialPlaceholderService : ApplicationServices.Service {

    public fun replace(placeholder: String): String

    public fun observeReplace(placeholder: String): Flow<String>

    public fun observeReplaceLiveData(placeholder: String): LiveData<String> {
        return observeReplace(placeholder).asLiveData()
    }
}
