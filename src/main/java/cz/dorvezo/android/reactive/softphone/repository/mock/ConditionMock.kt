/*
 * Provides a form condition whose flow always reports true.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsCondition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ConditionMock : FormsCondition {
    /**
     * A cold flow, so each collector gets a single true and then completion.
     */
    override val flow: Flow<Boolean> = flow { emit(true) }
}
