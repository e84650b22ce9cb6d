// Stand-in for the customer-service SDK's network class HeadHandler (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import com.qiyukf.basesdk.net.socket.pipeline.OutboundHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * The first node: the outbound handler that does the socket work, and, as the attachment of the
 * channel's key, what the scheduler runs when the key is ready.
 */
final class HeadHandler extends Node implements OutboundHandler, Runnable {
    HeadHandler(Connection connection) {
        super(connection);
    }

    @Override
    public Object handler() {
        return this;
    }

    @Override
    public boolean connect(InetSocketAddress address) throws IOException {
        Channel channel = this.connection.getChannel();
        boolean connected = channel.javaChannel().connect(address);
        channel.key = this.connection.getExecutor().register(channel.javaChannel(),
                connected ? 0 : SelectionKey.OP_CONNECT, this);
        return connected;
    }

    /** Writes a ByteBuffer fully, then completes the promise and fires the flushed event. */
    @Override
    public void write(Object message, Promise promise) {
        ByteBuffer buffer = (ByteBuffer) message;
        try {
            while (buffer.hasRemaining())
                this.connection.getChannel().javaChannel().write(buffer);
        } catch (IOException ex) {
            promise.setFailure(ex);
            return;
        }
        promise.setSuccess();
        this.connection.fireFlushed();
    }

    @Override
    public void close(Promise promise) {
        this.connection.getChannel().close();
        promise.setSuccess();
    }

    /** The key is ready: a pending connect finishes, read bytes go inbound (end of stream closes). */
    @Override
    public void run() {
        Channel channel = this.connection.getChannel();
        SelectionKey key = channel.selectionKey();
        if (key.isConnectable()) {
            // a finished connect would keep OP_CONNECT ready for ever
            key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
            this.connection.flush();
        } else if (key.isReadable()) {
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            try {
                if (channel.javaChannel().read(buffer) < 0) {
                    channel.close();
                } else {
                    buffer.flip();
                    this.connection.fireRead(buffer);
                }
            } catch (IOException ex) {
                fireExceptionCaught(ex);
                channel.close();
            }
        } else if (key.isWritable()) {
            this.connection.fireWritable();
        }
    }
}
