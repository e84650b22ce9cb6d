// Stand-in for the customer-service SDK's network class OutboundHandler (no registry serves it).
package com.qiyukf.basesdk.net.socket.pipeline;

import com.qiyukf.basesdk.net.connect.Promise;

import java.io.IOException;
import java.net.InetSocketAddress;

/** An outbound handler: operations travel from the tail towards the head. */
public interface OutboundHandler {
    /** True when connected at once; false while the connect is pending. */
    boolean connect(InetSocketAddress address) throws IOException;

    void write(Object message, Promise promise);

    void close(Promise promise);
}
