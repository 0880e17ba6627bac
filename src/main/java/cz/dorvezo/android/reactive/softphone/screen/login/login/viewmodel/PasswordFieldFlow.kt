/*
 * Projects a flow of username/password login info to a flow of its password fields by wrapping
 * each collector in PasswordFieldCollector.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PasswordField
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernamePasswordLoginInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PasswordFieldFlow(private val source: Flow<UsernamePasswordLoginInfo>) : Flow<PasswordField> {

    override suspend fun collect(collector: FlowCollector<PasswordField>) {
        // Duplicates pass through, since nothing filters repeated fields.
        source.collect(PasswordFieldCollector(collector))
    }
}
