// Stand-in for the face-comparison engine, one measure for search, compare and face login: each picture's face is
// read from its face region, the centre third of each side (where the face-detector stand-in finds it too), as the
// region's median colour in chromaticity (its shares of red and green, the same in brighter or dimmer light). Two
// faces are alike as far as those are near: 1.0 for the same, 0 from CHROMA_SCALE apart. So a cut, scaled,
// mirrored or re-lit copy of a picture stays alike to it. Data that is no picture is compared by its byte histogram.
package stubs.fms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class Likeness {

    /** Distance of two face chromaticities from which they count as nothing alike. */
    private static final double CHROMA_SCALE = 0.15;

    public static double of(byte[] a, byte[] b) {
        BufferedImage ia = picture(a);
        BufferedImage ib = picture(b);
        if (ia == null || ib == null) {
            double[] ha = histogram(a);
            double[] hb = histogram(b);
            double sum = 0;
            for (int i = 0; i < ha.length; i++) {
                sum += Math.min(ha[i], hb[i]);
            }
            return sum;
        }
        double[] fa = faceChromaticity(ia);
        double[] fb = faceChromaticity(ib);
        return Math.max(0, 1 - Math.hypot(fa[0] - fb[0], fa[1] - fb[1]) / CHROMA_SCALE);
    }

    private static BufferedImage picture(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** Red and green shares of the median colour of the picture's face region. */
    static double[] faceChromaticity(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int step = 1 + Math.max(w, h) / 600;
        int[][] counts = new int[3][256];
        int n = 0;
        for (int y = h / 3; y < h * 2 / 3; y += step) {
            for (int x = w / 3; x < w * 2 / 3; x += step) {
                int rgb = image.getRGB(x, y);
                counts[0][(rgb >> 16) & 0xff]++;
                counts[1][(rgb >> 8) & 0xff]++;
                counts[2][rgb & 0xff]++;
                n++;
            }
        }
        double[] median = new double[3];
        for (int c = 0; c < 3; c++) {
            int seen = 0;
            int v = 0;
            while (v < 255 && (seen += counts[c][v]) * 2 < n) {
                v++;
            }
            median[c] = v;
        }
        double sum = Math.max(median[0] + median[1] + median[2], 1);
        return new double[] {median[0] / sum, median[1] / sum};
    }

    /** Normalised histogram of the raw bytes. */
    static double[] histogram(byte[] data) {
        double[] h = new double[256];
        for (byte v : data) {
            h[v & 0xff]++;
        }
        for (int i = 0; i < h.length; i++) {
            h[i] /= Math.max(data.length, 1);
        }
        return h;
    }
}
