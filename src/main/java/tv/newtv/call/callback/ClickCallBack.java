/*
 * Single-method callback that passes a LayoutEntity to its implementer when an item is clicked.
 */
package tv.newtv.call.callback;

import tv.newtv.call.bean.LayoutEntity;

public interface ClickCallBack {
    void onItemClick(LayoutEntity layoutEntity);
}
