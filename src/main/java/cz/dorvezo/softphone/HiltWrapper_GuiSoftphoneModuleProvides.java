/*
 * A Dagger module with no bindings of its own; including GuiSoftphoneModuleProvides adds that
 * module's provider methods to the graph.
 */
package cz.dorvezo.softphone;

@dagger.Module(includes = GuiSoftphoneModuleProvides.class)
public final class HiltWrapper_GuiSoftphoneModuleProvides {}
