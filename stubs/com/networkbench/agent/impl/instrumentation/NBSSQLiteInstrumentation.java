/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: runs the statement unchanged. */
package com.networkbench.agent.impl.instrumentation;

import android.database.sqlite.SQLiteDatabase;

public final class NBSSQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }
}
