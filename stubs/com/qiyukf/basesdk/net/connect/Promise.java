// Stand-in for the customer-service SDK's network class Promise (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The outcome of a connect, send or close, completed on the scheduler and awaited by the caller. */
public final class Promise {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Throwable cause;

    /** The channel is the one the operation runs on; this stand-in does not need it. */
    public Promise(Channel channel) {
    }

    public void setSuccess() {
        this.done.countDown();
    }

    public void setFailure(Throwable cause) {
        this.cause = cause;
        this.done.countDown();
    }

    /** Waits up to `millis` ms; true when the operation finished and succeeded. */
    public boolean await(long millis) throws InterruptedException {
        return this.done.await(millis, TimeUnit.MILLISECONDS) && this.cause == null;
    }

    public Throwable cause() {
        return this.cause;
    }
}
