/*
 * Empty package-private class with no members or behavior of its own.
 */
package ch.belviria.daler.android;

class App_ComponentTreeDeps {
}
