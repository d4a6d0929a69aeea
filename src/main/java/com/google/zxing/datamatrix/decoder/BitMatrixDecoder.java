package com.google.zxing.datamatrix.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * <p>
 * The main class which implements Data Matrix Code decoding -- as opposed to
 * locating and extracting the Data Matrix Code from an image.
 * </p>
 *
 */
public final class BitMatrixDecoder {

    /**
     * Built once and reused for every block this decoder corrects.
     */
    public final ReedSolomonDecoder rsDecoder;

    public BitMatrixDecoder() {
        rsDecoder = new ReedSolomonDecoder(GenericGF.DATA_MATRIX_FIELD_256);
    }

    /**
     * <p>
     * Decodes a Data Matrix Code represented as a bit matrix.
     * </p>
     *
     * @param matrix modules of the Data Matrix Code
     *
     * @return text and bytes encoded in the Data Matrix Code
     */
    public DecoderResult decodeMatrix(BitMatrix matrix)
            throws FormatException, ChecksumException {

        BitMatrixParser parser  = new BitMatrixParser(matrix);

        Version version = parser.getVersion();

        DataBlock[] dataBlocks = DataBlock.getDataBlocks(parser.readCodewords(), version);

        int totalBytes = 0;
        for (DataBlock block: dataBlocks) {
            totalBytes += block.getNumDataCodewords();
        }
        byte[] resultBytes = new byte[totalBytes];
        int dataBlocksCount = dataBlocks.length;
        // Data codewords of the blocks are interleaved in the result
        for (int j = 0; j < dataBlocksCount; j++) {
            DataBlock dataBlock = dataBlocks[j];
            byte[] codewordBytes = dataBlock.getCodewords();
            int numDataCodewords = dataBlock.getNumDataCodewords();
            // Correction runs before the copy so the result holds the corrected bytes.
            correctErrors(codewordBytes, numDataCodewords);
            for (int i = 0; i < numDataCodewords; i++) {
                resultBytes[i * dataBlocksCount + j] = codewordBytes[i];
            }
        }

        return DecodedBitStreamParser.decode(resultBytes);
    }

    /**
     * <p>
     * Given data and error-correction codewords received, possibly corrupted by errors, attempts to
     * correct the errors in-place using Reed-Solomon error correction.
     * </p>
     *
     * @param codewordBytes data and error correction codewords
     * @param numDataCodewords number of codewords that are data bytes
     */
    public final void correctErrors(byte[] codewordBytes, int numDataCodewords)
            throws ChecksumException {
        int numCodewords = codewordBytes.length;
        // First read into an array of ints
        int[] codewordsInts = new int[numCodewords];
        for (int i = 0; i < numCodewords; i++) {
            // Java bytes are signed, so masking is needed. For example, (byte) 0xF0 is -16 but
            // becomes 240 here.
            codewordsInts[i] = codewordBytes[i] & 0xFF;
        }
        try {
            // The second argument is the error correction codeword count. For example, 8 codewords
            // with 5 data bytes gives 3.
            rsDecoder.decode(codewordsInts, codewordBytes.length - numDataCodewords);
        } catch (ReedSolomonException ignored) {
            // A correction failure surfaces as a checksum-style ChecksumException rather than the decoder's own
            // exception.
            throw ChecksumException.getChecksumInstance();
        }
        // Copy back into array of bytes -- only need to worry about the bytes that were data
        // We don't care about errors in the error-correction codewords
        for (int i = 0; i < numDataCodewords; i++) {
            codewordBytes[i] = (byte) codewordsInts[i];
        }
    }
}
