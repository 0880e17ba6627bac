/*
 * Empty Dagger module whose only job is to include ImplDomainModuleProvides.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import dagger.Module;

@Module(includes = {ImplDomainModuleProvides.class})
public final class HiltWrapper_ImplDomainModuleProvides {
}
