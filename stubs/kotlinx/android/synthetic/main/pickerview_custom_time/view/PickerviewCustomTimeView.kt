/* Stand-in for the kotlinx.android.synthetic view accessors of layout pickerview_custom_time (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.pickerview_custom_time.view

import android.view.View
import tv.newtv.videocall.R

val View.top_bar_container: View get() = findViewById(R.id.top_bar_container)
val View.tv_finish: View get() = findViewById(R.id.tv_finish)
