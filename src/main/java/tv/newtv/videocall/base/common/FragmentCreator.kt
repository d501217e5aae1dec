/*
 * Supplies a new Fragment each time create is called.
 */
package tv.newtv.videocall.base.common

import androidx.fragment.app.Fragment

interface FragmentCreator {
    fun create(): Fragment
}
