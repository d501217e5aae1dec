/*
 * Callback with no arguments; the implementer reacts inside onFloat.
 */
package tv.newtv.call.callback;

public interface FloatCallBack {

    void onFloat();
}
