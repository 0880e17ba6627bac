/*
 * Holds the text rows that one named debug overlay block shows.
 */
package cz.dorvezo.android.data.screen.debug

public interface DebugOverlay {
    public val rows: List<String>
}
