// Stand-in for the customer-service SDK's network class Timeout (no registry serves it).
package com.qiyukf.basesdk.net.connect;

/** A task the scheduler runs on its loop at a deadline in SystemClock.elapsedRealtime() time. */
public abstract class Timeout implements Runnable {
    private final long deadline;
    boolean cancelled;

    Timeout(long deadline) {
        this.deadline = deadline;
    }

    public final long deadline() {
        return this.deadline;
    }

    public final void cancel() {
        this.cancelled = true;
    }
}
