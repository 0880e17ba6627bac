/*
 * Re-declares the view's theme-repository entry point as a public top-level interface that adds no
 * members.
 */
package cz.dorvezo.softphone.message.mvxview;

public interface HiltWrapper_AddressViewMvxImpl_AddressViewMvxImplEntryPoint
        extends AddressViewMvxImpl.AddressViewMvxImplEntryPoint {}
