/*
 * Replacement for the SGIS reverse geocoder (OpenAPI2/reversegeocoder.do), which no machine here
 * reaches. From posX/posY (TM, as the project's GPS2TM gives them) it finds the nearest place of
 * stubs/server/places.tsv, whose latitude/longitude it converts with the same GPS2TM, and answers
 * JSON whose first value is the address: the full address for type=1, the administrative area
 * for type=2.
 */
package stubs;

import com.quadarel.com.GPS2TM;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeocoderServer extends LoopbackServer {

    public static final String PATH = "/OpenAPI2/reversegeocoder.do";

    private final List<String[]> places = new ArrayList<>();
    private final List<double[]> points = new ArrayList<>();

    public GeocoderServer(Path placesFile) throws IOException {
        super(PATH);
        for (String line : Files.readAllLines(placesFile)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] place = line.split("\t");
            GPS2TM tm = new GPS2TM(Double.parseDouble(place[1]), Double.parseDouble(place[2]), 0, 3);
            places.add(place);
            points.add(new double[] {tm.GetResultX(), tm.GetResultY()});
        }
    }

    /** The address to point MM119T's reverse-geocoder setting (mm119t.sgis) at. */
    public String url() {
        return "http://" + address() + PATH;
    }

    @Override
    protected String handle(String path, HttpExchange exchange) {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        double x = Double.parseDouble(query.get("posX"));
        double y = Double.parseDouble(query.get("posY"));
        int nearest = 0;
        for (int i = 1; i < points.size(); i++) {
            if (Math.hypot(points.get(i)[0] - x, points.get(i)[1] - y)
                    < Math.hypot(points.get(nearest)[0] - x, points.get(nearest)[1] - y)) {
                nearest = i;
            }
        }
        String[] place = places.get(nearest);
        boolean area = "2".equals(query.get("type"));
        return "{\"" + (area ? "adm_nm" : "full_addr") + "\":\"" + (area ? place[4] : place[3]) + "\",\"name\":\"" + place[0] + "\"}";
    }
}
