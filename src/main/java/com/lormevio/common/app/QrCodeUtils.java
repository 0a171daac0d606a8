/*
 * Encodes the text with ZXing's QRCodeWriter into a 400×400 bit matrix, as UTF-8 with a margin of
 * 1. Each set bit becomes a black pixel and each clear bit a white one in an ARGB_8888 bitmap.
 */
package com.lormevio.common.app;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a text as a QR code, black on white.
 */
public class QrCodeUtils {

    private static final int SIZE = 400;

    /** null when the text can't be encoded. */
    public static Bitmap createQrCodeBitmap(String text) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            // Row-major order: the module at (x, y) goes to index y*400 + x, as createBitmap
            // expects.
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++)
                for (int x = 0; x < SIZE; x++)
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // A WriterException or IllegalArgumentException from the encoder ends here and gives
            // null instead of a bitmap.
            return null;
        }
    }
}
