/*
 * Drives startup forward through the ordered State entries one step at a time. At each step it
 * notifies observers before, during and after the step, then saves the reached state. upgradeState
 * records a target and runs upgradeStatePoller, which repeats upgradeStateTo until mState reaches
 * the latest target. A call that re-enters from a callback on the same thread only raises that
 * target, because the locks are reentrant and mRunningUpgrade is set. observe replays already
 * reached states to late observers, and the when* methods wrap it in one-shot observers that
 * remove themselves.
 */
package cz.dorvezo.startup

import android.content.Context

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.StartupLifecycle.State

import java.io.IOException

class StartupLifecycleRegistry(
    private val mContext: Context,
    componentFactory: ComponentFactory
) : StartupLifecycle {

    private var mRunningUpgrade = false
    /**
     * Starts at Morula, which is never dispatched: each dispatch method throws if asked for
     * Morula, and steps always move past the current state.
     */
    private var mState: State = State.Morula
    /**
     * Moves only upward, apart from the rollback in upgradeState when an upgrade fails.
     */
    private var mTargetState: State = State.Morula
    /**
     * A LinkedHashSet, so each observer is held once and notified in insertion order. Dispatch
     * iterates over a copy, so callbacks may remove observers, as the one-shot when* observers do,
     * without breaking the loop.
     */
    internal val mStartupLifecycleObservers = mutableSetOf<StartupLifecycleObserver>()
    private val mStartupLifecycleStorage = StartupLifecycleStorage()
    /**
     * Initialised at construction, so the time logged for the first step also covers everything
     * since the registry was built.
     */
    private var mLastUpgradeTime: Long = System.currentTimeMillis()

    init {
        // Registered before any step runs, so these observers receive every state without replay.
        mStartupLifecycleObservers += ObserverRegistrarProvider(componentFactory).getObservers()
    }

    override fun getCurrentState(): State {
        return mState
    }

    override fun getRestartState(): State {
        // Returns the value written by saveState, which runs after each fully completed step.
        return mStartupLifecycleStorage.loadState()
    }

    @Throws(IOException::class)
    override fun resetResetState() {
        mStartupLifecycleStorage.resetState()
    }

    @Synchronized
    fun upgradeState(targetState: State) {
        // Compares against the target rather than mState, so a request at or below a pending
        // target is dropped even before that target is reached.
        if (mTargetState.isAtLeast(targetState)) {
            LOG.info("Ignoring upgrade to ${targetState.name} since we are already at ${mTargetState.name}")
            return
        }
        val previousTargetState = mTargetState
        mTargetState = targetState
        // Reaching this line means a callback on the same thread asked for a higher state. The
        // raised target is picked up by the running poller loop once the current upgradeStateTo
        // returns.
        if (mRunningUpgrade) {
            LOG.debug("Upgrade already running, returning")
            return
        }
        mRunningUpgrade = true
        try {
            upgradeStatePoller()
        } catch (e: Throwable) {
            // Restoring the target keeps the check above from ignoring a later retry of the same
            // state. Any target raised by a nested call is discarded as well.
            mTargetState = previousTargetState
            throw e
        } finally {
            mRunningUpgrade = false
        }
    }

    private fun upgradeStatePoller() {
        // A loop is needed because the target can be raised while upgradeStateTo dispatches, and
        // upgradeStateTo stops at the target it was given.
        while (!mState.isAtLeast(mTargetState)) {
            upgradeStateTo(mTargetState)
        }
    }

    private fun upgradeStateTo(targetState: State) {
        val states = State.entries
        // Advancing the index by one each iteration means every intermediate state gets its
        // callbacks. For example, going from index 2 to a target at index 5 runs steps 3, 4 and 5
        // in order.
        var indexOf = states.indexOf(mState)
        var state = mState
        while (!state.isAtLeast(targetState)) {
            indexOf++
            val oldState = state
            try {
                state = states[indexOf]

                val beforeCallbacks = System.currentTimeMillis()

                logBeforeStateChange(state)
                // Before-callbacks still see the old mState; mState is switched only after they
                // all return, so the on and after callbacks see the new state.
                dispatchBeforeStateChange(mStartupLifecycleObservers.toMutableList(), state)
                mState = state
                dispatchStateChange(mStartupLifecycleObservers.toMutableList(), state)
                dispatchAfterStateChange(mStartupLifecycleObservers.toMutableList(), state)

                val finished = System.currentTimeMillis()
                logStateChangeTime(
                    oldState, state, mLastUpgradeTime, finished, beforeCallbacks
                )
                mLastUpgradeTime = finished

                // Only states whose three phases all finished are saved, so the stored restart
                // state never names a half-dispatched step.
                mStartupLifecycleStorage.saveState(mState)
            } catch (throwable: Throwable) {
                // Only the failing step is undone. Steps completed earlier in this loop stay
                // current and saved. The rethrow lets upgradeState roll back its target.
                mState = oldState
                LOG.error("Error during state change to " + state + " %s", throwable)
                LOG.info("Reverting to state $oldState")
                throw throwable
            }
        }
    }

    @Synchronized
    override fun observe(observer: StartupLifecycleObserver): Disposable {
        // Removing and then re-adding moves an existing observer to the end of the notification
        // order instead of leaving it where it was.
        mStartupLifecycleObservers -= observer
        mStartupLifecycleObservers += observer
        // Every reached state except Morula is replayed in entries order, with all three phases,
        // to this observer only. The observer joins the set before the replay.
        val statesToDispatch = State.entries
            .filter { it: State -> mState.isAtLeast(it) && it != State.Morula }
            .toList()

        for (state in statesToDispatch) {
            dispatchBeforeStateChange(listOf(observer), state)
            dispatchStateChange(listOf(observer), state)
            dispatchAfterStateChange(listOf(observer), state)
        }
        // Disposing takes the same lock, so removal cannot interleave with observe or an upgrade
        // entered through the synchronized methods.
        return Disposable.fromRunnable {
            synchronized(this@StartupLifecycleRegistry) { mStartupLifecycleObservers.remove(observer) }
        }
    }

    @Synchronized
    override fun whenUIReady(callback: (Context) -> Unit): Disposable {
        // If the state is already reached, the callback runs immediately on the caller's thread
        // while the lock is held, and the returned handle is already disposed.
        return if (mState.isUIReady) {
            callback(mContext)
            Disposable.disposed()
        } else {
            // One-shot observer, unregisters itself once the state is reached
            observe(object : DefaultStartupLifecycleObserver {
                override fun onUIReady(context: Context) {
                    mStartupLifecycleObservers.remove(this)
                    callback(context)
                }
            })
        }
    }

    @Synchronized
    override fun whenSDKReady(callback: (Context) -> Unit): Disposable {
        // Same pattern as whenUIReady, keyed on isSDKReady and onSDKReady.
        return if (mState.isSDKReady) {
            callback(mContext)
            Disposable.disposed()
        } else {
            observe(object : DefaultStartupLifecycleObserver {
                override fun onSDKReady(context: Context) {
                    mStartupLifecycleObservers.remove(this)
                    callback(context)
                }
            })
        }
    }

    @Synchronized
    override fun whenReady(callback: (Context) -> Unit): Disposable {
        // Same pattern as whenUIReady, keyed on isReady and onReady.
        return if (mState.isReady) {
            callback(mContext)
            Disposable.disposed()
        } else {
            observe(object : DefaultStartupLifecycleObserver {
                override fun onReady(context: Context) {
                    mStartupLifecycleObservers.remove(this)
                    callback(context)
                }
            })
        }
    }

    @Synchronized
    fun observeForever(observer: StartupLifecycleObserver) {
        mStartupLifecycleObservers -= observer
        mStartupLifecycleObservers += observer
    }

    private fun dispatchBeforeStateChange(observers: List<StartupLifecycleObserver>, state: State) {
        // The generic named callback goes to every observer first; the state-specific callback
        // follows in a second pass over the same list.
        observers.forEach { it.onBeforeNamedStateStarted(mContext, state) }

        // Maps the step to the matching bound method of each observer. Morula throws because a
        // step never targets it.
        dispatchLifecycleChange(observers) {
            when (state) {
                State.Morula -> {
                    throw IllegalStateException("Tried to change state to $state")
                }

                State.Created -> {
                    it::onBeforeCreated
                }

                State.PersistentServicesStarted -> {
                    it::onBeforePersistentServicesStarted
                }

                State.UIReady -> {
                    it::onBeforeUIReady
                }

                State.SDKLoaded -> {
                    it::onBeforeSDKLoaded
                }

                State.InitServicesStarted -> {
                    it::onBeforeInitServicesStarted
                }

                State.SDKReady -> {
                    it::onBeforeSDKReady
                }

                State.Provisioned -> {
                    it::onBeforeProvisioned
                }

                State.RuntimeServicesStarted -> {
                    it::onBeforeRuntimeServicesStarted
                }

                State.Ready -> {
                    it::onBeforeReady
                }
            }
        }
    }

    private fun dispatchStateChange(observers: List<StartupLifecycleObserver>, state: State) {
        // Same two-pass order as the before phase, using the callbacks for the state itself.
        observers.forEach { it.onNamedStateStarted(mContext, state) }

        dispatchLifecycleChange(observers) {
            when (state) {
                State.Morula -> {
                    throw IllegalStateException("Tried to change state to $state")
                }

                State.Created -> {
                    it::onCreated
                }

                State.PersistentServicesStarted -> {
                    it::onPersistentServicesStarted
                }

                State.UIReady -> {
                    it::onUIReady
                }

                State.SDKLoaded -> {
                    it::onSDKLoaded
                }

                State.InitServicesStarted -> {
                    it::onInitServicesStarted
                }

                State.SDKReady -> {
                    it::onSDKReady
                }

                State.Provisioned -> {
                    it::onProvisioned
                }

                State.RuntimeServicesStarted -> {
                    it::onRuntimeServicesStarted
                }

                State.Ready -> {
                    it::onReady
                }
            }
        }

    }

    private fun dispatchAfterStateChange(observers: List<StartupLifecycleObserver>, state: State) {
        // Same two-pass order, using the after callbacks.
        observers.forEach { it.onAfterNamedStateStarted(mContext, state) }

        dispatchLifecycleChange(observers) {
            when (state) {
                State.Morula -> {
                    throw IllegalStateException("Tried to change state to $state")
                }

                State.Created -> {
                    it::onAfterCreated
                }

                State.PersistentServicesStarted -> {
                    it::onAfterPersistentServicesStarted
                }

                State.UIReady -> {
                    it::onAfterUIReady
                }

                State.SDKLoaded -> {
                    it::onAfterSDKLoaded
                }

                State.InitServicesStarted -> {
                    it::onAfterInitServicesStarted
                }

                State.SDKReady -> {
                    it::onAfterSDKReady
                }

                State.Provisioned -> {
                    it::onAfterProvisioned
                }

                State.RuntimeServicesStarted -> {
                    it::onAfterRuntimeServicesStarted
                }

                State.Ready -> {
                    it::onAfterReady
                }
            }
        }
    }

    private fun dispatchLifecycleChange(
        observers: List<StartupLifecycleObserver>,
        actor: (StartupLifecycleObserver) -> (Context) -> Unit
    ) {
        // An exception from any observer stops the remaining observers and propagates to
        // upgradeStateTo, which reverts mState.
        observers.forEach { actor(it)(mContext) }
    }

    companion object {
        private val LOG = Embryo.createLog(StartupLifecycleRegistry::class.java)
        /**
         * The first figure counts from the end of the previous step, the second only from the
         * start of dispatch. For example, if the previous step finished at 1000, dispatch began at
         * 1040 and ended at 1100, the log shows 100ms and 60ms.
         */
        private fun logStateChangeTime(
            oldState: State,
            newState: State,
            oldTime: Long,
            newTime: Long,
            beforeCallbacks: Long
        ) {
            LOG.debug(
                "Startup state changed from ${oldState.name} to ${newState.name} " +
                    "in ${newTime - oldTime}ms; Callback dispatch took ${newTime - beforeCallbacks}ms"
            )
        }

        private fun logBeforeStateChange(
            newState: State
        ) {
            LOG.debug(
                "Changing startup state to ${newState.name}"
            )
        }
    }
}
