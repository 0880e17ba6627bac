/*
 * Pairs a widget with storage and a condition, both supplied by FormsRepositoryMock when the entry
 * is constructed.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsCondition
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsStorage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget

class MockEntry<T : FormsWidget> internal constructor(
    override val widget: T,
    mock: FormsRepositoryMock,
) : FormsEntry<T> {
    /**
     * Storage is built from the widget itself. This works because the constructor property
     * `widget` is assigned before body initializers run.
     */
    override val storage: FormsStorage = mock.buildStorage(widget)
    override val condition: FormsCondition = mock.buildCondition()
}
