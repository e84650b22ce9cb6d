/*
 * Drives Connection against real loopback sockets under Robolectric: an echo round trip, refused
 * and timed-out connects, and a failing setup action. Each Connection gets a fresh Channel and
 * Scheduler. The shared action installs a Request node that turns sent Strings into UTF-8 buffers
 * and queues every decoded read in echoed, which the tests poll. Each test takes a promise's await
 * result as its success flag and cause() as the failure.
 */
package com.qiyukf.basesdk.net.connect;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.pipeline.Request;
import com.qiyukf.basesdk.net.socket.pipeline.Scheduler;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Filled from the pipeline's read callback, so it holds what came back from the server.
     */
    private final BlockingQueue<String> echoed = new LinkedBlockingQueue<>();

    /** Encodes the Strings sent, decodes what is read. */
    private final Action action = c -> c.addNode(new Request() {
        @Override
        public void write(Object message, Promise promise) {
            super.write(ByteBuffer.wrap(((String) message).getBytes(UTF_8)), promise);
        }

        @Override
        public void read(ByteBuffer buffer) {
            echoed.add(UTF_8.decode(buffer).toString());
        }
    });

    private static ServerSocket listen(int backlog) throws Exception {
        // Port 0 asks the system for a free port; the backlog bounds the queue of connections not
        // yet accepted, which the timeout test relies on.
        return new ServerSocket(0, backlog, InetAddress.getByName("127.0.0.1"));
    }

    private static Connection connection() throws Exception {
        return new Connection(new Channel(), new Scheduler());
    }

    @Test
    public void talksToEchoServerThenFireReadyCloses() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        ServerSocket server = listen(50);
        // Echo server for one client: it records each chunk in received and writes it back, and it
        // stops when the client closes.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[256];
                for (int n; (n = in.read(buf)) > 0; s.getOutputStream().write(buf, 0, n))
                    received.add(new String(buf, 0, n, UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
        Connection connection = connection();
        SparseArray<Object> options = new SparseArray<>();
        // TCP_NODELAY is passed as an option so the test can check below that it reached the
        // underlying SocketChannel.
        options.put(Channel.TCP_NODELAY, true);
        // The arguments are host, port, options, setup action and a timeout of 5000; the promise
        // must succeed within 5 s.
        assertTrue(connection.connect("127.0.0.1", server.getLocalPort(), options, action, 5000).await(5000));
        SocketChannel socket = connection.getChannel().javaChannel();
        assertTrue(socket.getOption(StandardSocketOptions.TCP_NODELAY));

        assertTrue(connection.send("hello").await(5000));
        // received shows the bytes reached the server; echoed shows the reply passed through the
        // read node.
        assertEquals("hello", received.poll(5, TimeUnit.SECONDS));
        assertEquals("hello", echoed.poll(5, TimeUnit.SECONDS));

        // fireReady is expected to shut the connection, which the checks on the late send and the
        // socket confirm.
        connection.fireReady();
        // queued after the close: fails without reaching the socket
        Promise late = connection.send("late");
        assertFalse(late.await(5000));
        assertTrue(late.cause() instanceof ConnectionException);
        assertFalse(socket.isOpen());
        server.close();
    }

    @Test
    public void connectFailsOnClosedPortAndOnTimeout() throws Exception {
        ServerSocket closed = listen(1);
        // Closing at once leaves a port that nothing listens on, so the connect is refused with
        // ConnectException.
        closed.close();
        Promise refused = connection().connect("127.0.0.1", closed.getLocalPort(), null, action, 5000);
        assertFalse(refused.await(5000));
        assertTrue(refused.cause() instanceof ConnectException);

        // a listener that never accepts: fill its queue until a connect stays pending
        try (ServerSocket full = listen(1)) {
            // Each filler is a non-blocking connect; the loop opens one every 100 ms while
            // finishConnect reports completion, and stops at the first still pending, meaning the
            // backlog of 1 is full.
            for (SocketChannel filler = null; filler == null || filler.finishConnect(); Thread.sleep(100)) {
                filler = SocketChannel.open();
                filler.configureBlocking(false);
                filler.connect(full.getLocalSocketAddress());
            }
            // the deadline is on the fake clock, which stands still: its value must not count as a delay
            ShadowSystemClock.advanceBy(Duration.ofHours(1));
            Connection connection = connection();
            // A 300 timeout against the full listener must end in ConnectionException, not in a
            // refusal.
            Promise pending = connection.connect("127.0.0.1", full.getLocalPort(), null, action, 300);
            // a second connect while the first is pending fails at once and leaves it alone
            Promise again = connection.connect("127.0.0.1", full.getLocalPort(), null, action, 300);
            assertFalse(pending.await(5000));
            assertTrue(pending.cause() instanceof ConnectionException);
            assertFalse(again.await(5000));
            assertEquals("Already in connection progress", again.cause().getMessage());
            assertFalse(connection.getChannel().javaChannel().isOpen());
        }
    }

    @Test
    public void connectFailsWithTheActionsError() throws Exception {
        IllegalStateException error = new IllegalStateException("init");
        Connection connection = connection();
        // The action throws during connect; the promise must carry that very exception as its
        // cause, not a failure from the port-1 connect.
        Promise failed = connection.connect("127.0.0.1", 1, null, c -> { throw error; }, 5000);
        assertFalse(failed.await(5000));
        connection.send("after").await(5000); // runs once the connect task has ended
        assertEquals(error, failed.cause());
    }
}
