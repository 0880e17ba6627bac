/*
 * Marks a tab type that adds no members beyond HomescreenTab.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

interface HomescreenLinkupTab : HomescreenTab {
}
