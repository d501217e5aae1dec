/* Stand-in for the kotlinx.android.synthetic view accessors of layout edit_user_nick_name_fragment_login (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.edit_user_nick_name_fragment_login

import android.widget.EditText
import androidx.fragment.app.Fragment
import android.view.View
import tv.newtv.videocall.R

val Fragment.edit_nick_name: EditText get() = requireView().findViewById(R.id.edit_nick_name)
val Fragment.btn_submit: View get() = requireView().findViewById(R.id.btn_submit)
val Fragment.container: View get() = requireView().findViewById(R.id.container)
