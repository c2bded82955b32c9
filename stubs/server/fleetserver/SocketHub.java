// Stand-in for the fleet server, written from the app's calls: the raw TCP link (port 3000 in the
// app). The app sends "#004,<user>,<terminal>," once and "#002" as keep-alive, with no terminator,
// so tokens may arrive split or run together; each one is answered "#OK". Every change to an order
// pushes "#001" to every connected client.
package fleetserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SocketHub {
    private final ServerSocket server;
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private final StringBuffer received = new StringBuffer();
    private final ExecutorService pusher = Executors.newSingleThreadExecutor(r -> daemon(r, "fleetserver-push"));
    private volatile boolean running = true;

    SocketHub(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    int port() {
        return server.getLocalPort();
    }

    /** Everything the clients have sent so far, in the order it arrived. */
    String received() {
        return received.toString();
    }

    void start() {
        daemon(this::acceptLoop, "fleetserver-socket").start();
    }

    /** Called by the store after every order change; the push runs on its own thread. */
    void orderChanged() {
        if (running) {
            pusher.execute(() -> {
                for (Client c : clients) {
                    c.send("#001");
                }
            });
        }
    }

    void close() {
        running = false;
        pusher.shutdownNow();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Client c : clients) {
            c.close();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                daemon(c::readLoop, "fleetserver-client").start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Counts the #004 and #002 tokens in the text and keeps only a tail that may start a token. */
    static int takeTokens(StringBuilder pending) {
        int found = 0;
        int from = 0;
        while (true) {
            int at = pending.indexOf("#", from);
            if (at < 0) {
                pending.setLength(0);
                return found;
            }
            if (pending.length() - at < 4) {
                pending.delete(0, at);
                return found;
            }
            String token = pending.substring(at, at + 4);
            if (token.equals("#004") || token.equals("#002")) {
                found++;
                from = at + 4;
            } else {
                from = at + 1;
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private final class Client {
        private final Socket socket;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void readLoop() {
            StringBuilder pending = new StringBuilder();
            byte[] buffer = new byte[256];
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    String text = new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
                    received.append(text);
                    pending.append(text);
                    for (int i = takeTokens(pending); i > 0; i--) {
                        send("#OK");
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        synchronized void send(String token) {
            try {
                out.write(token.getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
