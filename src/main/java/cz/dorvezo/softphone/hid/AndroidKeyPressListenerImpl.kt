package cz.dorvezo.softphone.hid

import android.view.KeyEvent
import cz.dorvezo.hid.AndroidKeyPressListener
import cz.dorvezo.scopes.Scopes
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope.Companion.toNative
import cz.dorvezo.softphone.jni.GuiSoftphoneJni
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The class receives Android [KeyEvent]s, filters out those that are interesting so they can be
 * sent to the native layer (see [HidJni.KeyPressEvent]).
 */
class AndroidKeyPressListenerImpl @Inject constructor(
    coroutineScope: CoroutineScope,
    jni: GuiSoftphoneJni,
) : AndroidKeyPressListener {
    /**
     * The list is immutable and replaced as a whole, so a key event reading it sees one consistent
     * snapshot while the registration coroutine updates it.
     */
    private val _registrations = AtomicReference<List<Registration>>(emptyList())

    /**
     * The registrations that are ready to be dispatched, keyed by key-code.
     * A [KeyEvent.ACTION_DOWN] event adds every matching registration from `_registrations`
     * under the event's `keyCode`.
     * A [KeyEvent.ACTION_UP] event consumes the entry for the particular `keyCode` and
     * dispatches the pressed key to any interested consumers.
     */
    private val _keysReadyForDispatch = mutableMapOf<Int, MutableSet<Registration>>()

    /**
     * Unlimited capacity means trySend in onAndroidKeyEvent never fails for a full buffer, and key
     * handling never waits on the native send.
     */
    private val _events = Channel<HidJni.KeyPressEvent>(capacity = Channel.UNLIMITED)

    init {
        jni._hid._registration.receiveIn(coroutineScope) { event ->
            when (event) {
                is HidJni.KeyListenerRegistrationEvent.Register -> {
                    // A spec that yields no matcher is dropped and never registered.
                    val matches = createSpecMatcher(event._spec) ?: return@receiveIn
                    val registrationTarget = getRegistrationTargetForKeyPress(event._target)
                    val registration = Registration(
                        spec = event._spec,
                        target = event._target,
                        registrationTarget = registrationTarget,
                        matchesSpec = matches,
                    )
                    _registrations.getAndUpdate { it + registration }
                }

                is HidJni.KeyListenerRegistrationEvent.Unregister -> {
                    _registrations.getAndUpdate { registrations ->
                        registrations.filter {
                            // Every registration with an equal spec and target is removed,
                            // duplicates included.
                            !(it.spec == event._spec && it.target == event._target)
                        }
                    }
                }
            }
        }

        coroutineScope.launch {
            for (event in _events) {
                jni._hid._keyPressEvents.send(event)
            }
        }
    }

    override fun onAndroidKeyEvent(
        keyEvent: KeyEvent,
        scope: Scopes,
    ): Boolean {
        when {
            keyEvent.action == KeyEvent.ACTION_UP -> {
                // Removing the entry consumes the press; an UP with no matching DOWN is not
                // handled.
                val registrationsGrouped = _keysReadyForDispatch.remove(keyEvent.keyCode)?.groupBy { it.registrationTarget }
                    ?: return false
                // Walk from the most specific target up through its parents; only the first level
                // with registrations is dispatched.
                val bottomMostTarget = getBottomMostRegistrationTarget(registrationsGrouped.keys)
                var currentTarget: RegistrationTarget? = bottomMostTarget
                while (currentTarget != null) {
                    val registrations = registrationsGrouped[currentTarget]
                    if (!registrations.isNullOrEmpty()) {
                        // Found the most specific registration
                        registrations.forEach {
                            _events.trySend(
                                HidJni.KeyPressEvent(
                                    it.spec,
                                    it.target,
                                    scope.toNative(),
                                )
                            )
                        }
                        break
                    }
                    // To the parent
                    currentTarget = currentTarget.parent
                }
                return true
            }

            keyEvent.action == KeyEvent.ACTION_DOWN -> {
                var isInterested = false
                _registrations.get().forEach {
                    if (it.matchesSpec(keyEvent) && scope.matchesScope(it.target)) {
                        // Repeated DOWN events for the same key add to the one set kept until the
                        // UP.
                        _keysReadyForDispatch.getOrPut(keyEvent.keyCode) { mutableSetOf() }.add(it)
                        isInterested = true
                    }
                }
                return isInterested
            }
        }

        // Actions other than DOWN and UP are never handled.
        return false
    }
}
