// Stand-in for the customer-service SDK's network class Request (no registry serves it).
package com.qiyukf.basesdk.net.socket.pipeline;

import com.qiyukf.basesdk.net.connect.Node;
import com.qiyukf.basesdk.net.connect.Promise;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A handler added to a Connection's pipeline. Every method passes the call on (outbound ones
 * towards the head, inbound ones towards the tail), so a subclass overrides only what it needs.
 */
public abstract class Request implements InboundHandler, OutboundHandler {
    private Node node;

    public final void setNode(Node node) {
        this.node = node;
    }

    @Override
    public boolean connect(InetSocketAddress address) throws IOException {
        return this.node.outboundHandler().connect(address);
    }

    @Override
    public void write(Object message, Promise promise) {
        this.node.outboundHandler().write(message, promise);
    }

    @Override
    public void close(Promise promise) {
        this.node.outboundHandler().close(promise);
    }

    @Override
    public void read(ByteBuffer buffer) {
        inbound().read(buffer);
    }

    @Override
    public void onWritable() {
        inbound().onWritable();
    }

    @Override
    public void onFlushed() {
        inbound().onFlushed();
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        this.node.fireExceptionCaught(cause);
    }

    private InboundHandler inbound() {
        return (InboundHandler) this.node.nextInboundNode().handler();
    }
}
