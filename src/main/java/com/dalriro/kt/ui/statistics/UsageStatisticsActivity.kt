/*
 * Shows usage statistics: a bar chart of time usage per hour (barChart2), a bar chart of
 * notifications per day (barChart), summary texts and a list of per-app notification counts.
 * initViews styles both charts first, then collects the view model's flows while the screen is
 * started. Each getAllData emission is a pair: the first item goes to showTimeCard and the second
 * to showNotifyCard. Those methods set the texts and visibility and pass bar entries to
 * updateHourData and updateDayData. permissionState separately shows or hides the button that
 * opens the system usage-access settings.
 */
package com.dalriro.kt.ui.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import app.ui.binding.StatsBinding as ActivityUsageStatisticsBinding
import com.dalriro.kt.ui.statistics.viewmodel.UsageStatisticsViewModel
import com.dalriro.kt.util.TimeFormatter
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notificationblocker.DebugFlags
import com.dalriro.notificationblocker.MainApplication
import com.dalriro.notifyblocker.R
import com.dalriro.utils.CommonApi
import analytics.Analytics
import contract.UsageCardView
import model.NotifyUsageResult
import model.TimeUsageResult
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UsageStatisticsActivity : Hilt_UsageStatisticsActivity(), UsageCardView {

    companion object {
        /**
         * A context that is not an Activity, such as the application or a service, can only start
         * an activity in a new task, so FLAG_ACTIVITY_NEW_TASK is added only in that case.
         */
        fun createIntent(ctx: Context): Intent = Intent(ctx, UsageStatisticsActivity::class.java).apply {
            if (ctx !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * On API levels below Lollipop this does nothing. Otherwise it opens the usage-access
         * settings screen and logs a click event.
         */
        private fun openUsageSettings(activity: UsageStatisticsActivity, v: View) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CommonApi.openUsageAccessSettings(activity)
                Analytics.getInstance().logEvent("usage_click_open")
            }
        }

        /**
         * In debug builds the tag is the fixed literal; in other builds it is read from the class
         * at runtime.
         */
        private val TAG: String = if (DebugFlags.isDebug()) "UsageStatisticsActivity" else UsageStatisticsActivity::class.java.simpleName

        fun getTag(): String = TAG
    }

    /**
     * Scoped to this activity by viewModels(), so the same instance survives configuration
     * changes.
     */
    private val viewModel: UsageStatisticsViewModel by viewModels()
    /**
     * Created once with the application as its context. showNotifyCard replaces its contents
     * through setData on each emission.
     */
    private val adapter = UsageAppAdapter(MainApplication.getInstance())

    override val mBinding by bindActivityViewBinding(ActivityUsageStatisticsBinding::inflate)

    /**
     * supportActionBar!! throws if the activity's theme provides no action bar, so this screen
     * requires one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.usage_statistics_title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Analytics.getInstance().logEvent("usage_show")
    }

    val binding: ActivityUsageStatisticsBinding
        get() = mBinding

    /**
     * The footer and chart layouts start INVISIBLE rather than GONE, so they keep their space
     * until the first data decides their visibility.
     */
    override fun initViews() {
        super.initViews()
        binding.footerLayout.visibility = View.INVISIBLE
        binding.chartLayout.visibility = View.INVISIBLE
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = false
        // Both charts are configured before collection starts, so the first data set lands on an
        // already styled chart.
        setupHourChart()
        setupDayChart()
        lifecycleScope.launch {
            // The block runs each time the screen reaches STARTED and is cancelled on stop.
            // getAllData() is therefore called again on every restart.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collect suspends until its flow ends, so the two flows are collected in
                // separate child coroutines to run side by side.
                launch {
                    viewModel.getAllData().collect {
                        showTimeCard(it.first)
                        showNotifyCard(it.second)
                    }
                }
                launch {
                    // A true value hides the button and logs the grant event. Every true emission
                    // logs the event again, including after each restart.
                    viewModel.permissionState.collect { show ->
                        binding.button.visibility = if (show) View.GONE else View.VISIBLE
                        if (show) {
                            Analytics.getInstance().logEvent("usage_grant_permission")
                        }
                    }
                }
            }
        }
        binding.button.setOnClickListener { v: View -> openUsageSettings(this, v) }
    }

    /**
     * Styles barChart2, which updateHourData fills with the hourly time-usage entries.
     */
    private fun setupHourChart() {
        // no description text
        binding.barChart2.description.isEnabled = false
        binding.barChart2.setScaleEnabled(false)

        // if more than 25 entries are displayed in the chart, no values will be
        // drawn
        binding.barChart2.setMaxVisibleValueCount(25)

        // scaling can now only be done on x- and y-axis separately
        binding.barChart2.setPinchZoom(false)
        binding.barChart2.setDrawBarShadow(false)
        binding.barChart2.setDrawGridBackground(false)

        val xAxis: XAxis = binding.barChart2.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)

        val valueFormatter = DateAxisFormatter()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // Granularity 1 keeps the label interval from dropping below one x unit, and labelCount
        // asks for six labels.
        xAxis.granularity = 1f
        xAxis.labelCount = 6
        xAxis.valueFormatter = valueFormatter

        val leftAxis = binding.barChart2.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)

        val rightAxis: YAxis = binding.barChart2.axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        // The 800 ms rise animation is started here during setup, before any data has been set.
        binding.barChart2.animateY(800)

        // setting the custom Mark on the chart
        val mv = UsageMarkView(this, 2, R.layout.usage_marker_view)

        mv.setChartView(binding.barChart2)
        binding.barChart2.marker = mv
        val l: Legend = binding.barChart2.legend
        l.isEnabled = false
        binding.barChart2.setBackgroundColor(resources.getColor(R.color.usage_chart_background))
    }

    /**
     * Styles barChart like setupHourChart, except that both y-axes hide their labels and no
     * granularity or label count is set.
     */
    private fun setupDayChart() {
        // no description text
        binding.barChart.description.isEnabled = false
        binding.barChart.setScaleEnabled(false)

        // if more than 25 entries are displayed in the chart, no values will be
        // drawn
        binding.barChart.setMaxVisibleValueCount(25)

        // scaling can now only be done on x- and y-axis separately
        binding.barChart.setPinchZoom(false)
        binding.barChart.setDrawBarShadow(false)
        binding.barChart.setDrawGridBackground(false)

        val xAxis: XAxis = binding.barChart.xAxis
        val valueFormatter = DateAxisFormatter()
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
        xAxis.valueFormatter = valueFormatter

        val leftAxis = binding.barChart.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(false)

        val rightAxis: YAxis = binding.barChart.axisRight
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawLabels(false)

        binding.barChart.animateY(800)

        // setting the custom Mark on the chart
        val mv = UsageMarkView(this, 1, R.layout.usage_marker_view)

        mv.setChartView(binding.barChart) // For bounds control
        binding.barChart.marker = mv // Set the marker to the chart

        val l: Legend = binding.barChart.legend
        l.isEnabled = false
        binding.barChart.setBackgroundColor(resources.getColor(R.color.usage_chart_background))
    }

    /**
     * Left empty, so this screen takes no action from this hook.
     */
    override fun onHomeKeyPressed() {

    }

    /**
     * A null or empty hour list shows footerText in place of footerLayout. The chart is still
     * updated with an empty list, which clears any earlier bars.
     */
    override fun showTimeCard(timeCard: TimeUsageResult) {
        if (timeCard.hourUsages.isNullOrEmpty()) {
            binding.footerLayout.visibility = View.INVISIBLE
            binding.footerText.visibility = View.VISIBLE
        } else {
            binding.footerLayout.visibility = View.VISIBLE
            binding.footerText.visibility = View.GONE
        }
        updateHourData(timeCard.hourUsages ?: listOf())
        // labelText shows the total usage time and dateText shows the largest single-hour usage.
        // Both values are also logged as strings.
        binding.labelText.text = TimeFormatter.formatDuration(timeCard.totalTimeMs)
        binding.dateText.text = getString(
            R.string.usage_peak_time_hour,
            TimeFormatter.formatDuration(timeCard.maxHourlyUsageMs)
        )
        Analytics.getInstance().logValue("usage_total_time", timeCard.totalTimeMs.toString() + "")
        Analytics.getInstance().logValue("usage_total_hour_time", timeCard.maxHourlyUsageMs.toString() + "")
    }

    /**
     * A total of zero or less shows summaryText in place of the chart layout. The day chart and
     * the app list are still refreshed, and null lists become empty.
     */
    override fun showNotifyCard(notifyCard: NotifyUsageResult) {
        if (notifyCard.totalNotificationCount <= 0) {
            binding.chartLayout.visibility = View.INVISIBLE
            binding.summaryText.visibility = View.VISIBLE
        } else {
            binding.chartLayout.visibility = View.VISIBLE
            binding.summaryText.visibility = View.GONE
        }
        updateDayData(notifyCard.dayUsages ?: listOf())
        adapter.setData(
            notifyCard.countSum,
            notifyCard.appNotificationCounts ?: listOf()
        )
        // From 24 up, the days format is used with integer division. For example, 50 notifications
        // gives "50" and "2", while 23 uses the plain count format.
        if (notifyCard.totalNotificationCount >= 24) {
            binding.countText.text = getString(
                R.string.usage_notify_count_days,
                notifyCard.totalNotificationCount.toString(),
                (notifyCard.totalNotificationCount / 24).toString()
            )
        } else {
            binding.countText.text = getString(
                R.string.usage_notify_count,
                notifyCard.totalNotificationCount.toString()
            )
        }
        // The peak range spans the peak hour to the next one; for maxHourOfDay 9 it is
        // formatHour(9) - formatHour(10), and for 23 the end value passed is 24.
        binding.valueText.text = getString(
            R.string.usage_peak_notify_hour,
            notifyCard.maxHourlyNotificationCount.toString(),
            (TimeFormatter.formatHour(notifyCard.maxHourOfDay) + " - "
                    + TimeFormatter.formatHour(notifyCard.maxHourOfDay + 1))
        )
        Analytics.getInstance().logValue(
            "usage_total_notify_count", notifyCard.totalNotificationCount.toString() + ""
        )
        Analytics.getInstance().logValue(
            "usage_total_notify_hour_count",
            notifyCard.maxHourlyNotificationCount.toString() + ""
        )
    }

    /**
     * On the first call this builds a single BarDataSet wrapped in BarData. Later calls reuse data
     * set 0 and only swap its entries, so the colour and value settings are kept.
     */
    private fun updateHourData(dayUsages: List<BarEntry>) {
        if ((binding.barChart2.data != null) &&
            (binding.barChart2.data.dataSetCount > 0)
        ) {
            // The cast holds because only the else branch below creates data for this chart,
            // always as a BarDataSet.
            val set1 = binding.barChart2.data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(dayUsages)
            // The data object recomputes its value ranges first, then the chart recomputes its
            // axes from them. Both calls are needed after setValues.
            binding.barChart2.data.notifyDataChanged()
            binding.barChart2.notifyDataSetChanged()
            // The no-data text is set only on updates, after data already exists.
            binding.barChart2.setNoDataText(getString(R.string.usage_chart_no_data))
        } else {
            val set1: BarDataSet
            set1 = BarDataSet(dayUsages, "Data Set")
            set1.setColor(ContextCompat.getColor(this, R.color.usage_chart_bar))
            set1.setDrawValues(false)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data: BarData
            data = BarData(dataSets)
            binding.barChart2.data = data
            // setFitBars pads the x-axis by half a bar width at each end so the outer bars are not
            // cut off.
            binding.barChart2.setFitBars(true)
        }
    }

    /**
     * Works like updateHourData but for barChart and the per-day notification entries.
     */
    private fun updateDayData(dayUsages: List<BarEntry>) {
        if ((binding.barChart.data != null) &&
            (binding.barChart.data.dataSetCount > 0)
        ) {
            val set1 = binding.barChart.data.getDataSetByIndex(0) as BarDataSet
            set1.setValues(dayUsages)
            binding.barChart.data.notifyDataChanged()
            binding.barChart.notifyDataSetChanged()
            binding.barChart.setNoDataText(getString(R.string.usage_chart_no_data))
        } else {
            val set1: BarDataSet
            set1 = BarDataSet(dayUsages, "Data Set")
            set1.setColor(ContextCompat.getColor(this, R.color.usage_chart_bar))
            set1.setDrawValues(false)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data: BarData
            data = BarData(dataSets)
            binding.barChart.data = data
            binding.barChart.setFitBars(true)
            // Unlike updateHourData, the first-call branch here also calls invalidate() to request
            // a redraw.
            binding.barChart.invalidate()
        }
    }
}
