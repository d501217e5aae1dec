/* Stand-in for the kotlinx.android.synthetic view accessors of layout app_activity_main (the Kotlin Android Extensions
 * compiler plugin cannot run in kotlin-maven-plugin): the properties the code uses, found by id. */

package kotlinx.android.synthetic.main.app_activity_main

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import tv.newtv.videocall.R

val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.call_log: LinearLayout get() = findViewById(R.id.call_log)
val Activity.call_directory: LinearLayout get() = findViewById(R.id.call_directory)
val Activity.mine: LinearLayout get() = findViewById(R.id.mine)
val Activity.drawerLayout: LinearLayout get() = findViewById(R.id.drawerLayout)
val Activity.btn_bottom_delete: TextView get() = findViewById(R.id.btn_bottom_delete)
val Activity.bottomNavigationView: LinearLayout get() = findViewById(R.id.bottomNavigationView)
