/* Stand-in for the kotlinx.android.synthetic view accessors of layout message_list_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.message_list_fragment_layout

import tv.newtv.videocall.base.view.EmptyView
import androidx.fragment.app.Fragment
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import tv.newtv.videocall.R

val Fragment.empty_view: EmptyView get() = requireView().findViewById(R.id.empty_view)
val Fragment.btn_back: FrameLayout get() = requireView().findViewById(R.id.btn_back)
val Fragment.message_list: RecyclerView get() = requireView().findViewById(R.id.message_list)
