package unnamed;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 *
 */
public final class DataMatrixReader implements fg1 {

    public static final dj1[] NO_POINTS = new dj1[0];

    public final BitMatrixDecoder decoder = new BitMatrixDecoder();

    /**
     * Locates and decodes a Data Matrix code in an image.
     *
     * @return the content encoded by the Data Matrix code
     */
    @Override
    public zi1 a(dd image, Map<at,?> hints)
            throws mz0, nj, s70 {
        au decoderResult;
        dj1[] points;
        // The PURE_BARCODE hint skips detection and reads the image as an unrotated grid. No
        // corner points are known, so none are reported.
        if (hints != null && hints.containsKey(at.PURE_BARCODE)) {
            sd bits = extractPureBits(image.a());
            decoderResult = decoder.decodeMatrix(bits);
            points = NO_POINTS;
        } else {
            dw detector = new dw(image.a());
            gw detectorResult = detector.c();
            decoderResult = decoder.decodeMatrix(detectorResult.a());
            points = detectorResult.b();
        }
        zi1 result = new zi1(
                decoderResult.h(),
                decoderResult.e(),
                points,
                y8.DATA_MATRIX);
        // Byte segments and the error correction level are attached only when the decoder supplies
        // them.
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(bj1.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(bj1.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Reads the code from a "pure" image, that is an unrotated, unskewed
     * image of a code with some white border around it.
     */
    public static sd extractPureBits(sd image) throws mz0 {

        // Throws when the image has no black pixel to anchor on.
        int[] leftTopBlack = image.i();
        int[] rightBottomBlack = image.e();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw mz0.a();
        }

        // The module size is the length of the black run starting at the top-left black pixel.
        int moduleSize = measureModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // Integer division drops a partial module. For example, x from 10 to 49 with module 4
        // gives 40 / 4 = 10 columns.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw mz0.a();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        // Now just read off the bits
        sd bits = new sd(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // With top 10, module 4 and nudge 2, row y is sampled at 12 + 4y, the centre of each
            // module.
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.d(left + x * moduleSize, iOffset)) {
                    bits.l(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * Walks right along the top-left pixel's row while pixels stay black. Throws if the run
     * reaches the image edge, or if the start pixel is not black and the run is empty.
     */
    public static int measureModuleSize(int[] leftTopBlack, sd image) throws mz0 {
        int width = image.j();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        while (x < width && image.d(x, y)) {
            x++;
        }
        if (x == width) {
            throw mz0.a();
        }

        int moduleSize = x - leftTopBlack[0];
        if (moduleSize == 0) {
            throw mz0.a();
        }
        return moduleSize;
    }

}
