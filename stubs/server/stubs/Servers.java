/*
 * Starts the server replacements of stubs/server on loopback and points MM119T's address
 * settings at them: mm119t.inspect (AppIron inspect server), mm119t.server (119 reporting
 * server), mm119t.sgis (reverse geocoder).
 */
package stubs;

import java.io.IOException;
import java.nio.file.Path;

public final class Servers {

    public static InspectServer inspect;
    public static ReportServer report;
    public static GeocoderServer geocoder;

    private Servers() {
    }

    public static synchronized void start() throws IOException {
        if (report != null) {
            return;
        }
        inspect = InspectServer.fromFile(Path.of("stubs/server/inspect-apps.txt"));
        report = new ReportServer();
        geocoder = new GeocoderServer(Path.of("stubs/server/places.tsv"));
        System.setProperty("mm119t.inspect", inspect.address());
        System.setProperty("mm119t.server", "http://" + report.address() + "/");
        System.setProperty("mm119t.sgis", geocoder.url());
    }
}
