/*
 * Shows a horizontal strip of selected contacts: the view inflates its layout, installs a
 * MutiSelectListAdaptor and forwards the adapter's item clicks to a listener given through
 * setClickListener. Callers fill the strip from a contact list with initMutiList and toggle single
 * contacts with updateMutiList. They read the current selection back with getSelectList.
 */
package tv.newtv.videocall.function.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.function.ui.adapter.MutiSelectListAdaptor

class MutiCallSelectView : FrameLayout {

    private var recyclerView: RecyclerView? = null

    private var mOnClickListener: OnClickListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    fun setClickListener(clickListener: OnClickListener) {
        mOnClickListener = clickListener
    }

    /**
     * Both constructors call this, so the adapter is installed before any public list method runs;
     * those methods cast the adapter and rely on it being there.
     */
    private fun init() {
        View.inflate(context, R.layout.muti_select_view_layout, this)
        initView()
    }

    fun getSelectList():ArrayList<UserDirectory.UserContact>{
        return (recyclerView?.adapter as MutiSelectListAdaptor).getDataList()
    }

    fun clearMutiList(){
        (recyclerView?.adapter as MutiSelectListAdaptor).clear()
    }

    fun initMutiList(dataList: ArrayList<UserDirectory.UserContact>) {
        // Only contacts with isChecked set are appended to whatever the adapter already holds; an
        // empty input returns early.
        if (dataList.isEmpty()){
            return
        }
        val adaptor = recyclerView?.adapter
        (adaptor as MutiSelectListAdaptor).addAll(ArrayList<UserDirectory.UserContact>().apply {
            for (contact in dataList) {
                if (contact.isChecked) {
                    add(contact)
                }
            }
        })
    }

    fun updateMutiList(itemData: UserDirectory.UserContact) {
        val adaptor = recyclerView?.adapter as MutiSelectListAdaptor
        // Acts as a toggle: a contact already shown is removed, and any other contact is appended
        // and scrolled into view.
        if (adaptor.getDataList().contains(itemData)) {
            adaptor.remove(itemData)
        } else {
            adaptor.add(itemData)
            // The scroll is posted so it runs after the add is handled, and it targets the new
            // last index, e.g. 3 for a list that now holds 4.
            post { recyclerView?.scrollToPosition(adaptor.getDataList().size - 1) }
        }
    }

    private fun initView() {

        recyclerView = findViewById(R.id.muti_select_recycler_view)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recyclerView?.layoutManager = linearLayoutManager

        val adaptor = MutiSelectListAdaptor()

        adaptor.setOnItemClickListener(object :MutiSelectListAdaptor.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int, itemData: UserDirectory.UserContact) {
                // Clicks are passed on only if a listener has been set; otherwise they are
                // dropped.
                mOnClickListener?.onItemClick(v, position, itemData)
            }
        })

        recyclerView?.adapter = adaptor
    }

    interface OnClickListener {
        fun onItemClick(v: View?, position: Int, itemData: UserDirectory.UserContact)
    }
}
