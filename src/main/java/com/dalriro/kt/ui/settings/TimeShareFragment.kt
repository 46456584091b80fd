/*
 * Lists the saved blocking time windows as rows in the time_container category, adds a row for
 * creating new windows, and passes the saved day list to the day_items preference.
 * onCreatePreferences loads blockTimes and blockDays from SharePrefUtils, so it has to run before
 * onViewCreated builds rows from them. Each row reports edits and deletes through
 * BlockTimeListener. The fragment then finds the matching list entry by key and writes the whole
 * list back to SharePrefUtils. Day changes come back through an anonymous BlockDayListener and are
 * saved the same way.
 */
package com.dalriro.kt.ui.settings

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.dalriro.notifyblocker.R
import com.dalriro.utils.SharePrefUtils
import com.dalriro.utils.ToastUtils
import java.util.UUID

class TimeShareFragment : PreferenceFragmentCompat(), BlockTimeListener {
    private var blockTimes: MutableList<BlockTime> = mutableListOf()
    private var blockDays: MutableList<BlockDay> = mutableListOf()

    private fun createTimePreference(time: BlockTime): TimeSharePreferences {
        val timeSharePreferences = TimeSharePreferences(requireContext())
        timeSharePreferences.applyBlockTime(time)
        timeSharePreferences.setBlockTimeListener(this)
        return timeSharePreferences
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.d, rootKey)
        blockTimes = SharePrefUtils.getInstance().blockTimes.toMutableList()
        blockDays = SharePrefUtils.getInstance().blockDays.toMutableList()
    }

    override fun onBlockTimeChanged(preference: Preference, blockTime: BlockTime) {
        // Matching is by key, not by object, because each row keeps its own copy of the BlockTime.
        // singleOrNull gives null when no entry or more than one entry has the key, and then
        // nothing is updated or saved.
        val multipleBlockTimes = blockTimes.filter { it.key == blockTime.key }
        val singleBlockTime = multipleBlockTimes.singleOrNull()
        singleBlockTime?.let {
            it.startTime = blockTime.startTime
            it.endTime = blockTime.endTime
            it.isOpen = blockTime.isOpen
            SharePrefUtils.getInstance().blockTimes = blockTimes
        }
    }

    override fun onBlockTimeDeleted(
        preference: Preference,
        blockTime: BlockTime
    ): Boolean {
        // This uses the same key lookup as onBlockTimeChanged. With zero or duplicate matches
        // nothing is removed and false is returned.
        val multipleBlockTimes = blockTimes.filter { it.key == blockTime.key }
        val singleBlockTime = multipleBlockTimes.singleOrNull()
        singleBlockTime?.apply {
            blockTimes.remove(this)
            SharePrefUtils.getInstance().blockTimes = blockTimes
            ToastUtils.makeCustomToast(getString(R.string.aw)).show()
            // Returning true makes the row remove itself from its parent.
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.ay)
        findPreference<PreferenceCategory>("time_container")?.also { container ->
            val daySharePreferences = findPreference<DaySharedPreferences>("day_items")
            // Entries with an empty key get a fresh UUID before their rows are built, so the key
            // lookups can tell them apart. The new keys are stored only when a later change saves
            // the list.
            val preferences = blockTimes.map {
                return@map createTimePreference(it.let { bt ->
                    if (bt.key.isEmpty()) {
                        // Unique per entry: several keys are made within one millisecond here.
                        bt.key = UUID.randomUUID().toString()
                    }
                    bt
                })
            }.toList()
            preferences.forEach { container.addPreference(it) }
            val addPreference = AddTimeSharesPreferences(requireContext())
            // Int.MAX_VALUE order keeps the add row below every time row.
            addPreference.order = Int.MAX_VALUE
            addPreference.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    // At most five windows are allowed: a sixth tap only shows a toast and adds
                    // nothing.
                    if (blockTimes.size >= 5) {
                        ToastUtils.makeCustomToast(getString(R.string.au)).show()
                        return@OnPreferenceClickListener true
                    }
                    // A new window starts at 0 and ends at 24 * 60 = 1440 minutes, which is the
                    // whole day, with blocking on.
                    val blockTime = BlockTime(0, 24 * 60, true)
                    blockTime.key = System.currentTimeMillis().toString()
                    blockTimes.add(blockTime)
                    // The add row is removed and re-added after the new time row so that it stays
                    // last in the category.
                    container.removePreference(addPreference)
                    container.addPreference(createTimePreference(blockTime))
                    addPreference.order = Int.MAX_VALUE
                    container.addPreference(addPreference)
                    SharePrefUtils.getInstance().blockTimes = blockTimes
                    true
                }
            container.addPreference(addPreference)
            daySharePreferences?.setDays(blockDays)
            daySharePreferences?.setDayListener(object : BlockDayListener {
                override fun onBlockDayChanged(preference: Preference, blockDay: BlockDay) {
                    // Nothing from blockDay is copied here. The list is written back as it stands,
                    // and only when exactly one entry has the same day.
                    val multipleBlockDays = blockDays.filter { it.day == blockDay.day }
                    val singleBlockDay = multipleBlockDays.singleOrNull()
                    singleBlockDay?.apply {
                        SharePrefUtils.getInstance().blockDays = blockDays
                    }
                }
            })
        }
    }
}
