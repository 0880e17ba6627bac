/*
 * Marks a web tab type that adds no members beyond HomescreenWebTab.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

interface HomescreenLinkupMessagingTab : HomescreenWebTab {

}
