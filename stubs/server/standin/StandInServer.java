/*
 * STAND-IN for the app maker's servers, which cannot be had here: one small HTTP server on
 * 127.0.0.1 that
 *  - answers the ad configuration request (any path outside /audio/) with the Ad JSON file that
 *    it is given, as it stands (the file's id fields are Base64-encoded, as
 *    SplashActivity.decryptAd expects);
 *  - serves the files of the audio folder that it is given under /audio/ (R.string.url_audio).
 * The app reaches the configuration request through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), as a device follows its proxy setting.
 *
 * Usage: java stubs/server/standin/StandInServer.java PORT AD_JSON AUDIO_DIR
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInServer {

    private final HttpServer server;
    private final Path adJson;
    private final Path audioDir;
    private volatile Headers lastConfigHeaders;

    public StandInServer(int port, Path adJson, Path audioDir) throws IOException {
        this.adJson = adJson;
        this.audioDir = audioDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/audio/", this::serveAudio);
        server.createContext("/", this::serveConfiguration);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The headers of the last configuration request. */
    public Headers lastConfigHeaders() {
        return lastConfigHeaders;
    }

    private void serveConfiguration(HttpExchange exchange) throws IOException {
        log(exchange);
        lastConfigHeaders = exchange.getRequestHeaders();
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, Files.readAllBytes(adJson));
    }

    private void serveAudio(HttpExchange exchange) throws IOException {
        log(exchange);
        String name = exchange.getRequestURI().getPath().substring("/audio/".length());
        Path file = audioDir.resolve(name).normalize();
        if (!file.startsWith(audioDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        send(exchange, 200, Files.readAllBytes(file));
    }

    private static void log(HttpExchange exchange) {
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: StandInServer PORT AD_JSON AUDIO_DIR");
            System.exit(2);
        }
        new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2])).start();
        System.out.println("stand-in server on 127.0.0.1:" + args[0]);
    }
}
