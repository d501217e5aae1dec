/*
 * Adds small helpers for views. They set up a RecyclerView with either a linear layout by default
 * or a grid, switch visibility only when it actually changes, clear a TextInputLayout's error once
 * the user edits the text, and show short Snackbars.
 */
package tv.newtv.videocall.base.extensions

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

/**
 * When no layout manager is passed, a new vertical LinearLayoutManager is built from the
 * RecyclerView's own context on each call.
 */
fun <VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> RecyclerView.init(adapter: A, layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)) {
        this.layoutManager = layoutManager
        this.adapter = adapter
}

/**
 * column is the grid's span count, for example 3 puts three items in each row.
 */
fun <VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> RecyclerView.init(adapter: A, column: Int) {
        this.layoutManager = GridLayoutManager(context, column)
        this.adapter = adapter
}

fun View.gone() {
        if (this.visibility != View.GONE) {
                this.visibility = View.GONE
        }
}

fun View.visible() {
        if (this.visibility != View.VISIBLE) {
                this.visibility = View.VISIBLE
        }
}

/**
 * false maps to GONE, not INVISIBLE, so a hidden view takes no layout space.
 */
fun View.visibility(visible: Boolean) {
        if (visible) {
                this.visible()
        } else {
                this.gone()
        }
}

fun EditText.addTextChangedListener(textInputLayout: TextInputLayout) {
        this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                        // Acts only while an error is showing. It enables the error, sets the text
                        // to empty, then disables it, which removes the error view after the next
                        // edit.
                        if (!TextUtils.isEmpty(textInputLayout.error)) {
                                textInputLayout.isErrorEnabled = true
                                textInputLayout.error = ""
                                textInputLayout.isErrorEnabled = false

                        }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

        })
}

fun View.snack(msg: String?) {
        // A null or empty message shows nothing, and the !! is reached only after isEmpty has
        // ruled out null.
        if (!TextUtils.isEmpty(msg)) {
                Snackbar.make(this, msg!!, Snackbar.LENGTH_SHORT).show()
        }
}

fun TextInputLayout.showError(msg: String) {
        // Error display is switched on before the text is set, so the message appears even if
        // errors were disabled earlier.
        this.isErrorEnabled = true
        this.error = msg
}
