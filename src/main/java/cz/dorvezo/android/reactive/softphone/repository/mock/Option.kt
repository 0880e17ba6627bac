/*
 * Builds a selectable option whose single entry is a label showing the option's own value.
 * FormsRepositoryMock creates that label and wraps it as an entry.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption

class Option internal constructor(
    override val value: String,
    mock: FormsRepositoryMock,
) : FormsWidgetOption {
    override val entries: List<FormsEntry<FormsWidget>> = listOf(
        mock.label(value)
            .let(mock::toEntry)
    )
}
