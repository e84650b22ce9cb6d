// Stand-in for the customer-service SDK's network class Action (no registry serves it).
package com.qiyukf.basesdk.net.connect;

/** Sets up a connection before it connects, e.g. adds its handlers with {@link Connection#addNode}. */
public interface Action {
    void init(Connection connection);
}
