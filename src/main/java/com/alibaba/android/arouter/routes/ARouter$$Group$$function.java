/*
 * Registers four activity routes of the function group in the map that ARouter passes to loadInto.
 * Each key is a /function path and each value is a RouteMeta naming the activity class;
 * RouteTables.register adds the group to ARouter and then runs _ARouter.afterInit.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import tv.newtv.videocall.function.ui.activity.AppointmentActivity;
import tv.newtv.videocall.function.ui.activity.MultiSelectActivity;
import tv.newtv.videocall.function.ui.activity.ScannerActivity;
import tv.newtv.videocall.function.ui.activity.ShellActivity;

/**
 * Route table of the function screens, written as ARouter's compiler would; App registers it.
 */
public class ARouter$$Group$$function implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the path's mixed case while the RouteMeta holds it lowercased. The group
    // argument "function" matches the key's first segment, and a repeated key replaces the earlier
    // entry.
    atlas.put("/function/AppointmentActivity", RouteMeta.build(RouteType.ACTIVITY, AppointmentActivity.class, "/function/appointmentactivity", "function", null, -1, -2147483648));
    atlas.put("/function/MultiSelectActivity", RouteMeta.build(RouteType.ACTIVITY, MultiSelectActivity.class, "/function/multiselectactivity", "function", null, -1, -2147483648));
    atlas.put("/function/ScannerActivity", RouteMeta.build(RouteType.ACTIVITY, ScannerActivity.class, "/function/scanneractivity", "function", null, -1, -2147483648));
    atlas.put("/function/ShellActivity", RouteMeta.build(RouteType.ACTIVITY, ShellActivity.class, "/function/shellactivity", "function", null, -1, -2147483648));
  }
}
