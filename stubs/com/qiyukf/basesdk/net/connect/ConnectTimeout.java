// Stand-in for the customer-service SDK's network class ConnectTimeout (no registry serves it).
package com.qiyukf.basesdk.net.connect;

/** Closes the channel and fails a connect still pending at the deadline; a finished connect cancels it. */
final class ConnectTimeout extends Timeout {
    private final Connection connection;

    ConnectTimeout(Connection connection, long deadline) {
        super(deadline);
        this.connection = connection;
    }

    @Override
    public void run() {
        if (!this.cancelled) {
            // closed first, so whoever learns of the failure finds the channel closed
            this.connection.getChannel().close();
            this.connection.failPending(new ConnectionException("connect timeout"));
        }
    }
}
