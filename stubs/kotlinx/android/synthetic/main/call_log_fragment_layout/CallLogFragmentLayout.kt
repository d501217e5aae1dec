/* Stand-in for the kotlinx.android.synthetic view accessors of layout call_log_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.call_log_fragment_layout

import tv.newtv.videocall.base.view.EmptyView
import androidx.fragment.app.Fragment
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import tv.newtv.videocall.R

val Fragment.emptyView: EmptyView get() = requireView().findViewById(R.id.emptyView)
val Fragment.contact_family: TextView get() = requireView().findViewById(R.id.contact_family)
val Fragment.muti_call: TextView get() = requireView().findViewById(R.id.muti_call)
val Fragment.appointment: TextView get() = requireView().findViewById(R.id.appointment)
val Fragment.muti_dialog: TextView get() = requireView().findViewById(R.id.muti_dialog)
val Fragment.message: TextView get() = requireView().findViewById(R.id.message)
val Fragment.call_log_content_container: FrameLayout get() = requireView().findViewById(R.id.call_log_content_container)
val Fragment.recycle_view: RecyclerView get() = requireView().findViewById(R.id.recycle_view)
val Fragment.btn_show_keyboard: TextView get() = requireView().findViewById(R.id.btn_show_keyboard)
