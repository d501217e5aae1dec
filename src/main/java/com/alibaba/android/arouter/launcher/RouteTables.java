package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.template.IRouteGroup;

/**
 * ARouter finds its route tables by scanning the APK's dex files, which this host lacks, so the
 * tables are registered here after ARouter.init. ARouter's own interceptor service, which init
 * could not yet reach, is then looked up again.
 */
public final class RouteTables {
    private RouteTables() {
    }

    public static void register(IRouteGroup... groups) {
        for (IRouteGroup group : groups) {
            ARouter.getInstance().addRouteGroup(group);
        }
        _ARouter.afterInit();
    }
}
