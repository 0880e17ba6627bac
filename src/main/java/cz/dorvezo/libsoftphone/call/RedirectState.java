package cz.dorvezo.libsoftphone.call;

/**
 * Progress of the current redirect flow: a source call is chosen, then a target, then the engine
 * reports the outcome.
 */
public enum RedirectState {
    None,
    SourceAssigned,
    TargetAssigned,
    Succeeded,
    Failed,
}
