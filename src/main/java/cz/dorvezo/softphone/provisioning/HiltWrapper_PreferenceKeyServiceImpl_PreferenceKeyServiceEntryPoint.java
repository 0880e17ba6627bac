/*
 * Public extension of the package-private entry point that yields the legacy adapter factory.
 */
package cz.dorvezo.softphone.provisioning;

public interface HiltWrapper_PreferenceKeyServiceImpl_PreferenceKeyServiceEntryPoint extends PreferenceKeyServiceImpl.PreferenceKeyServiceEntryPoint {
}
