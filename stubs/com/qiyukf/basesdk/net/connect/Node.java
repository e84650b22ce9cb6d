// Stand-in for the customer-service SDK's network class Node (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import com.qiyukf.basesdk.net.socket.pipeline.Handler;
import com.qiyukf.basesdk.net.socket.pipeline.Handler2;

/** A link of a Connection's pipeline; inbound handlers are {@link Handler}s, outbound ones {@link Handler2}s. */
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
        while (node != null && !(node.handler() instanceof Handler2))
            node = node.prev;
        return node;
    }

    /** The nearest node towards the tail whose handler is inbound. */
    public final Node nextInboundNode() {
        Node node = this.next;
        while (node != null && !(node.handler() instanceof Handler))
            node = node.next;
        return node;
    }

    public final Handler2 outboundHandler() {
        Node node = prevOutboundNode();
        return node == null ? null : (Handler2) node.handler();
    }

    /** Passes the exception to the next inbound handler; the walk always ends at the tail. */
    public final void fireExceptionCaught(Throwable cause) {
        ((Handler) nextInboundNode().handler()).exceptionCaught(cause);
    }
}
