// Stand-in for the customer-service SDK's network class ExecutorUtil (no registry serves it).
package com.qiyukf.basesdk.net.socket.util;

import com.qiyukf.basesdk.net.connect.Channel;
import com.qiyukf.basesdk.net.connect.ConnectionException;
import com.qiyukf.basesdk.net.socket.pipeline.Scheduler;

public final class ExecutorUtil {
    private ExecutorUtil() {
    }

    /** Runs the task at once when already on the loop, else queues it there. */
    public static void execute(Scheduler scheduler, Runnable task) {
        if (scheduler.inEventLoop())
            task.run();
        else
            scheduler.execute(task);
    }

    public static ConnectionException closedException(Channel channel) {
        return new ConnectionException("channel closed: " + channel.javaChannel());
    }
}
