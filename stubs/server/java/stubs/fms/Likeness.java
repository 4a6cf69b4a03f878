// Stand-in for the face-comparison engine: a plain likeness of two pictures, the intersection of their colour
// histograms (1.0 for identical pictures); the same measure for search, compare and face login.
package stubs.fms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class Likeness {

    private static final int BINS = 4 * 4 * 4;

    public static double of(byte[] a, byte[] b) {
        double[] ha = histogram(a);
        double[] hb = histogram(b);
        double sum = 0;
        for (int i = 0; i < ha.length; i++) {
            sum += Math.min(ha[i], hb[i]);
        }
        return sum;
    }

    /** Normalised histogram of the decoded pixels (4 levels per colour), or of the raw bytes when the data is no picture. */
    static double[] histogram(byte[] data) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (Exception e) {
            image = null;
        }
        double[] h;
        int count;
        if (image != null) {
            h = new double[BINS];
            count = image.getWidth() * image.getHeight();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    h[((rgb >> 22) & 3) * 16 + ((rgb >> 14) & 3) * 4 + ((rgb >> 6) & 3)]++;
                }
            }
        } else {
            h = new double[256];
            count = data.length;
            for (byte v : data) {
                h[v & 0xff]++;
            }
        }
        for (int i = 0; i < h.length; i++) {
            h[i] /= Math.max(count, 1);
        }
        return h;
    }
}
