/*
 * Adapts an untyped flow into a flow of form models by reading the model out of each element.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FormsModelFlowMock(private val source: Flow<Any?>) : Flow<FormsModel> {

    override suspend fun collect(collector: FlowCollector<FormsModel>) {
        source.collect {
            // Each element is cast to FormsRepositoryMock.FormsMock; any other element fails the
            // cast and ends collection with an exception.
            collector.emit((it as FormsRepositoryMock.FormsMock).model)
        }
    }
}
