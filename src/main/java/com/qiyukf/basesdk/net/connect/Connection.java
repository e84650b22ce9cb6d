/*
 * Runs one socket connection as a doubly linked chain of handler nodes held between a fixed head
 * and tail, with the work handed to a single Scheduler. send and connect return a Promise at once
 * and do the work later on the executor. A connect that does not finish at once keeps its promise
 * in pendingCallback and arms a ConnectTimeout. flush then finishes the connect, resolves that
 * promise, turns on read interest and clears both. Inbound events (read, writable, flushed) go to
 * the first inbound node after the head, and nodes added by addNode sit just before the tail.
 */
package com.qiyukf.basesdk.net.connect;

import android.os.SystemClock;
import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.pipeline.InboundHandler;
import com.qiyukf.basesdk.net.socket.pipeline.OutboundHandler;
import com.qiyukf.basesdk.net.socket.pipeline.Request;
import com.qiyukf.basesdk.net.socket.pipeline.Scheduler;
import com.qiyukf.basesdk.net.socket.util.ExecutorUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public final class Connection {
    private Channel channel;
    private HeadHandler head;
    private Scheduler executor;
    /**
     * Deadline for a pending connect; connect replaces it, and flush and fireFlushed cancel and
     * clear it.
     */
    private Timeout timeout;
    /**
     * Promise of a connect still in progress; while it is non-null, connect refuses a second
     * attempt.
     */
    private Promise pendingCallback;
    private TailHandler tail;

    public Connection(Channel channel, Scheduler executor) {
        this.channel = channel;
        this.executor = executor;
        this.head = new HeadHandler(this);
        this.tail = new TailHandler(this);
        // Head and tail are linked straight to each other, so every node added later is spliced
        // between two existing nodes.
        this.head.next = this.tail;
        this.tail.prev = this.head;
    }

    final void failPending(Throwable cause) {
        // The field is cleared before the promise is resolved, so code woken by the promise sees
        // no connect pending.
        Promise callback = this.pendingCallback;
        this.pendingCallback = null;
        if (callback != null) {
            if (cause != null)
                callback.setFailure(cause);
            else
                callback.setSuccess();
        }
    }

    private void enableReadInterest() {
        try {
            SelectionKey key = this.channel.selectionKey();
            // A key that is no longer valid throws if its interest set is used, so it is skipped.
            if (!key.isValid())
                return;
            int ops = key.interestOps();
            // Only the read bit is added and other bits are kept; for example ops 8 (OP_CONNECT)
            // becomes 8 | 1 = 9.
            if ((ops & SelectionKey.OP_READ) == 0) {
                key.interestOps(ops | SelectionKey.OP_READ);
            }
        } catch (Exception ex) {
            // The error is reported to the handlers on the executor, and the channel is closed
            // straight away.
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    Connection.this.head.fireExceptionCaught(ex);
                }
            });
            this.channel.close();
        }
    }

    public final Channel getChannel() {
        return this.channel;
    }

    public final Promise send(Object arg) {
        Promise future = new Promise(this.channel);
        // The write starts from the tail, so SendTask hands it to the tail's outbound handler.
        ExecutorUtil.execute(this.executor, new SendTask(this.tail, arg, future));
        return future;
    }

    public final Promise connect(final String host, final int port,
                                 final SparseArray<Object> headers, final Action action, final long timeoutMillis) {
        final Promise future = new Promise(this.channel);
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The check runs inside the executor task, so a second connect made while one is
                // pending fails without touching the channel.
                if (pendingCallback != null) {
                    future.setFailure(new ConnectionException("Already in connection progress"));
                    return;
                }
                try {
                    channel.applyOptions(headers);
                    action.init(Connection.this);
                } catch (Throwable error) {
                    channel.close();
                    future.setFailure(error);
                    return;
                }
                InetSocketAddress address = new InetSocketAddress(host, port);
                // The connect goes to the outbound node nearest the tail.
                Node node = tail.prevOutboundNode();
                if (node != null) {
                    try {
                        // True means the socket connected at once, so reads are enabled and the
                        // future succeeds with no timeout.
                        if (((OutboundHandler) node.handler()).connect(address)) {
                            enableReadInterest();
                            future.setSuccess();
                        } else {
                            // connection still pending: remember the promise and arm the timeout
                            pendingCallback = future;
                            // Any earlier timeout is cancelled so only one is armed; the deadline
                            // is on the monotonic clock, for example 10000 + 5000 = 15000 ms.
                            if (timeout != null)
                                timeout.cancel();
                            timeout = new ConnectTimeout(Connection.this, SystemClock
                                    .elapsedRealtime() + timeoutMillis);
                            executor.schedule(timeout);
                        }
                    } catch (Exception ex) {
                        // A connect that throws fails only this future; pendingCallback stays
                        // unset, so a later connect can run.
                        future.setFailure(ex);
                    }
                }
            }
        });
        return future;
    }

    public final void addNode(Request request) {
        Node node = new ChannelNode(this, request);
        // The request keeps a link back to the node made for it.
        request.setNode(node);
        // insert the new node just before the tail
        node.next = this.tail;
        // With only head and tail, the chain becomes head, node, tail; later nodes go between the
        // last node and the tail, so the chain keeps insertion order.
        node.prev = this.tail.prev;
        this.tail.prev.next = node;
        this.tail.prev = node;
    }

    public final void fireExceptionCaught(Throwable cause) {
        this.head.fireExceptionCaught(cause);
    }

    final void fireRead(ByteBuffer arg) {
        // Inbound events start at the first inbound node after the head; if there is none, the
        // event is dropped.
        Node node = this.head.nextInboundNode();
        if (node != null) {
            ((InboundHandler) node.handler()).read(arg);
        }
    }

    public final void flush() {
        try {
            try {
                // Finishes the non-blocking connect; if the connect failed it throws, and the
                // catch fails the pending promise with that cause.
                this.channel.javaChannel().finishConnect();
                failPending(null);
                // Read interest is turned on only while the channel is still open.
                if (this.channel.javaChannel().isOpen())
                    enableReadInterest();
            } catch (Throwable th) {
                failPending(th);
            }
        } finally {
            // The timeout and pending promise are cleared whether the connect worked or not, so a
            // new connect can start afterwards.
            if (this.timeout != null) {
                this.timeout.cancel();
                this.timeout = null;
            }
            this.pendingCallback = null;
        }
    }

    public final void fireReady() {
        // Already on the event loop, the close runs at once; otherwise it is posted, so the
        // handler is always called on the executor thread.
        if (this.executor.inEventLoop()) {
            tail.outboundHandler().close(new Promise(channel));
        } else {
            ExecutorUtil.execute(this.executor, new Runnable() {
                @Override
                public final void run() {
                    tail.outboundHandler().close(new Promise(channel));
                }
            });
        }
    }

    public final Scheduler getExecutor() {
        return this.executor;
    }

    final void fireWritable() {
        Node node = this.head.nextInboundNode();
        if (node != null) {
            ((InboundHandler) node.handler()).onWritable();
        }
    }

    final void fireFlushed() {
        Node node = this.head.nextInboundNode();
        if (node != null) {
            ((InboundHandler) node.handler()).onFlushed();
        }
        // A flush event also cancels any armed timeout.
        if (this.timeout != null) {
            this.timeout.cancel();
            this.timeout = null;
        }
    }

    private final class SendTask implements Runnable {
        private Node node;
        private Promise promise;
        private Object message;

        public SendTask(Node node, Object message, Promise promise) {
            this.node = node;
            this.message = message;
            this.promise = promise;
        }

        @Override
        public final void run() {
            try {
                // On a closed channel the promise fails with the closed exception and nothing is
                // written.
                if (!Connection.this.channel.javaChannel().isOpen()) {
                    promise.setFailure(ExecutorUtil.closedException(Connection.this.channel));
                } else {
                    OutboundHandler handler = node.outboundHandler();
                    if (handler != null)
                        handler.write(message, promise);
                }
            } finally {
                // The references are dropped after the run, so the task no longer holds the
                // message or promise.
                this.node = null;
                this.message = null;
                this.promise = null;
            }
        }
    }
}
