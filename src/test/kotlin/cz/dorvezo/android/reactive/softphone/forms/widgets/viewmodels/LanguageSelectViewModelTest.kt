/*
 * Builds a language-select form entry whose condition always emits true, whose storage reports
 * every write as successful and whose storage yields one fixed value for any key. It then checks
 * that the view model can build its widget when that value is the empty string. The view model and
 * the locale mock share one scope on the Default dispatcher, which the test cancels at the end.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsCondition
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsStorage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage
import cz.dorvezo.android.reactive.softphone.repository.mock.LanguageSelect
import cz.dorvezo.android.reactive.softphone.repository.mock.LocaleRepositoryMock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The language select widget of a form, with its automatic choice offered.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageSelectViewModelTest {
    /**
     * Shared by the view model and the locale repository mock; the finally block cancels it so
     * their coroutines stop when the test ends.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Each call yields a new entry whose getValue emits the given value once, whatever key is
     * asked for.
     */
    private fun entryStoring(value: String?) = object : FormsEntry<FormsWidgetLanguage> {
        override val condition = object : FormsCondition {
            override val flow: Flow<Boolean> = flowOf(true)
        }
        override val widget: FormsWidgetLanguage = LanguageSelect(true, "Language", null, null)
        override val storage = object : FormsStorage {
            override fun setValue(key: String, value: String?) = FormsStorage.SaveResult.Success
            override fun getValue(key: String): Flow<String?> = flowOf(value)
        }
    }

    @Test
    fun theAutomaticChoiceStoredAsNoLanguageBuildsTheWidget() {
        try {
            runBlocking {
                // withTimeout turns a buildWidget that never returns into a
                // TimeoutCancellationException after 5 s, so the test fails instead of hanging. No
                // assertion follows, so finishing without an exception is what passes.
                withTimeout(5_000) { LanguageSelectViewModel(scope, entryStoring(""), LocaleRepositoryMock(scope)).buildWidget() }
            }
        } finally {
            scope.cancel()
        }
    }
}
