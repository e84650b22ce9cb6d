// Stand-in for the customer-service SDK's network class Channel (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import android.util.SparseArray;

import java.io.IOException;
import java.net.StandardSocketOptions;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/** A non-blocking socket; its key is set when the head node registers it with the scheduler. */
public final class Channel {
    /** Option key for {@link #applyOptions}; the value is a Boolean. */
    public static final int TCP_NODELAY = 1;

    private final SocketChannel channel;
    SelectionKey key;

    public Channel() throws IOException {
        this.channel = SocketChannel.open();
        this.channel.configureBlocking(false);
    }

    public SocketChannel javaChannel() {
        return this.channel;
    }

    public SelectionKey selectionKey() {
        return this.key;
    }

    public void close() {
        try {
            this.channel.close();
        } catch (IOException ignored) {
        }
    }

    public void applyOptions(SparseArray<Object> options) throws IOException {
        if (options == null)
            return;
        for (int i = 0; i < options.size(); i++) {
            if (options.keyAt(i) == TCP_NODELAY)
                this.channel.setOption(StandardSocketOptions.TCP_NODELAY, (Boolean) options.valueAt(i));
        }
    }
}
