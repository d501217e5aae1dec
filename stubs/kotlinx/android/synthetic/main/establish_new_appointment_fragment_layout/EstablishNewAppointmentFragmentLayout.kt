/* Stand-in for the kotlinx.android.synthetic view accessors of layout establish_new_appointment_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.establish_new_appointment_fragment_layout

import android.widget.EditText
import androidx.fragment.app.Fragment
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import tv.newtv.videocall.R

val Fragment.calendar_display: TextView get() = requireView().findViewById(R.id.calendar_display)
val Fragment.time_display: TextView get() = requireView().findViewById(R.id.time_display)
val Fragment.appoint_list: RecyclerView get() = requireView().findViewById(R.id.appoint_list)
val Fragment.topic_edit: EditText get() = requireView().findViewById(R.id.topic_edit)
val Fragment.container: LinearLayout get() = requireView().findViewById(R.id.container)
val Fragment.cancel: TextView get() = requireView().findViewById(R.id.cancel)
val Fragment.finish: TextView get() = requireView().findViewById(R.id.finish)
