/* Stand-in for the kotlinx.android.synthetic view accessors of layout personal_info_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.personal_info_fragment_layout

import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import androidx.fragment.app.Fragment
import android.widget.FrameLayout
import android.widget.TextView
import tv.newtv.videocall.R

val Fragment.image_avatar: CircleTextView get() = requireView().findViewById(R.id.image_avatar)
val Fragment.update_username: FrameLayout get() = requireView().findViewById(R.id.update_username)
val Fragment.btn_exit_account: TextView get() = requireView().findViewById(R.id.btn_exit_account)
val Fragment.back: FrameLayout get() = requireView().findViewById(R.id.back)
val Fragment.account_number: TextView get() = requireView().findViewById(R.id.account_number)
