/* Stand-in for the kotlinx.android.synthetic view accessors of layout mine_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.mine_fragment_layout

import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import androidx.fragment.app.Fragment
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import tv.newtv.videocall.R

val Fragment.user: LinearLayout get() = requireView().findViewById(R.id.user)
val Fragment.settings: FrameLayout get() = requireView().findViewById(R.id.settings)
val Fragment.about: FrameLayout get() = requireView().findViewById(R.id.about)
val Fragment.muti_dialog: TextView get() = requireView().findViewById(R.id.muti_dialog)
val Fragment.user_avatar: CircleTextView get() = requireView().findViewById(R.id.user_avatar)
val Fragment.user_nick_name: TextView get() = requireView().findViewById(R.id.user_nick_name)
val Fragment.user_room_number: TextView get() = requireView().findViewById(R.id.user_room_number)
