/*
 * One page of results: page counters and totals plus items, which may include nulls.
 */
package tv.newtv.videocall.base.model

import java.util.ArrayList

data class ListPaged<T>(
        var curPage:Int,
        var pageCount:Int,
        var size:Int,
        var total:Int,
        var datas:ArrayList<T?>
)
