/*
 * Holds a reusable composable lambda that draws one contacts section header with fixed sample
 * data.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository

/**
 * The sample section is titled "A" and spans the range 0..0, which covers only index 0.
 */
public val contactsSectionHeaderSample: @Composable () -> Unit = { ContactsSectionHeader(ContactsRepository.ContactSection("A", 0..0)) }
