package com.bribevex;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * For the tests: serves a copy of stubs/update-server on this machine, as python3 -m http.server
 * serves the stand-in, and counts the requests for each file.
 */
public final class TestUpdateServer implements AutoCloseable {

    /**
     * The served copy; tests may also place files here directly, such as a built jar under the
     * name the client downloads.
     */
    public final Path folder;
    /** Files whose body stops halfway, as when the connection drops. */
    public final Set<String> cut = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    /**
     * A count per requested name, created on first request; a concurrent map because the server's
     * handler and the test threads both touch it.
     */
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();

    public TestUpdateServer(int port) throws IOException {
        folder = Files.createTempDirectory("update-server");
        // Only the folder's direct entries are copied; Files.copy would turn a subfolder into an
        // empty folder, not copy its contents.
        try (Stream<Path> files = Files.list(Path.of("stubs", "update-server"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, folder.resolve(file.getFileName()));
            }
        }
        // Port 0 lets the system pick a free port, which url() then reports; a backlog of 0 leaves
        // the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A request for "/Cache.zip" counts and serves the name "Cache.zip".
            String name = exchange.getRequestURI().getPath().substring(1);
            requests.computeIfAbsent(name, key -> new AtomicInteger()).incrementAndGet();
            Path file = folder.resolve(name);
            if (Files.isRegularFile(file)) {
                // The file is read again on each request, so a put takes effect on the next
                // download.
                byte[] body = Files.readAllBytes(file);
                // The announced length is the whole file even when the body is cut, so the client
                // gets fewer bytes than the header promises.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // For a 1000-byte file in cut, only the first 500 bytes are written.
                    out.write(body, 0, cut.contains(name) ? body.length / 2 : body.length);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        // Reads the bound port, so it gives the system-chosen port when the server was created
        // with 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int requests(String name) {
        AtomicInteger count = requests.get(name);
        // A name that was never requested counts as 0.
        return count == null ? 0 : count.get();
    }

    public void put(String name, String content) throws IOException {
        // Creates or overwrites a file in the served copy only.
        Files.writeString(folder.resolve(name), content);
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
