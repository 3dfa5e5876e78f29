/*
 * Runs as a task that hands a stored context to one of two manager calls chosen by report type,
 * and logs any other type.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class g implements Runnable {
    final a c;
    Context b;
    int a_4;

    public g(a manager, Context context, int reportType) {
        this.c = manager;
        this.b = context;
        this.a_4 = reportType;
    }

    @Override
    public void run() {
        // the type chooses which report the manager sends
        switch (a_4) {
            case 1:
                a.access$7300(c, b, null);
                return;
            case 2:
                a.access$7400(c, b, -1L);
                return;
            // Values other than 1 and 2 send nothing and only write a log line.
            default:
                com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
                return;
        }
    }
}
