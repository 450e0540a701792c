/*
 * Turns a text string into a square QR code bitmap and can stamp a logo over its centre.
 * createQRImage encodes the text with ZXing, copies the bit matrix into ARGB pixels, and hands the
 * bitmap to addLogo when a logo is given. An encoding failure is caught and logged, and the caller
 * gets null.
 */
package com.ixdaza.smartvillage.util

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeConverter {

    fun createQRImage(
            content: String?, widthPix: Int,
            logoBm: Bitmap?): Bitmap? {
        try {
            if (content == null || "" == content) {
                return null
            }
            if (content.length < 1) {
                return null
            }

            // UTF-8 keeps non-ASCII text intact, level L gives the densest code with the least
            // redundancy, and a margin of 2 modules leaves a thin quiet border.
            val hints = HashMap<EncodeHintType, Any?>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            hints[EncodeHintType.MARGIN] = 2
            val writer = QRCodeWriter()
            // The same widthPix is passed for width and height, so the matrix and the bitmap are
            // always square and match pixel for pixel.
            val matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    widthPix, widthPix, hints)
            val width = widthPix
            val height = widthPix

            val pixels = IntArray(width * height)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    // A set module becomes opaque black (ARGB 0xFF000000) and a clear one becomes
                    // opaque white (0xFFFFFFFF).
                    if (matrix[x, y]) {
                        pixels[y * width + x] = -0x1000000
                    } else {
                        pixels[y * width + x] = -0x1

                    }
                }
            }
            var bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm)
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    private fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
        if (src == null) {
            return null
        }

        if (logo == null) {
            return src
        }

        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height

        if (srcWidth == 0 || srcHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }

        // The logo is scaled to one fifth of the code's width. For example, a 500 px code and a
        // 200 px logo give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide.
        val scaleFactor = srcWidth * 1.0f / 5f / logoWidth
        var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(src, 0f, 0f, null)
            // Scaling around the centre, after drawing the logo at the centred offset (srcWidth -
            // logoWidth) / 2, keeps the shrunken logo centred. In the 500/200 example the logo
            // spans 150..350, which shrinks to 200..300.
            canvas.scale(scaleFactor, scaleFactor, (srcWidth / 2).toFloat(), (srcHeight / 2).toFloat())
            canvas.drawBitmap(logo, ((srcWidth - logoWidth) / 2).toFloat(), ((srcHeight - logoHeight) / 2).toFloat(), null)
            canvas.save(Canvas.ALL_SAVE_FLAG)
            canvas.restore()
        } catch (e: Exception) {
            // Any drawing failure yields null rather than the plain code, so createQRImage then
            // returns null as well.
            bitmap = null
            e.stackTrace
        }

        return bitmap
    }

}
