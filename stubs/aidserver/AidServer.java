/*
 * Stand-in for the AID ad server that jp.galdarix.dialog loads its promo content from. A plain
 * HTTP server on 127.0.0.1: it hands out session keys, answers the content XML for the asked idx,
 * serves the ad image (PNG, JPEG or a 3-frame animated GIF, drawn in code), takes the shown and
 * click reports and redirects a click to a landing page. Every request is recorded, oldest first.
 * Run it as a program with a port (default 8765) and start the app with
 * -Daid.server=http://127.0.0.1:PORT/
 */
package aidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class AidServer implements HttpHandler {

    /** Path and query of every request, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** The image the content XML names (ad.gif, ad.png or ad.jpg); null answers with no content. */
    public volatile String image = "ad.gif";

    /** The text of the content, shown on the dialog's primary button. */
    public volatile String text = "Play Now";

    /** The last session key handed out. */
    public volatile String sessionKey;

    private final HttpServer server;

    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private final Random random = new Random();

    private AidServer(int port) throws IOException {
        images.put("ad.png", still(0x2E7D32, "png"));
        images.put("ad.jpg", still(0x1565C0, "jpg"));
        images.put("ad.gif", animated(new int[] {0xC62828, 0xF9A825, 0x6A1B9A}, 20));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static AidServer start(int port) throws IOException {
        return new AidServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:PORT/, the value for the aid.server setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        AidServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("AID stand-in server at " + s.getBaseUrl()
                + " (start the app with -Daid.server=" + s.getBaseUrl() + ")");
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> q = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String media = path.substring(1, Math.max(1, path.indexOf('/', 1)));
        if (path.equals("/getsess/g")) {
            sessionKey = "sk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            send(ex, 200, "text/plain", sessionKey.getBytes("UTF-8"));
        } else if (path.endsWith("/mbget.cgi")) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<contents>\n"
                    + "<imgbase href=\"" + getBaseUrl() + "img/\"/>\n";
            if (image != null) {
                xml += "<content idx=\"" + q.get("idx") + "\" key=\"" + media + "-" + image + "\">\n"
                        + "<path>" + image + "</path>\n<text>" + text + "</text>\n</content>\n";
            }
            send(ex, 200, "text/xml; charset=UTF-8", (xml + "</contents>\n").getBytes("UTF-8"));
        } else if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
            String name = path.substring(5);
            String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg";
            send(ex, 200, type, images.get(name));
        } else if (path.endsWith("/mbshown.cgi")) {
            send(ex, 200, "text/plain", "OK".getBytes("UTF-8"));
        } else if (path.endsWith("/click.cgi")) {
            ex.getResponseHeaders().set("Location", getBaseUrl() + "landing?idx=" + q.get("idx"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.endsWith("/jump.cgi") && q.containsKey("url")) {
            ex.getResponseHeaders().set("Location", q.get("url"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.endsWith("/featured.cgi")) {
            send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>Featured apps for " + media
                    + "</h1></body></html>").getBytes("UTF-8"));
        } else if (path.equals("/landing")) {
            send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>Landing page of ad "
                    + q.get("idx") + "</h1></body></html>").getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static BufferedImage solid(int rgb) {
        BufferedImage img = new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 250; y++) {
            for (int x = 0; x < 300; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return img;
    }

    private static byte[] still(int rgb, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(solid(rgb), format, out);
        return out.toByteArray();
    }

    /** One solid frame per colour, each shown for delay hundredths of a second. */
    private static byte[] animated(int[] colors, int delay) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.prepareWriteSequence(null);
        for (int rgb : colors) {
            BufferedImage img = solid(rgb);
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", String.valueOf(delay));
            control.setAttribute("transparentColorIndex", "0");
            root.appendChild(control);
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(img, null, meta), null);
        }
        writer.endWriteSequence();
        ios.close();
        return out.toByteArray();
    }
}
