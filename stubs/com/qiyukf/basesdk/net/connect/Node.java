// Stand-in for the customer-service SDK's network class Node (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import com.qiyukf.basesdk.net.socket.pipeline.InboundHandler;
import com.qiyukf.basesdk.net.socket.pipeline.OutboundHandler;

/** A link of a Connection's pipeline; inbound handlers are {@link InboundHandler}s, outbound ones {@link OutboundHandler}s. */
public abstract class Node {
    final Connection connection;
    Node next;
    Node prev;

    Node(Connection connection) {
        this.connection = connection;
    }

    public abstract Object handler();

    /** The nearest node towards the head whose handler is outbound. */
    public final Node prevOutboundNode() {
        Node node = this.prev;
        while (node != null && !(node.handler() instanceof OutboundHandler))
            node = node.prev;
        return node;
    }

    /** The nearest node towards the tail whose handler is inbound. */
    public final Node nextInboundNode() {
        Node node = this.next;
        while (node != null && !(node.handler() instanceof InboundHandler))
            node = node.next;
        return node;
    }

    public final OutboundHandler outboundHandler() {
        Node node = prevOutboundNode();
        return node == null ? null : (OutboundHandler) node.handler();
    }

    /** Passes the exception to the next inbound handler; the walk always ends at the tail. */
    public final void fireExceptionCaught(Throwable cause) {
        ((InboundHandler) nextInboundNode().handler()).exceptionCaught(cause);
    }
}
