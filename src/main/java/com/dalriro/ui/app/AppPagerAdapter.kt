package com.dalriro.ui.app

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalriro.kt.ui.app.BaseAppFragment
import com.dalriro.kt.ui.app.SecondTypeAppFragment
import com.dalriro.kt.ui.app.ThirdTypeAppFragment
import com.dalriro.kt.ui.app.UserAppFragment
import com.dalriro.notifyblocker.R

/**
 * The pages of the app list: one tab per list, each titled by its tab.
 */
class AppPagerAdapter(fm: FragmentManager, private val tabs: MutableList<Tab>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val tab = tabs[position]
        // Each tab builds its fragment at most once and reuses it afterwards.
        return tab.fragment ?: tab.create().also { tab.fragment = it }
    }

    /**
     * A page restored by the fragment manager is not built through getItem, so the tab takes
     * whichever fragment the page really shows.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // The size check keeps a position from indexing past a tab list that has shrunk.
        if (fragment is BaseAppFragment && position < tabs.size) {
            tabs[position].fragment = fragment
        }
        return fragment
    }

    override fun getCount(): Int = tabs.size

    /**
     * Positions run from 0 to tabs.size - 1; anything outside that throws here and in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence = tabs[position].title

    class Tab(var title: CharSequence, val create: () -> BaseAppFragment) {
        var fragment: BaseAppFragment? = null

        companion object {
            /**
             * User apps, system apps and all apps, in this order.
             */
            fun list(context: Context): List<Tab> = listOf(
                Tab(context.getString(R.string.ac)) { UserAppFragment() },
                Tab(context.getString(R.string.ad)) { SecondTypeAppFragment() },
                Tab(context.getString(R.string.ab)) { ThirdTypeAppFragment() }
            )
        }
    }
}
