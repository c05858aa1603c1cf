/*
 * Stand-in for the channel's two servers, which can't be had here: the content server (baseUrl,
 * /channel) and the subscriber server (iwsBaseUrl, /iws). One JDK HttpServer on 127.0.0.1:8580
 * answers both from a data folder (default stubs/data): channel.xml holds the categories, videos
 * and subscribers; any other request is answered with the data file of that name. Tokens and
 * sign-ups live in memory. Nothing in the data is paid: only a test's own markPaid call makes
 * hasAccess answer true.
 *
 * Run alone: java stubs/ChannelServer.java [dataFolder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChannelServer {
    public static final int PORT = 8580;

    private final File mData;
    private final NodeList mCategories;
    private final NodeList mVideos;
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Set<String> mPaid = new HashSet<>();
    private final HttpServer mServer;

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        start(data);
        System.out.println("Serving " + data + " on http://127.0.0.1:" + PORT);
    }

    public static ChannelServer start(File data) throws Exception {
        return new ChannelServer(data);
    }

    private ChannelServer(File data) throws Exception {
        mData = data;
        Element channel = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(data, "channel.xml")).getDocumentElement();
        mCategories = channel.getElementsByTagName("category");
        mVideos = channel.getElementsByTagName("video");
        NodeList subscribers = channel.getElementsByTagName("subscriber");
        for (int i = 0; i < subscribers.getLength(); i++) {
            Element subscriber = (Element) subscribers.item(i);
            mPasswords.put(subscriber.getAttribute("username"), subscriber.getAttribute("password"));
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Marks a subscriber paid, so that hasAccess answers true for the tokens issued to it. */
    public synchronized void markPaid(String username) {
        mPaid.add(username);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String cmd = query.get("cmd");
        byte[] body;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        if (cmd == null) {
            File file = new File(mData, path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile() && !file.getName().equals("channel.xml")) {
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                status = 404;
            }
        } else {
            String xml = path.startsWith("/iws") ? subscriber(cmd, query) : content(cmd, query);
            if (xml == null) {
                xml = "<error>unknown cmd " + escape(cmd) + "</error>";
                status = 400;
            }
            body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>" + xml + "</response>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String content(String cmd, Map<String, String> query) {
        StringBuilder xml = new StringBuilder();
        if (cmd.equals("getCategories")) {
            String parent = query.getOrDefault("CategoryID", "");
            for (int i = 0; i < mCategories.getLength(); i++) {
                Element category = (Element) mCategories.item(i);
                if (category.getAttribute("parent").equals(parent)) {
                    xml.append(element(category, "<hassubcategories>" + hasChildren(category.getAttribute("id")) + "</hassubcategories>"));
                }
            }
        } else if (cmd.equals("getVideos") || cmd.equals("getLivePlayout")) {
            String search = query.getOrDefault("SearchQuery", "").toLowerCase();
            for (int i = 0; i < mVideos.getLength(); i++) {
                Element video = (Element) mVideos.item(i);
                boolean listed = cmd.equals("getLivePlayout")
                        ? video.getAttribute("schedule").equals(query.get("ScheduleID"))
                        : search.isEmpty()
                        ? video.getAttribute("category").equals(query.get("CategoryID"))
                        : (text(video, "title") + "\n" + text(video, "description")).toLowerCase().contains(search);
                if (listed) {
                    xml.append(element(video, ""));
                }
            }
        } else {
            return null;
        }
        return xml.toString();
    }

    private String subscriber(String cmd, Map<String, String> query) {
        String username = query.getOrDefault("Username", "");
        String password = query.getOrDefault("Password", "");
        if (cmd.equals("login")) {
            if (username.isEmpty() || !password.equals(mPasswords.get(username))) {
                return "<error>Invalid username or password.</error>";
            }
        } else if (cmd.equals("signup")) {
            if (username.isEmpty() || password.isEmpty()) {
                return "<error>Please enter a username and a password.</error>";
            }
            if (mPasswords.containsKey(username)) {
                return "<error>That username is already taken.</error>";
            }
            mPasswords.put(username, password);
        } else if (cmd.equals("hasAccess")) {
            return "<hasaccess>" + mPaid.contains(mTokens.get(query.getOrDefault("AuthToken", ""))) + "</hasaccess>";
        } else {
            return null;
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, username);
        return "<authtoken>" + token + "</authtoken>";
    }

    private boolean hasChildren(String id) {
        for (int i = 0; i < mCategories.getLength(); i++) {
            if (((Element) mCategories.item(i)).getAttribute("parent").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Element element, String tagName) {
        NodeList nodes = element.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    /** The element with its id and child elements; the data's own attributes stay here. */
    private static String element(Element element, String extra) {
        StringBuilder xml = new StringBuilder("<" + element.getTagName() + " id=\"" + escape(element.getAttribute("id")) + "\">");
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                String name = ((Element) child).getTagName();
                xml.append('<').append(name).append('>').append(escape(child.getTextContent())).append("</").append(name).append('>');
            }
        }
        return xml.append(extra).append("</").append(element.getTagName()).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
