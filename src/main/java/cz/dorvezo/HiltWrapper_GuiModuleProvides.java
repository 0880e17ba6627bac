/*
 * Empty Dagger module that pulls in GuiModuleProvides through its includes list.
 */
package cz.dorvezo;

@dagger.Module(
    includes = GuiModuleProvides.class
)
public final class HiltWrapper_GuiModuleProvides {
}
