// Stand-in for the customer-service SDK's network class ConnectionException (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import java.io.IOException;

public class ConnectionException extends IOException {
    public ConnectionException(String message) {
        super(message);
    }
}
