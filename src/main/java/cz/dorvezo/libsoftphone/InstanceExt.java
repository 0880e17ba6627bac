package cz.dorvezo.libsoftphone;

import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Utility methods related to the Instance class.
 * <p>
 *     There are different kinds of utilities,
 *     from a formatting method to
 *     a filtering API around the Instance#getState API.
 * </p>
 */
public final class InstanceExt {

    private InstanceExt() {
        // Utility class
    }

    /**
     * Utility methods related to call related events.
     */
    public static final class Calls {
        private Calls() {
            // Utility class
        }

        /**
         * Return the call's hold states with its corresponding local and remote states.
         * @param event a valid call related event.
         * @return the hold states object.
         */
        public static Call.HoldStates getHoldStates(CallEvent event){
            // Despite its name, Instance.Calls.isHeld returns the full hold states, both local and
            // remote.
            return Instance.Calls.isHeld(event);
        }

        /**
         * Format the hold states of a call event.
         * @param event the event to inspect
         * @param locallyHeldSupplier supplies the value when the call is locally held
         * @param remotelyHeldSupplier supplies the value when the call is remotely held
         * @param locallyAndRemotelyHeldSupplier supplies the value when the call is both locally and remotely held
         * @param notHeldSupplier supplies the value when the call is not held
         * @param defaultValue returned when no matching supplier is given
         * @param <T> Any type.
         * @return the value for the event's hold states.
         */
        public static <T> T formatHoldStates(
                CallEvent event,
                Supplier<T> locallyHeldSupplier,
                Supplier<T> remotelyHeldSupplier,
                Supplier<T> locallyAndRemotelyHeldSupplier,
                Supplier<T> notHeldSupplier,
                T defaultValue
        ) {
            final Call.HoldStates holdStates = getHoldStates(event);
            return formatHoldStates(
                    holdStates,
                    locallyHeldSupplier,
                    remotelyHeldSupplier,
                    locallyAndRemotelyHeldSupplier,
                    notHeldSupplier,
                    defaultValue
            );
        }

        /**
         * Format the given hold states.
         * @param holdStates a valid hold state.
         * @param locallyHeldSupplier supplies the value when the call is locally held
         * @param remotelyHeldSupplier supplies the value when the call is remotely held
         * @param locallyAndRemotelyHeldSupplier supplies the value when the call is both locally and remotely held
         * @param notHeldSupplier supplies the value when the call is not held
         * @param defaultValue returned when no matching supplier is given
         * @param <T> Any type.
         * @return the value for the hold states.
         */
        public static <T> T formatHoldStates(
                Call.HoldStates holdStates,
                Supplier<T> locallyHeldSupplier,
                Supplier<T> remotelyHeldSupplier,
                Supplier<T> locallyAndRemotelyHeldSupplier,
                Supplier<T> notHeldSupplier,
                T defaultValue
        ) {
            // Order matters here. The combined case is checked first, so a call held on both sides
            // reaches the single-side suppliers only when locallyAndRemotelyHeldSupplier is null.
            // For example, if both sides hold, the combined supplier is null and the local
            // supplier is set, the local value is returned.
            final boolean isLocallyAndRemotelyHeld = holdStates.isLocallyAndRemotelyHeld();
            if(isLocallyAndRemotelyHeld && locallyAndRemotelyHeldSupplier != null){
                return locallyAndRemotelyHeldSupplier.get();
            }
            final boolean isLocallyHeld = holdStates.isLocallyHeld();
            if(isLocallyHeld && locallyHeldSupplier != null){
                return locallyHeldSupplier.get();
            }
            final boolean isRemotelyHeld = holdStates.isRemotelyHeld();
            if(isRemotelyHeld && remotelyHeldSupplier != null){
                return remotelyHeldSupplier.get();
            }
            // The not-held supplier applies only when neither side holds the call. A held call
            // whose matching suppliers are all null gets defaultValue, never the not-held value.
            final boolean isLocallyOrRemotelyHeld = holdStates.isLocallyOrRemotelyHeld();
            if(!isLocallyOrRemotelyHeld && notHeldSupplier != null){
                return notHeldSupplier.get();
            }
            return defaultValue;
        }

        /**
         * Shortcut method for holdStates#isLocallyHeld
         * @see Call.HoldStates#isLocallyHeld()
         */
        public static boolean isLocallyHeld(CallEvent event){
            // Each shortcut queries the hold states again, so two shortcut calls can see different
            // states if the call changes in between.
            return getHoldStates(event).isLocallyHeld();
        }

        /**
         * Shortcut method for holdStates#isRemotelyHeld
         * @see Call.HoldStates#isRemotelyHeld()
         */
        public static boolean isRemotelyHeld(CallEvent event){
            return getHoldStates(event).isRemotelyHeld();
        }

        /**
         * Shortcut method for holdStates#isLocallyOrRemotelyHeld
         * @see Call.HoldStates#isLocallyOrRemotelyHeld()
         */
        public static boolean isLocallyOrRemotelyHeld(CallEvent event){
            return getHoldStates(event).isLocallyOrRemotelyHeld();
        }

        /**
         * Utility methods related to conference related events.
         */
        public static final class Conferences {
            private Conferences() {
                // Utility class
            }

            /**
             * Resolve all calls from all conferences
             * @return all calls
             */
            public static Stream<CallEvent> getAllCalls(){
                // The conference list is read when this method runs. Each conference's calls are
                // fetched only as the stream is consumed.
                return Arrays.stream(Instance.Calls.Conferences.list())
                        .flatMap(conferenceId ->
                                Arrays.stream(Instance.Calls.Conferences.getCalls(conferenceId))
                        );
            }

