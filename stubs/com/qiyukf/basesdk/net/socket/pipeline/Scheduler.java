// Stand-in for the customer-service SDK's network class Scheduler (no registry serves it).
package com.qiyukf.basesdk.net.socket.pipeline;

import android.os.SystemClock;
import android.util.Log;

import com.qiyukf.basesdk.net.connect.Timeout;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The event loop: one thread selects the registered channels, runs the attachment (a Runnable) of
 * each ready key, then the queued tasks. Timeouts are queued when their deadline comes.
 */
public final class Scheduler {
    private final Selector selector;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Timer timer = new Timer(true);
    private final Thread thread = new Thread(this::loop, "Scheduler");

    public Scheduler() throws IOException {
        this.selector = Selector.open();
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public boolean inEventLoop() {
        return Thread.currentThread() == this.thread;
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
        this.selector.wakeup();
    }

    /** Call on the loop; `onReady` runs on the loop whenever the key is ready. */
    public SelectionKey register(SelectableChannel channel, int ops, Runnable onReady)
            throws ClosedChannelException {
        return channel.register(this.selector, ops, onReady);
    }

    /**
     * The deadline is in SystemClock.elapsedRealtime() time; it is turned into a delay now, as that
     * clock need not advance with real time (it does not under Robolectric).
     */
    public void schedule(final Timeout timeout) {
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                execute(timeout);
            }
        }, Math.max(0, timeout.deadline() - SystemClock.elapsedRealtime()));
    }

    private void loop() {
        for (;;) {
            try {
                this.selector.select();
                Iterator<SelectionKey> keys = this.selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    if (key.isValid())
                        ((Runnable) key.attachment()).run();
                }
                Runnable task;
                while ((task = this.tasks.poll()) != null)
                    task.run();
            } catch (Throwable th) {
                Log.w("Scheduler", "task failed", th);
            }
        }
    }
}
