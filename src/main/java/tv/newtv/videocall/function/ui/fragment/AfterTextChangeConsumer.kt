/*
 * Reacts to every edit of the fragment's search box. The right-hand icon is shown only while there
 * is text. Empty text restores the default layout: a hint when contact permission is missing,
 * otherwise the list with the no-permission container hidden. Any text starts a contact search,
 * and the search's error callback switches the empty view to its no-data state.
 */
package tv.newtv.videocall.function.ui.fragment

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.functions.Consumer
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.function.R

/**
 * 输入框更改监听
 */
class AfterTextChangeConsumer(private val fragment: AddContactFragment) : Consumer<TextViewAfterTextChangeEvent> {

    override fun accept(textChangeEvent: TextViewAfterTextChangeEvent?) {
        val content = textChangeEvent?.editable().toString()

        if (TextUtils.isEmpty(content)) {
            // `fragment.view!!` throws if the fragment has no view, so events must only arrive
            // while its view exists.
            fragment.view!!.findViewById<ImageView>(R.id.add_contact_search_right_icon).gone()
        } else {
            fragment.view!!.findViewById<ImageView>(R.id.add_contact_search_right_icon).visible()
        }


        if (TextUtils.isEmpty(content)) {
            if (!fragment.permissionsGranted) {
                fragment.view!!.findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.HINT)
            } else {
                // Until the fragment has data, the empty view keeps whatever state it already had.
                if (fragment.hasGotData) {
                    fragment.view!!.findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.DISMISS)
                }
                fragment.view!!.findViewById<LinearLayout>(R.id.no_permission_item_container).gone()
                fragment.view!!.findViewById<RecyclerView>(R.id.add_contact_recycler_view).visible()
            }
        } else {
            fragment.addContactViewModel.searchContact(content) { _, _, _ ->
                fragment.view!!.findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.NO_DATA)
            }
        }
    }
}
