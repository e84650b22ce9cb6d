// Stand-in for the customer-service SDK's network class ChannelNode (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import com.qiyukf.basesdk.net.socket.pipeline.Request;

/** The node holding a handler added with {@link Connection#addNode}. */
final class ChannelNode extends Node {
    private final Request request;

    ChannelNode(Connection connection, Request request) {
        super(connection);
        this.request = request;
    }

    @Override
    public Object handler() {
        return this.request;
    }
}
