package cz.dorvezo.libsoftphone.impl;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Sends messages from within a coroutine scope.
 */
public interface MessageSender extends CoroutineScope {
    /**
     * Builds a message with the given name and sends it.
     *
     * @param messageName the message name
     * @param block       a callback which fills in the message through the supplied builder
     * @param cont        the continuation of the calling coroutine
     * @return a [Unit] value or [COROUTINE_SUSPENDED] if the operation is waiting
     */
    default Object sendMessage(
            final String messageName,
            Function1<? super MessageBuilderFactory, Unit> block,
            final Continuation<? super Unit> cont
    ) {
        // The block fills this buffer synchronously, before anything is sent.
        final ReportBuffer buffer = new ReportBuffer();
        block.invoke(buffer);
        // The event carries the entries the block collected under the given message name.
        final TelemetryEvent event = new TelemetryEvent.StateSnapshot(messageName, buffer.entries);
        final Object result = send(event);
        // Any result other than the suspension marker is turned into Unit for the caller.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    Unit send(TelemetryEvent event);

    interface MessageBuilderFactory {
        ReportBuffer createMessage(String messageName, String value);
    }
}
