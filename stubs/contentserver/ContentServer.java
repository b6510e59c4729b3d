// Stand-in for the effects content host (content.blurphoto.test, not reachable here): a small HTTP
// file server on a loopback port. It serves placeholder files made in code by path
// /<kind>/<name>.<ext>: overlays (bokeh, snow, lightfx, thumb), a lookup table (filter/*.png), a
// tone curve (*.acv), a shape mask (crop) and a frame with a clear middle (frame); other paths
// are 404. start() points the JVM's http.proxyHost/http.proxyPort at it, so the item URLs of the
// effects data (http://content.blurphoto.test/...) reach it; stop() clears them.
package contentserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ContentServer {
    public static final String CONTENT_HOST = "content.blurphoto.test";

    private final ServerSocket socket;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ContentServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "content-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server and routes plain HTTP of this JVM through it. */
    public static ContentServer start() throws IOException {
        ContentServer server = new ContentServer();
        System.setProperty("http.proxyHost", server.socket.getInetAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The paths asked for so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "content-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null) return;
            String target = line.split(" ")[1];
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            // A proxy request names the whole URL: keep its path.
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            requests.add(target);
            byte[] body = fileFor(target);
            OutputStream out = c.getOutputStream();
            String status = body == null ? "404 Not Found" : "200 OK";
            if (body == null) body = new byte[0];
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    /** The bytes served for a path, or null for a path the server has no file for. */
    public static byte[] fileFor(String path) {
        String[] parts = path.split("\\?")[0].split("/");
        if (parts.length != 3) return null;
        String kind = parts[1];
        String name = parts[2];
        if (name.endsWith(".acv")) return toneCurve();
        if (!name.endsWith(".png")) return null;
        switch (kind) {
            case "bokeh": return png(overlay(96, 0xC0FFD27F, 18));
            case "snow": return png(overlay(96, 0xF0FFFFFF, 5));
            case "lightfx": return png(overlay(96, 0xA0FF7F27, 30));
            case "thumb": return png(overlay(48, 0xFF3F7FBF, 10));
            case "blur": return png(overlay(48, 0xFF8FA8C8, 14));
            case "filter": return png(lookupTable());
            case "crop": return png(shapeMask(96));
            case "frame": return png(frame(96));
            default: return null;
        }
    }

    /** Image pixels as ARGB, row by row; [0] holds width and height in an int[2] header. */
    private static int[][] image(int w, int h) {
        return new int[][]{new int[]{w, h}, new int[w * h]};
    }

    /** Round spots of one colour on a clear ground. */
    private static int[][] overlay(int size, int argb, int radius) {
        int[][] img = image(size, size);
        int[][] centres = {{size / 4, size / 4}, {3 * size / 4, size / 3}, {size / 2, 3 * size / 4}};
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                for (int[] c : centres)
                    if ((x - c[0]) * (x - c[0]) + (y - c[1]) * (y - c[1]) <= radius * radius)
                        img[1][y * size + x] = argb;
        return img;
    }

    /** 512x512 lookup table (8x8 tiles of 64x64, blue by tile, red by x, green by y), warmed. */
    private static int[][] lookupTable() {
        int[][] img = image(512, 512);
        for (int y = 0; y < 512; y++)
            for (int x = 0; x < 512; x++) {
                int blue = (y / 64 * 8 + x / 64) * 255 / 63;
                int red = Math.min(255, (x % 64) * 255 / 63 + 40);
                int green = (y % 64) * 255 / 63;
                img[1][y * 512 + x] = 0xFF000000 | red << 16 | green << 8 | blue * 4 / 5;
            }
        return img;
    }

    /** An opaque disc on a clear ground. */
    private static int[][] shapeMask(int size) {
        int[][] img = image(size, size);
        int r = size / 2;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if ((x - r) * (x - r) + (y - r) * (y - r) <= r * r) img[1][y * size + x] = 0xFFFFFFFF;
        return img;
    }

    /** An opaque border with a clear middle. */
    private static int[][] frame(int size) {
        int[][] img = image(size, size);
        int b = size / 8;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (x < b || y < b || x >= size - b || y >= size - b) img[1][y * size + x] = 0xFF8C5A2B;
        return img;
    }

    /** A Photoshop curve file: version 1, four curves (RGB, red, green, blue) of (output, input) points. */
    private static byte[] toneCurve() {
        int[][][] curves = {
                {{0, 0}, {160, 128}, {255, 255}},
                {{0, 0}, {255, 255}},
                {{0, 0}, {255, 255}},
                {{20, 0}, {235, 255}}};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeShort(1);
            out.writeShort(curves.length);
            for (int[][] curve : curves) {
                out.writeShort(curve.length);
                for (int[] point : curve) {
                    out.writeShort(point[0]);
                    out.writeShort(point[1]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Encodes ARGB pixels as an 8-bit RGBA PNG. */
    static byte[] png(int[][] img) {
        int w = img[0][0], h = img[0][1];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int p = img[1][y * w + x];
                    z.write(p >> 16 & 0xFF);
                    z.write(p >> 8 & 0xFF);
                    z.write(p & 0xFF);
                    z.write(p >>> 24);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 6, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
