/* Stand-in for the kotlinx.android.synthetic view accessors of layout update_user_name_fragment_layout (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.update_user_name_fragment_layout

import android.widget.EditText
import androidx.fragment.app.Fragment
import android.view.View
import tv.newtv.videocall.R

val Fragment.edit_user_name: EditText get() = requireView().findViewById(R.id.edit_user_name)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Fragment.container: View get() = requireView().findViewById(R.id.container)
