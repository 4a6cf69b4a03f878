/*
 * Serves a generated PNG from a local HTTP server and drives the shared ImageLoader against it.
 * One test loads a served path and checks the bitmap reaches the ImageView; the other asks for an
 * unserved path and checks for the failure drawable and an IOException cause. Recorder checks that
 * each callback runs on the main looper, and its await idles that looper so posted results get
 * delivered.
 */
package com.hikvision.bitmap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.bitmap.core.assist.FailReason;
import com.hikvision.bitmap.core.listener.SimpleImageLoadingListener;
import com.hikvision.cache.disk.impl.UnlimitedDiskCache;
import com.hikvision.facerecognition.R;
import com.hikvision.file.naming.Md5FileNameGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** The loader delivers a served image to an ImageView, and the failure image for a bad URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 12 by 8 image, so the loaded bitmap's width must come out as 12.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port; the real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/face.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A fixed-length body, so the client reads exactly body.length bytes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The loader is one shared instance, so it is configured only if no earlier setUp has done
        // so; its disk cache then stays in the temporary folder of the test that configured it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
                    .diskCache(new UnlimitedDiskCache(tmp.newFolder(), null, new Md5FileNameGenerator()))
                    .build());
        }
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Records the last callback; asserts every callback comes on the main thread. */
    static class Recorder extends SimpleImageLoadingListener {
        Bitmap loaded;
        FailReason failed;

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            loaded = loadedImage;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            failed = failReason;
        }

        /**
         * Polls for up to 500 rounds of 10 ms, about five seconds. Each round idles the main
         * looper, because the loader posts its callbacks there and Robolectric runs posted tasks
         * when the looper is idled.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && loaded == null && failed == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static DisplayImageOptions options() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_face).showImageOnFail(R.drawable.img_loading_error).build();
    }

    @Test
    public void deliversServedBitmapToImageView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        ImageLoader.getInstance().displayImage(base + "/face.png", view, options(), recorder);
        recorder.await();
        assertNotNull(recorder.loaded);
        assertEquals(12, recorder.loaded.getWidth());
        // The view shows the very bitmap that was handed to the callback.
        assertSame(recorder.loaded, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void showsFailureImageForBadUrl() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        // No context is registered for this path, so the server answers 404 and the download fails
        // with an IOException.
        ImageLoader.getInstance().displayImage(base + "/missing.png", view, options(), recorder);
        recorder.await();
        assertNotNull(recorder.failed);
        assertTrue(recorder.failed.getCause() instanceof IOException);
        // The view's drawable was created from the failure resource set in options.
        assertEquals(R.drawable.img_loading_error, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
