/*
 * Looks up an existing non-group conversation whose participants, not counting the local user, are
 * exactly the given recipients. loadUserStream fetches streams by the parties' generic URIs
 * through Instance.Events. It skips group streams, and for the first stream that matches it pushes
 * the parties into it and returns it. It returns null for an empty collection or when no stream
 * matches.
 */
package cz.dorvezo.softphone.message.mvxview;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class AddressViewPresenter {

    public EventStream loadUserStream(Collection<StreamParty> parties) {
        if (!parties.isEmpty()) {
            StreamQuery query = new StreamQuery();
            query.withParties = parties.stream().map(p -> p.genericUri).toArray(String[]::new);
            StreamFetchResult result = Instance.Events.fetch(query);
            EventStream stream;
            for (int i = 0; i < result.streams.length; ++i) {
                stream = result.streams[i];
                if (stream.isGroupStream()) continue;
                if (matchUserStream(parties, stream)) {
                    return updateRecipients(parties, stream);
                }
            }
        }
        return null;
    }

    public EventStream updateRecipients(Collection<StreamParty> parties, EventStream stream) {
        // Each given party is passed to stream.updateStreamParty, which changes the fetched stream
        // itself.
        parties.forEach(stream::updateStreamParty);
        return stream;
    }

    private boolean matchUserStream(Collection<StreamParty> parties, EventStream stream) {
        final Set<StreamParty> streamParties = stream.getStreamParties()
                .stream()
                .filter(p -> !p.hasAttribute("isMe"))
                .collect(Collectors.toSet());
        // The size check together with containsAll amounts to set equality. For example, parties
        // {A, B} against stream parties {A, B, C} fail on size; parties marked "isMe" are dropped
        // first.
        return streamParties.size() == parties.size() && streamParties.containsAll(parties);
    }
}
