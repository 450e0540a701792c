/*
 * Wraps Glide image loading for views. Every public method chooses a set of request options and
 * passes through load, which silently does nothing when the context or the target view is null.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File

object GlideUtil {
    private fun load(context: Context?, imageView: ImageView?, model: Any?, options: RequestOptions) {
        if (context == null || imageView == null) return
        Glide.with(context).load(model).apply(options).into(imageView)
    }

    /** Loads the image cropped to a circle (avatars). */
    fun loadCircleImage(context: Context?, imageView: ImageView?, url: String?) {
        load(context, imageView, url, RequestOptions.circleCropTransform())
    }

    /** Loads the image centre-cropped with 5 dp rounded corners. */
    fun loadOriginalImageRoundedCorners(context: Context?, imageView: ImageView?, url: String?) {
        // The radius is converted from dp to pixels for the current screen. The crop runs before
        // the rounding, so the corners fall on the visible frame.
        val radius = DisplayUtils.dp2px(context, 5f)
        load(context, imageView, url, RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
    }

    /** Loads the image as it is; [placeholder] (0 for none) shows while loading and on failure. */
    @JvmOverloads
    fun loadOriginalImage(context: Context?, imageView: ImageView?, model: Any?, placeholder: Int = 0) {
        // A resource id is never 0, which is why 0 here means plain options.
        val options = if (placeholder != 0) RequestOptions.placeholderOf(placeholder).error(placeholder) else RequestOptions()
        load(context, imageView, model, options)
    }

    /**
     * Same as loadOriginalImage, with the arguments in another order.
     */
    fun displayImagePlaceholder(context: Context?, url: String?, placeholder: Int, imageView: ImageView?) {
        loadOriginalImage(context, imageView, url, placeholder)
    }

    /** Loads a local image file by its path. */
    fun loadFileImage(context: Context?, imageView: ImageView?, path: String?) {
        // Wrapping the path in a File makes Glide load it from disk; a null path stays a null
        // model.
        load(context, imageView, path?.let { File(it) }, RequestOptions())
    }
}
