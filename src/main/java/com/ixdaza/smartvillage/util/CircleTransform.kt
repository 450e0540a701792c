/*
 * Crops the centre square, draws it as a circle through a shader onto a new bitmap, and recycles
 * the input bitmaps, as Picasso expects when a transformation returns a new bitmap.
 */
package com.ixdaza.smartvillage.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that crops the centre square of the image to a circle.
 */
class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        // The shorter side sets the size; e.g. 400×300 gives a 300 square cut from x 50, y 0.
        val size = Math.min(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // Uses ARGB_8888 when source reports no config.
        val result = Bitmap.createBitmap(size, size, source.config ?: Bitmap.Config.ARGB_8888)
        // createBitmap can return source itself when the crop covers it all, so source is recycled
        // here only if a separate square was made; the square goes after drawing.
        if (square != source) source.recycle()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        square.recycle()
        return result
    }

    /**
     * A constant key, so Picasso's cache treats every use of this transformation as the same.
     */
    override fun key(): String = "circle"
}