            /**
             * Resolve all calls from a conference
             * @return all calls from a conference
             */
            public static Stream<CallEvent> getAllCalls(String conferenceId){
                return Arrays.stream(Instance.Calls.Conferences.getCalls(conferenceId));
            }

            /**
             * Filter all calls from all conferences
             */
            public static Stream<CallEvent> filterCalls(Predicate<? super CallEvent> predicate){
                return getAllCalls()
                        .filter(predicate);
            }

            /**
             * Filter all calls from a conference
             */
            public static Stream<CallEvent> filterCalls(String conferenceId, Predicate<? super CallEvent> predicate){
                return getAllCalls(conferenceId)
                        .filter(predicate);
            }

            /**
             * Filter a call from all calls
             */
            public static Optional<CallEvent> filterCall(Predicate<? super CallEvent> predicate){
                // Takes the first match in conference order, then call order. Any further matches
                // are ignored.
                return filterCalls(predicate)
                        .findFirst();
            }

            /**
             * Filter a call from all calls from a conference
             */
            public static Optional<CallEvent> filterCall(String conferenceId, Predicate<? super CallEvent> predicate){
                return filterCalls(conferenceId, predicate)
                        .findFirst();
            }

            /**
             * Filter a call from an id
             */
            public static Optional<CallEvent> filterCallById(long id){
                // If several calls share the id, the first one in conference order wins.
                return filterCalls(callEvent -> callEvent.getEventId() == id)
                        .findFirst();
            }

            /**
             * Filter a call from an id from a conference
             */
            public static Optional<CallEvent> filterCallById(String conferenceId, long id){
                return filterCalls(conferenceId, callEvent -> callEvent.getEventId() == id)
                        .findFirst();
            }

            /**
             * Filter calls from a state
             */
            public static Stream<CallEvent> filterCallsByState(Call.State state){
                // EnumSet.of throws NullPointerException for a null state.
                return filterCallsByState(EnumSet.of(state));
            }

            /**
             * Filter a call from a state
             */
            public static Optional<CallEvent> filterCallByState(Call.State state){
                return filterCallByState(EnumSet.of(state));
            }

            /**
             * Filter calls from all conferences from states
             */
            public static Stream<CallEvent> filterCallsByState(EnumSet<Call.State> states){
                // The state is queried for each call while the stream is consumed, not when the
                // stream is built.
                return filterCalls(callEvent -> {
                    final Call.State callState = Instance.Calls.getState(callEvent);
                    return states.contains(callState);
                });
            }

            /**
             * Filter a call from all conferences from states
             */
            public static Optional<CallEvent> filterCallByState(EnumSet<Call.State> states){
                return filterCall(callEvent -> {
                    final Call.State callState = Instance.Calls.getState(callEvent);
                    return states.contains(callState);
                });
            }

            /**
             * Filter all calls from a conference from states
             */
            public static Stream<CallEvent> filterCallsByState(String conferenceId, EnumSet<Call.State> states){
                return filterCalls(conferenceId, callEvent -> {
                    final Call.State callState = Instance.Calls.getState(callEvent);
                    return states.contains(callState);
                });
            }

            /**
             * Filter a call from a conference from states
             */
            public static Optional<CallEvent> filterCallByState(String conferenceId, EnumSet<Call.State> states){
                return filterCall(conferenceId, callEvent -> {
                    final Call.State callState = Instance.Calls.getState(callEvent);
                    return states.contains(callState);
                });
            }

            /**
             * Iterate over all calls of all conferences
             */
            public static void forEachCall(BiConsumer<String, ? super CallEvent> consumer){
                // Unlike the stream variants, this reads each conference's calls eagerly into an
                // array before invoking the consumer on them.
                for(String conferenceId : Instance.Calls.Conferences.list()){
                    final CallEvent[] calls = Instance.Calls.Conferences.getCalls(conferenceId);
                    for(CallEvent call : calls){
                        consumer.accept(conferenceId, call);
                    }
                }
            }

            /**
             * Iterate over all calls of a conference
             */
            public static void forEachCall(String conferenceId, BiConsumer<String, ? super CallEvent> consumer){
               // The consumer receives the given conferenceId for every call.
               getAllCalls(conferenceId)
                       .forEach(callEvent ->
                               consumer.accept(conferenceId, callEvent)
                       );
            }

            /**
             * Terminate all calls of all conferences, rejecting the incoming ones.
             * @param conferenceId passed as the reason of the hangup or rejection
             */
            public static void terminateAll(String conferenceId){
                // The loop variable is the real conference id. The parameter is used only as the
                // hangup or rejection reason.
                for(String id : Instance.Calls.Conferences.list()){
                    final CallEvent[] calls = Instance.Calls.Conferences.getCalls(id);
                    for(CallEvent call : calls){
                        final Call.State state = Instance.Calls.getState(call);
                        // Incoming calls that are still ringing or trying are rejected. Calls in a
                        // terminal state are skipped. Every other call falls out of the switch and
                        // is hung up.
                        switch (state){
                            case IncomingRinging:
                            case IncomingTrying:
                                Instance.Calls.rejectIncomingHere(
                                        call,
                                        new Call.RejectReason(conferenceId, Call.RejectReason.Type.Generic)
                                );
                                // This continue stops a rejected call from also reaching the
                                // hangup below.
                                continue;
                            default: {
                                if(state.isTerminal()){
                                    continue;
                                }
                            }
                        }
                        Instance.Calls.hangup(call, conferenceId);
                    }
                }
            }
        }
    }

}
