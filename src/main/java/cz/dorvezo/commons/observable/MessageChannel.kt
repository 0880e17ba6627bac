/*
 * Relays string messages between the subscriptions of one channel over a single shared flow. Each
 * subscription holds the channel only weakly and runs its work in its own scope built from the
 * channel's scope. Sending emits the text tagged with its sender, and observing collects the flow
 * while dropping messages from the observing subscription itself. Disposing cancels that scope and
 * clears the channel reference.
 */
package cz.dorvezo.commons.observable

import cz.dorvezo.commons.Disposable
import cz.dorvezo.commons.childSupervisorJobScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Channel shared by several subscriptions; a message sent through one subscription
 * is delivered to every other subscription observing the channel.
 */
@Deprecated("Use Channel instead.")
interface MessageChannel {

    fun subscribe(): Subscription

    companion object {

        fun createMessagingChannel(scope: CoroutineScope): MessageChannel = MessagingChannelImpl(scope)
    }

    interface Subscription : Disposable {

        fun observe(onMessage: suspend (message: String) -> Unit)

        fun send(message: String)
    }

    private class MessagingChannelImpl(private val coroutineScope: CoroutineScope) : MessageChannel {

        data class ChannelMessage(
            val sender: Subscription,
            val message: String,
        )

        /**
         * With no replay, a subscription sees only messages emitted after its collector starts,
         * and emit suspends until the current collectors take the message.
         */
        internal val messages = MutableSharedFlow<ChannelMessage>()

        override fun subscribe(): Subscription = SubscriptionImpl(WeakReference(this))

        private class SubscriptionImpl(
            private val channel: WeakReference<MessagingChannelImpl>,
        ) : Subscription {

            val subscriptionScope = requireNotNull(channel.get()).coroutineScope.childSupervisorJobScope()

            override fun observe(onMessage: suspend (message: String) -> Unit) {
                channel.get()?.let { channelImpl ->
                    subscriptionScope.launch {
                        // Each call starts another collector, so observing twice delivers every
                        // message twice. The sender test uses the subscription's own equality,
                        // which here is identity.
                        channelImpl
                            .messages
                            .filterNot { message -> message.sender == this@SubscriptionImpl }
                            .map { pair -> pair.message }
                            .collect(onMessage)
                    }
                }
            }

            override fun send(message: String) {
                channel.get()?.let { channelImpl ->
                    subscriptionScope.launch {
                        channelImpl
                            .messages
                            .emit(ChannelMessage(sender = this@SubscriptionImpl, message = message))
                    }
                }
            }

            override fun dispose() {
                subscriptionScope.cancel()
                channel.clear()
            }

            /**
             * True after dispose or once the channel has been garbage collected; send and observe
             * then do nothing.
             */
            override fun isDisposed(): Boolean = channel.get() === null
        }
    }
}
