/*
 * Registers the login and guide banner activities under /user paths in ARouter's route map, keyed
 * by the mixed-case paths exactly as written.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import tv.newtv.videocall.user.ui.activity.GuideBannerActivity;
import tv.newtv.videocall.user.ui.activity.LoginActivity;

/**
 * Route table of the user screens, written as ARouter's compiler would; App registers it.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The fourth argument names the group and matches the key's first path segment, "user".
    atlas.put("/user/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/loginactivity", "user", null, -1, -2147483648));
    atlas.put("/user/GuideBannerActivity", RouteMeta.build(RouteType.ACTIVITY, GuideBannerActivity.class, "/user/guidebanneractivity", "user", null, -1, -2147483648));
  }
}
