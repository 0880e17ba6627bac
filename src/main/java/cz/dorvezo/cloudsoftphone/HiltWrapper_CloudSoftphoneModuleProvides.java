/*
 * Dagger module that adds no bindings of its own and only includes CloudSoftphoneModuleProvides.
 */
package cz.dorvezo.cloudsoftphone;

import dagger.Module;

@Module(
    includes = CloudSoftphoneModuleProvides.class
)
public final class HiltWrapper_CloudSoftphoneModuleProvides {
}
