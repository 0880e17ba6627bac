package cz.dorvezo.forms.activity

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Usage
import cz.dorvezo.gui.databinding.UsageBinding
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.widget.SettingsItem
import javax.inject.Inject

/**
 * Shows the call count and talk time summary laid out in `usage.xml`: the counters the preferences keep, which the
 * reset button sets to zero.
 */
class UsageActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<Usage>(themeRepository) {

    private lateinit var binding: UsageBinding

    override fun createContent(): View {
        binding = UsageBinding.inflate(layoutInflater)
        binding.reset.setOnClickListener {
            with(GuiPreferences.instance()) {
                listOf(prevMonthCallCount, thisMonthCallCount, totalCallCount,
                    prevMonthTalkTimeInSeconds, thisMonthTalkTimeInSeconds, totalTalkTimeInSeconds).forEach { it.set(0) }
            }
            showUsage()
        }
        showUsage()
        return binding.root
    }

    private fun showUsage() = with(GuiPreferences.instance()) {
        binding.countPrevMonth.setValue(prevMonthCallCount.get().toString())
        binding.countThisMonth.setValue(thisMonthCallCount.get().toString())
        binding.countTotal.setValue(totalCallCount.get().toString())
        binding.timePrevMonth.setValue(talkTime(prevMonthTalkTimeInSeconds.get()))
        binding.timeThisMonth.setValue(talkTime(thisMonthTalkTimeInSeconds.get()))
        binding.timeTotal.setValue(talkTime(totalTalkTimeInSeconds.get()))
    }

    private fun talkTime(seconds: Int): String = DateUtils.formatElapsedTime(seconds.toLong())

    /** A row's value is its last child. */
    private fun SettingsItem.setValue(text: String) {
        (getChildAt(childCount - 1) as TextView).text = text
    }
}
