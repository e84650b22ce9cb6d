// Stand-in for the customer-service SDK's network class InboundHandler (no registry serves it).
package com.qiyukf.basesdk.net.socket.pipeline;

import java.nio.ByteBuffer;

/** An inbound handler: events travel from the head towards the tail. */
public interface InboundHandler {
    void read(ByteBuffer buffer);

    void onWritable();

    void onFlushed();

    void exceptionCaught(Throwable cause);
}
