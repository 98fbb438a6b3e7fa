/*
 * Provides data binding adapters that let layout attributes set an ImageView's image, either
 * directly from a Bitmap or resource ID or by loading a URL through Glide. The URL overloads
 * differ only in whether placeholder and error drawables are applied.
 */
package com.zensator.baselib.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide

object ImageViewAttrAdapter {


    /**
     * 加载图片
     */
    @JvmStatic
    @BindingAdapter(value = ["app:imageUrl"])
    fun loadImage(
        view: ImageView,
        url: String?
    ) {
        Glide.with(view).load(url).into(view)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun setSrc(view: ImageView, bitmap: Bitmap) {
        view.setImageBitmap(bitmap)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun setSrc(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }






    /**
     * 加载图片，同时添加占位图设置
     */
    @JvmStatic
    @BindingAdapter(value = ["app:imageUrl","app:placeHolder"])
    fun loadImage(
        view: ImageView,
        url: String?,
        placeHolder: Drawable,
    ) {
        Glide.with(view).load(url).placeholder(placeHolder).into(view)
    }



    /**
     * 加载图片，同时添加占位图和错误图设置
     */
    @JvmStatic
    @BindingAdapter(value = ["app:imageUrl","app:placeHolder","app:error"])
    fun loadImage(
        view: ImageView,
        url: String?,
        placeHolder: Drawable,
        error: Drawable
    ) {
        // The placeholder shows while loading, and the error drawable replaces it if the load
        // fails.
        Glide.with(view).load(url).placeholder(placeHolder).error(error).into(view)
    }
}
