/*
 * Pairs the dial actions for contact entries with those for smartContact entries.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen

import cz.dorvezo.android.routes.DialAction

data class HomescreenDialActions(
    val contact: List<DialAction>,
    val smartContact: List<DialAction>
)
