/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the files its data points
 * at. /img/<name>.png is a plain solid-colour PNG made in code, /video/<name>.mp4 a few bytes that
 * nothing plays here, /page/<name>.html a plain page from the seed's "pages", /upload/<name> an
 * image uploaded through /upload/image.
 */
package com.food.house.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubFiles {

    private static final Pattern FILE = Pattern.compile("/(img|video|page)/([A-Za-z0-9_-]+)\\.(png|mp4|html)");
    private static final int[] PALETTE = {0xEC725A, 0xF2B84B, 0x8BC34A, 0x4DB6AC, 0x64B5F6, 0xBA68C8, 0xA1887F, 0xFF8A65};
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    /** An mp4 "ftyp" box only: a URL that answers, not a video that plays. */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private StubFiles() {
    }

    /** The bytes for a file path, or null when the path is not one of these files. */
    static byte[] serve(String path, StubStore store) {
        if (path.startsWith("/upload/")) {
            synchronized (store) {
                return store.uploads.get(path);
            }
        }
        Matcher m = FILE.matcher(path);
        if (!m.matches()) {
            return null;
        }
        String name = m.group(2);
        switch (m.group(1) + "." + m.group(3)) {
            case "img.png":
                return PNGS.computeIfAbsent(name, StubFiles::png);
            case "video.mp4":
                return VIDEO;
            case "page.html":
                String html;
                synchronized (store) {
                    html = store.page(name);
                }
                return html == null ? null : html.getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4" : "text/html";
    }

    /** Avatars are 120x120; other pictures 320 wide and 240..399 high, so the staggered grids vary. */
    private static byte[] png(String name) {
        int hash = name.hashCode() & 0x7fffffff;
        boolean avatar = name.startsWith("avatar");
        return solidPng(avatar ? 120 : 320, avatar ? 120 : 240 + hash % 160, PALETTE[hash % PALETTE.length]);
    }

    static byte[] solidPng(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", idat.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
