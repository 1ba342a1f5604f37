/*
 * Replacement for the AppIron inspect server, which can't be had. POST /inspect with the form
 * AppIronExpress sends (package, version, cert, device): an app on the registered list gets
 * "0000" + a 16-character device id + a token; any other app gets "1001" + a message.
 * The registered list is "package version cert-sha256" lines (stubs/server/inspect-apps.txt).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class InspectServer extends LoopbackServer {

    private final Set<String> registered;

    public InspectServer(Set<String> registered) throws IOException {
        super("/inspect");
        this.registered = registered;
    }

    public static InspectServer fromFile(Path file) throws IOException {
        Set<String> apps = new HashSet<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                apps.add(line.trim().replaceAll("\\s+", " "));
            }
        }
        return new InspectServer(apps);
    }

    @Override
    protected String handle(String path, HttpExchange exchange) throws IOException {
        var app = form(new String(body(exchange), StandardCharsets.UTF_8));
        String key = (app.get("package") + " " + app.get("version") + " " + app.get("cert")).trim();
        if (!registered.contains(key)) {
            return "1001등록되지 않은 앱입니다: " + app.get("package") + " " + app.get("version");
        }
        String deviceId = sha256(String.valueOf(app.get("device"))).substring(0, 16);
        return "0000" + deviceId + UUID.randomUUID().toString().replace("-", "");
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
