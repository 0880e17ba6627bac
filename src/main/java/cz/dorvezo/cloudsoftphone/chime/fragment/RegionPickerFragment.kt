/*
 * Dialog that lets the user pick a media region from the bundled chime_regions.json asset. It
 * preselects the entry whose value equals mediaRegion and reports the chosen entry's name and
 * value through the callback. The dialog closes itself if it comes back without a callback.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.support.service.AssetService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.widget.MappingSelectDialog
import cz.dorvezo.widget.StringMappingItem

/**
 * Constructor arguments are not stored in the fragment's arguments bundle, so a system-recreated
 * instance gets the defaults.
 */
internal class RegionPickerFragment(
    private val mediaRegion: String = "",
    private val callback: ((regionName: String, regionValue: String) -> Unit)? = null
) : DialogFragment() {

    companion object {
        const val TAG = "RegionPickerFragment"
    }

    /**
     * Stays 0 when no value matches, so the first region is preselected. If several entries match,
     * the last one wins.
     */
    private var activePosition = 0
    private val dataList: MutableList<StringMappingItem<String>> = mutableListOf()

    init {
        Embryo.getService(AssetService::class.java)
            .open("chime_regions.json")
            .bufferedReader()
            .use { reader ->
                reader.readText()
            }.let { Json.Dict.parse(it) }
            ?.get("regions")?.asArray()?.forEachIndexed { position, jsonValue ->
                val region = jsonValue.asDict() ?: return@forEachIndexed
                // Array entries that are not objects are skipped, while an object missing name or
                // value throws here.
                val value = region["value"]?.asString()!!
                dataList.add(StringMappingItem(region["name"]?.asString()!!, value))
                if (value == mediaRegion) {
                    activePosition = position
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Indexing throws if the asset produced no regions.
        return MappingSelectDialog(
            context,
            dataList,
            dataList[activePosition],
            R.string.chime_meeting_host_regions
        ) { callback?.invoke(it.name, it.value) }.dialog
    }

    override fun onStart() {
        super.onStart()
        // A dialog recreated by the system without its owner closes itself, since the callback is gone.
        if (callback == null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * activePosition is never changed after init, so this returns the preselected region, not a
     * later pick, which is delivered only through the callback.
     */
    fun getRegionName(): String = dataList[activePosition].name

    fun getRegionValue(): String = dataList[activePosition].value
}
