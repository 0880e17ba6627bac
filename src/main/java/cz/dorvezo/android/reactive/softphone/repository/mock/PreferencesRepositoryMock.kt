package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.data.IncomingCallsMode
import javax.inject.Inject
import kotlin.reflect.KType
import kotlin.reflect.full.starProjectedType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update

/**
 * In-memory fake of [PreferencesRepository]; every change is published to [observe].
 */
class PreferencesRepositoryMock
  @Inject
  constructor() : PreferencesRepository {

    // A single provider with default values is created once and shared by every access
    override val preferences: PreferencesRepository.PreferencesProvider =
      object : PreferencesRepository.PreferencesProvider {
        // The provider holds one instance per preference with these defaults, so changes made
        // through it are visible on every later access.
        override val eulaAgreed: PreferencesRepository.Preference<Boolean> = PreferenceMockImpl(false, ::onPreferenceChanged)
        override val eulaUrl: PreferencesRepository.Preference<String> = PreferenceMockImpl("https://en.wikipedia.org/wiki/End-user_license_agreement", ::onPreferenceChanged)
        override val recordingStorage: PreferencesRepository.Preference<String> = PreferenceMockImpl("", ::onPreferenceChanged)
        override val incomingCallsMode: PreferencesRepository.Preference<IncomingCallsMode> =
          PreferenceMockImpl(IncomingCallsMode.fromId("keepAwake"), ::onPreferenceChanged) as PreferencesRepository.Preference<IncomingCallsMode>
        override val webUserAgent: PreferencesRepository.Preference<String> = PreferenceMockImpl("", ::onPreferenceChanged)
        override val enableBlf: PreferencesRepository.Preference<Boolean> = PreferenceMockImpl(true, ::onPreferenceChanged)
        override val callLogSources: PreferencesRepository.Preference<String> = PreferenceMockImpl("eventhistory:all,eventhistory:missed,eventhistory:recorded", ::onPreferenceChanged)
        override val immediateDnd: PreferencesRepository.Preference<Boolean> = PreferenceMockImpl(false, ::onPreferenceChanged)
        override val incomingCallFullscreen: PreferencesRepository.Preference<Boolean> = PreferenceMockImpl(false, ::onPreferenceChanged)
        override val supportEmail: PreferencesRepository.Preference<String> = PreferenceMockImpl("chuck@example.com", ::onPreferenceChanged)
      }

    private val updates = MutableStateFlow<Any?>(null)

    // Emits the current value first, then the value again each time this same preference instance
    // is published.
    override fun <T : Any> observe(key: PreferencesRepository.Preference<T>): Flow<T> =
      merge(
        flowOf(key.get()),
        updates.filterNotNull().map { (it as Pair<*, *>).first }.filter { it == key }.map { (it as PreferencesRepository.Preference<T>).get() },
      )

    override fun <T : Any> debug(key: PreferencesRepository.Preference<T>): PreferencesRepository.DebugPreference<T> {
      return DebugPreferenceMockImpl(key, ::onPreferenceChanged)
    }

    private class PreferenceMockImpl<T>(
      var value: T,
      val onUpdate: (PreferencesRepository.Preference<T>) -> Unit,
    ) : PreferencesRepository.Preference<T> {
      override fun isReadOnly() = false
      /**
       * Captures the constructor value, so reset always restores the initial default, whatever was
       * set later.
       */
      val default = value

      override fun set(value: T) {
        this.value = value
        // Notifies after assigning, so observers that call get() read the new value.
        onUpdate(this)
      }

      override fun get(): T {
        return value
      }

      override fun reset() {
        value = default
        onUpdate(this)
      }
    }

    private class DebugPreferenceMockImpl<T : Any>(
      /**
       * root preference to delegate calls to
       */
      val preference: PreferencesRepository.Preference<T>,
      /**
       * called with the root preference after a raw value was set
       */
      val onUpdate: (PreferencesRepository.Preference<T>) -> Unit,
    ) : PreferencesRepository.DebugPreference<T>, PreferencesRepository.Preference<T> by preference {
      /**
       * Parses the string according to the preference type; any parse or type error is returned as
       * a failure instead of being thrown.
       */
      override fun trySetRawValue(value: String): Result<Unit> {
        return runCatching {
          when {
            type.classifier == Boolean::class -> {
              // Only "1" or "0" are accepted, matching the format rawValue produces.
              require(value.matches(Regex("[10]")))
              (preference as PreferencesRepository.Preference<Boolean>).set(value == "1")
            }
            // Non-numeric or out-of-range input makes toInt throw, which ends up as a failure.
            type.classifier == Int::class -> {
              (preference as PreferencesRepository.Preference<Int>).set(value.toInt())
            }
            type.classifier == String::class -> {
              (preference as PreferencesRepository.Preference<String>).set(value)
            }
            // An unknown id makes this fail instead of storing null.
            type.classifier == IncomingCallsMode::class -> {
              (preference as PreferencesRepository.Preference<IncomingCallsMode>).set(requireNotNull(IncomingCallsMode.fromId(value)))
            }
            else -> error("Unsupported preference type $type")
          }
          Unit
        }.onSuccess {
          // Runs only when parsing and setting succeeded.
          onUpdate(preference)
        }
      }

      /**
       * Formats the value the way trySetRawValue parses it: "1"/"0", decimal digits, or the mode
       * id.
       */
      override val rawValue: String get() {
        return when {
          type.classifier == Boolean::class -> {
            when {
              (preference as PreferencesRepository.Preference<Boolean>).get() -> "1"
              else -> "0"
            }
          }
          type.classifier == Int::class -> {
            (preference as PreferencesRepository.Preference<Int>).get().toString()
          }
          type.classifier == String::class -> {
            (preference as PreferencesRepository.Preference<String>).get()
          }
          type.classifier == IncomingCallsMode::class -> {
            (preference as PreferencesRepository.Preference<IncomingCallsMode>).get().id
          }
          else -> error("Unsupported preference type $type")
        }
      }

      override val type: KType
        get() {
          // The type of the wrapped preference's value: its class's type argument is erased.
          return preference.get()::class.starProjectedType
        }
    }

  private fun <T> onPreferenceChanged(preference: PreferencesRepository.Preference<T>) {
    // Publishes the changed preference itself rather than its value, paired with a fresh token so
    // repeated changes of the same preference are not dropped, so observe can filter by key
    // and then read the value from it.
    updates.update { preference to Any() }
  }
}
