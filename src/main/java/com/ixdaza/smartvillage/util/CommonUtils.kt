/*
 * Stateless helpers for checking whether apps are installed, validating text input, formatting
 * numbers and drawing barcodes with ZXing.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import java.util.Locale

object CommonUtils {
    /**
     * An app counts as installed when its package info is found; NameNotFoundException or a null
     * context gives false.
     */
    private fun isInstalled(context: Context?, packageName: String): Boolean = try {
        context?.packageManager?.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isWeixinInstalled(context: Context?) = isInstalled(context, "com.tencent.mm")

    fun isAliPayInstalled(context: Context?) = isInstalled(context, "com.eg.android.AlipayGphone")

    fun isQQClientAvailable(context: Context?) = isInstalled(context, "com.tencent.mobileqq")

    fun isEmail(str: String?) =
        str != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(str)

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    fun isMobileNO(str: String?) = str != null && Regex("^1[3-9]\\d{9}$").matches(str)

    /** A Chinese name of 2 to 15 characters, "·" allowed between parts. */
    fun isLegalName(str: String?) = str != null && Regex("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$").matches(str) && str.length in 2..15

    /**
     * Text of only whitespace counts as null, as do null and empty text.
     */
    @JvmStatic
    fun isNull(str: String?) = str == null || str.trim().isEmpty()

    /** Two decimals with a dot, e.g. 900 gives "900.00". */
    fun format2(value: Number): String = String.format(Locale.US, "%.2f", value.toDouble())

    /** A black-on-white CODE_128 barcode of [content], or null if it cannot be encoded. */
    fun creatBarcode(content: String?, width: Int, height: Int): Bitmap? {
        // Empty or null content returns null before ZXing is called.
        if (content.isNullOrEmpty()) return null
        return try {
            // encode throws for content CODE_128 cannot encode; both exceptions it throws are
            // caught below.
            val matrix = MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height)
            val pixels = IntArray(matrix.width * matrix.height)
            // Pixels are row-major at index y * width + x, so a 2×2 matrix fills 0 and 1 on row 0,
            // then 2 and 3 on row 1.
            for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
