/*
 * Serves a fixed list of fragments to a ViewPager2: the page count is the list size, and each
 * position returns the fragment stored there.
 */
package tv.newtv.videocall.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of a ViewPager2, one given fragment each.
 */
class FragmentAdapter(fm: FragmentManager, lifecycle: Lifecycle, val fragments: List<Fragment>) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
