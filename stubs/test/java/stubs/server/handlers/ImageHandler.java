/*
 * Test stand-in: the image host the tiles' image addresses name (images/<name>.png).
 * Replaces: the content images on the image CDN.
 * Draws each image as a PNG of one solid colour worked out from its name, so different images
 * tell apart; sizes follow the query's w and h (default 160x90).
 */
package stubs.server.handlers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import stubs.server.StubHandler;
import stubs.server.StubRequest;
import stubs.server.StubResponse;

public final class ImageHandler implements StubHandler {

    private static final String PREFIX = "/images/";

    @Override
    public String path() {
        return PREFIX;
    }

    @Override
    public StubResponse handle(StubRequest request) throws IOException {
        String name = request.path.substring(PREFIX.length());
        int width = Integer.parseInt(request.query.getOrDefault("w", "160"));
        int height = Integer.parseInt(request.query.getOrDefault("h", "90"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubResponse(200, "image/png", png.toByteArray());
    }
}
