// Stand-in for the customer-service SDK's network class TailHandler (no registry serves it).
package com.qiyukf.basesdk.net.connect;

import android.util.Log;

import com.qiyukf.basesdk.net.socket.pipeline.InboundHandler;

import java.nio.ByteBuffer;

/** The last node: inbound events no handler took end here and are dropped; exceptions are logged. */
final class TailHandler extends Node implements InboundHandler {
    TailHandler(Connection connection) {
        super(connection);
    }

    @Override
    public Object handler() {
        return this;
    }

    @Override
    public void read(ByteBuffer buffer) {
    }

    @Override
    public void onWritable() {
    }

    @Override
    public void onFlushed() {
    }

    @Override
    public void exceptionCaught(Throwable cause) {
        Log.w("Connection", "exception reached the tail", cause);
    }
}
