/*
 * Replacement for the 119 reporting server, which can't be had. The endpoints MMT119Http calls:
 *  - console.service, XML <WDS><Set><Service name=...><Values>: XmlRequestController stores a
 *    report (or a location) under its APLCNT_TELNO and answers RESULT SUCCESS, or ERROR when it
 *    lacks STTEMNT_TY_CODE; ReportResponseController answers that APLCNT_TELNO's reports not yet
 *    answered with a receipt each (MSSAGE_TY_CODE 0120001, RSPNS_MSSAGE, RSPNS_TIME,
 *    ED_PRVONSH_CODE, several joined by "<br>"), and the end of the situation once a dispatcher
 *    ended it (end()).
 *  - MobileServer/fileReceiver: the multipart form of MMT119HttpSendFile; stores the report with
 *    its attachment.
 * Values stay as Seedx encrypted them: a caller is matched by its encrypted APLCNT_TELNO.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReportServer extends LoopbackServer {

    /** One stored report: its values as sent, its attachment if any. */
    public static class Report {
        public final Map<String, String> values;
        public final byte[] attachment;
        volatile boolean answered;
        volatile boolean ended;

        Report(Map<String, String> values, byte[] attachment) {
            this.values = values;
            this.attachment = attachment;
        }
    }

    private final List<Report> reports = new CopyOnWriteArrayList<>();

    public ReportServer() throws IOException {
        super("/console.service", "/MobileServer/fileReceiver");
    }

    /** The stored reports of the caller whose encrypted APLCNT_TELNO is telno. */
    public List<Report> reports(String telno) {
        List<Report> found = new ArrayList<>();
        for (Report report : reports) {
            if (telno.equals(report.values.get("APLCNT_TELNO"))) {
                found.add(report);
            }
        }
        return found;
    }

    /** A dispatcher ends the situation of telno's reports; the next response poll tells it. */
    public void end(String telno) {
        for (Report report : reports(telno)) {
            report.ended = true;
        }
    }

    @Override
    protected String handle(String path, HttpExchange exchange) throws IOException {
        byte[] body = body(exchange);
        if (path.startsWith("/MobileServer")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            Map<String, String> values = new LinkedHashMap<>();
            byte[] attachment = multipart(body, boundary, values);
            return store(values, attachment);
        }
        Element service;
        try {
            service = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName("Service").item(0);
        } catch (Exception e) {
            return answer("RESULT", "ERROR", "MESSAGE", "malformed request");
        }
        Map<String, String> values = new LinkedHashMap<>();
        Node value = service.getElementsByTagName("Values").item(0).getFirstChild();
        for (; value != null; value = value.getNextSibling()) {
            if (value instanceof Element) {
                values.put(value.getNodeName(), value.getTextContent());
            }
        }
        if ("ReportResponseController".equals(service.getAttribute("name"))) {
            return responses(String.valueOf(values.get("APLCNT_TELNO")));
        }
        return store(values, null);
    }

    private String store(Map<String, String> values, byte[] attachment) {
        if (values.getOrDefault("STTEMNT_TY_CODE", "").isEmpty()) {
            return answer("RESULT", "ERROR", "MESSAGE", "STTEMNT_TY_CODE missing");
        }
        reports.add(new Report(values, attachment));
        return answer("RESULT", "SUCCESS", "RCPT_NO", String.valueOf(reports.size()));
    }

    private String responses(String telno) {
        List<String> codes = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        List<String> ends = new ArrayList<>();
        for (Report report : reports(telno)) {
            if (!report.answered) {
                report.answered = true;
                codes.add("0120001");
                messages.add("119에 신고가 접수되었습니다. 접수번호 " + (reports.indexOf(report) + 1));
                ends.add("0");
            }
            if (report.ended) {
                report.ended = false;
                codes.add("700000009");
                messages.add("상황이 종료되었습니다.");
                ends.add("700000031");
            }
        }
        if (codes.isEmpty()) {
            return answer("RESULT", "SUCCESS");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<String> times = new ArrayList<>();
        for (String ignored : codes) {
            times.add(now);
        }
        return answer("RESULT", "SUCCESS", "MSSAGE_TY_CODE", String.join("<br>", codes),
                "RSPNS_MSSAGE", String.join("<br>", messages), "RSPNS_TIME", String.join("<br>", times),
                "ED_PRVONSH_CODE", String.join("<br>", ends));
    }

    /** Parts as MMT119HttpSendFile writes them: "Content-Disposition: KEY" or "Content-Type: image|video". */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> values) {
        byte[] attachment = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary), -1)) {
            if (part.startsWith("--") || !part.contains("\r\n\r\n")) {
                continue;
            }
            int split = part.indexOf("\r\n\r\n");
            String header = part.substring(0, split).trim();
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (header.startsWith("Content-Type:")) {
                attachment = bytes;
            } else {
                values.put(header.substring("Content-Disposition:".length()).trim(), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return attachment;
    }

    /** <WDS> with one element a pair, each on its own line. */
    private static String answer(String... pairs) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WDS>\n");
        for (int i = 0; i < pairs.length; i += 2) {
            xml.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1]))
                    .append("</").append(pairs[i]).append(">\n");
        }
        return xml.append("</WDS>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
