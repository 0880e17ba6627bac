package cz.dorvezo.libsoftphone.call;

/**
 * How an attended transfer of a call can be done: directly to the only other call, by picking one
 * of the other calls, or by first placing a new call to the target.
 */
public enum AttendedTransferCapability {
    None,
    Direct,
    PickAnotherCall,
    NewCall,
}
