/*
 * Glide bitmap transformation that rounds each of an image's four corners by its own radius and
 * leaves the area outside that shape transparent. transform paints the source through a shader
 * onto a pooled bitmap of the source's own size. equals, hashCode and updateDiskCacheKey are all
 * derived from the four radii, so Glide's memory and disk caches keep results for different radii
 * apart.
 */
package com.ixdaza.smartvillage.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class CustomRoundCorner(private val content: Context,private val leftTop:Float = 0f,private val rightTop:Float = 0f,
                        private val rightBottom:Float = 0f,private val leftBottom:Float = 0f ):BitmapTransformation(){
    
    /**
     * Radii are appended in the order leftTop, rightTop, leftBottom, rightBottom; for example, 8,
     * 8, 0, 0 adds "8.08.00.00.0".
     */
    private val ID:String = "com.ixdaza.smartvillage.widget.CustomRoundCorner" +
            leftTop.toString() + rightTop.toString() + leftBottom.toString() + rightBottom.toString()
    
    val ID_BYTES:ByteArray = ID.toByteArray(Key.CHARSET)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width:Int = toTransform.width
        val height:Int = toTransform.height
        // Output keeps the source size and ignores outWidth and outHeight; setHasAlpha makes the
        // unpainted corner areas count as transparent.
        val bitmap:Bitmap = pool.get(width,height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas:Canvas = Canvas(bitmap)
        val paint:Paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP)

        val rectF: RectF = RectF(0f,0f,width.toFloat(),height.toFloat())

        // Path takes an x and a y radius per corner, clockwise from top-left, so each value is
        // written twice.
        val radius:FloatArray = FloatArray(8)
        radius[0] = leftTop
        radius[1] = leftTop
        radius[2] = rightTop
        radius[3] = rightTop
        radius[4] = rightBottom
        radius[5] = rightBottom
        radius[6] = leftBottom
        radius[7] = leftBottom
        val path:Path = Path()
        path.addRoundRect(rectF,radius,Path.Direction.CW)
        canvas.drawPath(path,paint)
        return bitmap
        
    }

    override fun equals(other: Any?): Boolean {
        return other is CustomRoundCorner && leftTop == other.leftTop && rightTop == other.rightTop
                && leftBottom == other.leftBottom && rightBottom == other.rightBottom
    }

    /**
     * Equal radii produce equal ID strings and so equal hashes, consistent with equals.
     */
    override fun hashCode(): Int {
        return ID.hashCode() + leftTop.hashCode() + rightTop.hashCode() + leftBottom.hashCode() +
                rightBottom.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
