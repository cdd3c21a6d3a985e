/*
 * Tests the QR scanner by feeding its camera a synthetic preview frame through Robolectric's
 * shadow camera. The scanner's result is then handed back to MainActivity, and the tests check
 * what the main screen shows and which statistic reaches the server. The camera is read by
 * reflection from the private mCamera field, and frame draws the code at the preview's own size.
 * Plain text, a foreign link and a library link are scanned. A blank frame checks that scanning
 * goes on and that back releases the camera.
 */
package com.example.libraryApp;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.example.libraryApp.QR.QRActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRTest extends AppTest {

    /**
     * Reflection is needed because the field is private; setAccessible lifts the access check for
     * this read.
     */
    private static Camera camera(QRActivity scanner) throws Exception {
        Field field = QRActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    /**
     * An NV21 preview frame of the camera's size showing the text as a QR code, or blank. The code is drawn with
     * error correction Q and mask 0: so drawn, QRCodeReader reads the test link whatever port the stand-in has,
     * while the default drawing gives some ports a finder-like pattern that it takes for a corner.
     */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane,
        // so a 640 by 480 preview needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // The code is encoded at the full preview size, so the BitMatrix maps one to one onto
            // the frame's pixels.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8", EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q,
                            EncodeHintType.QR_MASK_PATTERN, 0));
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Only the first width*height bytes, the luminance plane, are darkened, using
                    // row-major indexing: pixel (x, y) sits at y*width+x.
                    if (code.get(x, y)) frame[y * size.width + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Opens the scanner from the drawer, shows it the code and returns to the main screen's result. */
    private View scan(String text) throws Exception {
        ActivityController<MainActivity> main = startApp();
        clickDrawerRow(main.get(), 5);
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        QRActivity scanner = Robolectric.buildActivity(QRActivity.class, intent).setup().get();
        // The frame is delivered to the preview callback before the call returns, so by the next
        // line a readable code must already have finished the scanner.
        shadowOf(camera(scanner)).invokePreviewCallback(frame(camera(scanner), text));
        assertTrue(scanner.isFinishing());
        // Pausing, delivering the result and resuming mirrors the main activity coming back to the
        // front. The idle then runs whatever the result handling posted.
        main.pause();
        shadowOf(main.get()).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        main.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.get().findViewById(R.id.content_frame);
    }

    @Test
    public void plainTextShowsWithoutWarningAndSendsItsStatistic() throws Exception {
        signIn();
        // Plain text is shown as it is, hides the warning and sends a "scan" statistic holding
        // that text.
        View screen = scan("Читальный зал, 3 этаж");
        assertEquals("Читальный зал, 3 этаж", ((TextView) screen.findViewById(R.id.scanResultTextView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.warningLayout).getVisibility());
        waitFor(() -> server.statistics.stream().anyMatch(s -> s[1].equals("scan") && s[2].equals("Читальный зал, 3 этаж")));
    }

    @Test
    public void linkElsewhereIsWarnedAndItsPageTextSent() throws Exception {
        signIn();
        // A library address inside a foreign link's query does not make the link the library's.
        String link = server.base() + "/page.html?from=http://library.example";
        View screen = scan(link);
        // A link off the library's site shows the warning, which ends with the link. The statistic
        // of type "url" carries the warning sentence, the fetched page's title and its text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.warningLayout).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.warningTextView)).getText().toString().endsWith(link));
        waitFor(() -> server.statistics.stream().anyMatch(s -> s[1].equals("url")
                && s[2].startsWith("Страница вне сайта библиотеки Тестовая страница") && s[2].contains("Текст страницы")));
    }

    @Test
    public void libraryLinkIsNotWarned() throws Exception {
        // No signIn here: a link on the library's www host shows no warning whether or not a
        // reader is signed in.
        View screen = scan("http://www.library.example/news.html");
        assertEquals(View.GONE, screen.findViewById(R.id.warningLayout).getVisibility());
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndBackReleasesTheCamera() throws Exception {
        ActivityController<QRActivity> scanner = Robolectric.buildActivity(QRActivity.class).setup();
        Camera camera = camera(scanner.get());
        // A frame with no code leaves the scanner running. Back, followed by pause, must release
        // the camera and report RESULT_CANCELED.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scanner.get().isFinishing());
        scanner.get().onBackPressed();
        scanner.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner.get()).getResultCode());
    }
}
