/*
 * Single-method interface through which an implementer supplies a list of LayoutEntity items when
 * asked.
 */
package tv.newtv.call.callback;

import java.util.List;

import tv.newtv.call.bean.LayoutEntity;

public interface ListCallBack {

    List<LayoutEntity> getList();

}
