/*
 * Shrinks images before upload and adds bitmaps to the system gallery. compressImageUpload writes
 * reduced JPEG copies into an upload_compress folder under the temp directory. deleteCacheFile
 * empties that folder, so it belongs after the uploads that use those copies have finished.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

object FileUtil {
    private const val MAX_SIDE = 1280

    /** Compressed upload copies live here (java.io.tmpdir is the app's cache folder on Android). */
    private val cacheDir: File
        get() = File(System.getProperty("java.io.tmpdir"), "upload_compress")

    /**
     * Writes a JPEG copy of the image at [path], scaled down to at most 1280 px on its longer
     * side, and returns the copy's path; an undecodable file gives [path] back unchanged.
     */
    fun compressImageUpload(path: String): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the bounds are read here, with no pixels allocated. For an unreadable file outWidth
        // and outHeight are -1, so the loop stops at sample 1 and the next decode returns null.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // The sample grows in powers of two only: a 4000x3000 photo tries 4000, 2000 and 1000, and
        // decodes at sample 4, about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return path
        cacheDir.mkdirs()
        // Prefixing the time keeps two copies of the same source, made at different moments, from
        // sharing a name.
        val out = File(cacheDir, "upload_${System.currentTimeMillis()}_${File(path).nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        bitmap.recycle()
        return out.absolutePath
    }

    /** Removes the copies made by compressImageUpload. */
    fun deleteCacheFile() {
        cacheDir.listFiles()?.forEach { it.delete() }
    }

    /** Adds the bitmap to the system gallery and tells the user whether it worked. */
    fun saveToSystemGallery(context: Context?, bitmap: Bitmap?) {
        if (context == null || bitmap == null) return
        val uri = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap,
            "IMG_${System.currentTimeMillis()}", null)
        Toast.makeText(context, if (uri != null) "图片已保存到相册" else "图片保存失败", Toast.LENGTH_SHORT).show()
    }
}
