/* Stand-in for the kotlinx.android.synthetic view accessors of layout user_activity_welcome (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.user_activity_welcome

import android.app.Activity
import android.widget.TextView
import android.view.View
import tv.newtv.videocall.R

val Activity.ad_container: View get() = findViewById(R.id.ad_container)
val Activity.tv_conunt: TextView get() = findViewById(R.id.tv_conunt)
