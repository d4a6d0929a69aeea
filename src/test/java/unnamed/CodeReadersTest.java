/*
 * Builds QR and Data Matrix symbols with ZXing's writers and renders them to a luminance bitmap
 * with the image helper. It then checks that the app's QRCodeReader and DataMatrixReader return
 * the encoded text and format. The QR is read twice: once by finder-pattern detection and once
 * with the PURE_BARCODE hint. A blank image must make both readers throw NotFoundException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The app's own QR and Data Matrix readers, on images made here with ZXing's writers. */
public class CodeReadersTest {

    /**
     * The pure-barcode hint tells a ZXing reader that the image holds only an upright, unskewed
     * symbol, so the reader can skip locating it.
     */
    private static final Map<DecodeHintType, ?> PURE = Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    /** The matrix drawn black on white, each module scale pixels wide, with a white margin. */
    private static BinaryBitmap image(BitMatrix modules, int scale, int margin) {
        int width = modules.getWidth() * scale + 2 * margin;
        int height = modules.getHeight() * scale + 2 * margin;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Worked example with scale 4 and margin 16: pixel x 19 maps to module 0 and x 20
                // to module 1. Java's division truncates toward zero, so pixels 13 to 15 also
                // compute module 0, and only the x >= margin check keeps them white.
                int mx = (x - margin) / scale;
                int my = (y - margin) / scale;
                boolean black = x >= margin && y >= margin && mx < modules.getWidth() && my < modules.getHeight()
                        && modules.get(mx, my);
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the black and white ARGB pixels back into the bit image that the
        // readers take.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void decodesAQrCodeByDetectionAndAsAPureImage() throws Exception {
        // A width and height of 0 let the writer choose its smallest size, one pixel per module,
        // including its default quiet zone.
        BitMatrix qr = new QRCodeWriter().encode("GUID-0042", BarcodeFormat.QR_CODE, 0, 0, Collections.emptyMap());
        BinaryBitmap image = image(qr, 4, 16);

        Result detected = new QRCodeReader().decode(image);
        assertEquals("GUID-0042", detected.getText());
        assertEquals(BarcodeFormat.QR_CODE, detected.getBarcodeFormat());
        // Detection reports the finder-pattern centres it found as result points, three for this
        // symbol.
        assertEquals(3, detected.getResultPoints().length);

        Result pure = new QRCodeReader().decode(image, PURE);
        assertEquals("GUID-0042", pure.getText());
        // The pure path locates nothing, so it reports no result points.
        assertEquals(0, pure.getResultPoints().length);
    }

    @Test
    public void decodesAPureDataMatrixAndFindsNothingOnABlankImage() throws Exception {
        // The image helper gives the Data Matrix five pixels per module and a 10-pixel white
        // border to read it from.
        BitMatrix dm = new DataMatrixWriter().encode("WB-2026-18", BarcodeFormat.DATA_MATRIX, 0, 0);
        Result result = new DataMatrixReader().decode(image(dm, 5, 10), PURE);
        assertEquals("WB-2026-18", result.getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());

        // An all-white 10 by 10 matrix: with the pure hint, both readers must report that no
        // symbol was found rather than return a result.
        BinaryBitmap blank = image(new BitMatrix(10, 10), 4, 10);
        assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(blank, PURE));
        assertThrows(NotFoundException.class, () -> new QRCodeReader().decode(blank, PURE));
    }
}
