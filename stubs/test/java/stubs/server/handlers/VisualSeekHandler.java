/*
 * Test stand-in: the visual-seek thumbnail server (MobiVisualSeek: {base}/{enId}/index.json and
 * {base}/{enId}/{second}.png, base http://127.0.0.1:18080/visualseek).
 * Replaces: the CDN's thumbnail tracks.
 * Keeps the assets it serves (ASSETS: enId to its thumbnail interval in seconds). The index gives
 * the interval; a thumbnail is drawn for the asked second, width pixels wide (16:9), half as wide
 * when a max_bitrate below FULL_BITRATE is asked, in a grey that the second gives. An unknown
 * asset, or a second that is not on the interval, gets 404.
 */
package stubs.server.handlers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class VisualSeekHandler implements StubHandler {

    private static final String PREFIX = "/visualseek/";
    /** Bitrates from this one up get full-size thumbnails. */
    public static final int FULL_BITRATE = 1_000_000;
    /** The thumbnail interval in seconds, by enId. */
    public static final Map<String, Integer> ASSETS = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) throws Exception {
        String[] parts = request.path.substring(PREFIX.length()).split("/");
        Integer interval = parts.length == 2 ? ASSETS.get(parts[0]) : null;
        if (interval == null) {
            return StubResponse.json(404, "{\"error\":\"no such asset\"}");
        }
        if (parts[1].equals("index.json")) {
            return StubResponse.json(200, "{\"interval\":" + interval + "}");
        }
        long second = Long.parseLong(parts[1].replace(".png", ""));
        if (second % interval != 0) {
            return StubResponse.json(404, "{\"error\":\"no thumbnail at " + second + "\"}");
        }
        int width = Integer.parseInt(request.query.getOrDefault("width", "160"));
        String bitrate = request.query.get("max_bitrate");
        if (bitrate != null && Integer.parseInt(bitrate) < FULL_BITRATE) {
            width /= 2;
        }
        BufferedImage image = new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB);
        int grey = (int) (second / interval % 256);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(grey, grey, grey));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubResponse(200, "image/png", png.toByteArray());
    }
}
