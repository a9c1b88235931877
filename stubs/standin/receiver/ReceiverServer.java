// Stands in for the analytics SDK's data receiver (event batches, record logs, attribution,
// settings). It listens on the loopback address, keeps each request's path and body, and accepts
// everything with {"status":0}; setRejecting(true) makes it answer HTTP 500 instead. The attribution
// and settings answers ({"status":0,"data":...}) are the ones a test sets with setAnswer.
package standin.receiver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiverServer {

    /** One request as received. */
    public static final class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile boolean rejecting;

    public ReceiverServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (requests) {
                requests.add(new Request(exchange.getRequestURI().getPath(), body));
                requests.notifyAll();
            }
            int code = rejecting ? 500 : 200;
            String text = rejecting ? "{\"status\":500}" : "{\"status\":0}";
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                if (!rejecting && exchange.getRequestURI().getPath().endsWith(answer.getKey())) {
                    text = answer.getValue();
                }
            }
            byte[] answer = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** The base URL the SDK is given: http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** Requests on paths ending with pathEnd are answered with json from now on. */
    public void setAnswer(String pathEnd, String json) {
        answers.put(pathEnd, json);
    }

    public void setRejecting(boolean rejecting) {
        this.rejecting = rejecting;
    }

    /** The requests received on paths ending with pathEnd, in order. */
    public List<Request> getRequests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.endsWith(pathEnd)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Waits at most timeoutMillis for a request on a path ending with pathEnd whose body holds text. */
    public Request await(String pathEnd, String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Request request : requests) {
                    if (request.path.endsWith(pathEnd) && request.body.contains(text)) {
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                requests.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }
}
