package tv.newtv.videocall.function.ui.fragment

import tv.newtv.videocall.function.ui.adapter.LocalContactListAdapter

/**
 * A singleton function object that builds a new `LocalContactListAdapter` on each call.
 */
object LocalContactListAdapterFactory : () -> LocalContactListAdapter {
    override fun invoke(): LocalContactListAdapter {
        return LocalContactListAdapter()
    }
}
