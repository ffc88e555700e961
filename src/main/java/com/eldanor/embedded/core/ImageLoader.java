/*
 * Loads images into ImageView instances through Glide, with placeholder and error images. The
 * five-argument load does the work; the shorter overloads pass 0 for the placeholder and null for
 * any missing transformation or listener. A 0 placeholder makes it look up a named drawable
 * through ResourcesId. The load taking only a resource id shows that resource itself, loadAsBitmap
 * decodes the url as a Bitmap, and loadNoPlaceholder uses the named drawable for both placeholder
 * and error. Each method returns without effect on a null view or, where it takes a url, an empty
 * url, and exceptions from Glide are printed and swallowed.
 */
package com.eldanor.embedded.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.eldanor.net.utils.ResourcesId;
import com.eldanor.net.core.StringUtils;

/**
 * glide图片加载工具类
 *
 */
public class ImageLoader {

    /**
     * 显示图片
     *
     * @param imageView
     * @param defaultResource 占位符图片
     * @param url             地址
     * @param transformation  圆角样式等
     * @param listener        监听器
     */
    public static void load(ImageView imageView, int defaultResource, String url, BitmapTransformation transformation, RequestListener listener) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null){
            return;
        }
        // The error image stays defaultResource as passed, even when it is 0; only the placeholder
        // gets the named fallback below.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultResource)
                .error(defaultResource);
        Context context = imageView.getContext();
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (requestBuilder == null){
                return;
            }
            // Each url-only overload passes 0 and so takes the else branch, which looks up the
            // fallback drawable by name on every call.
            if (defaultResource != 0) {
                requestOptions.placeholder(defaultResource);
            } else {
                requestOptions.placeholder(ResourcesId.getInstance(context).findDrawableIdByName("ts_v2_embedded_main_normal_icon"));
            }
            if (transformation != null) {
                requestOptions.transform(transformation);
            }
            if (listener != null) {
                requestBuilder.listener(listener);
            }
            // into starts the load, so the listener and options must be attached before it; a
            // later change would not affect this request.
            requestBuilder.apply(requestOptions);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(ImageView imageView, String url) {
        load(imageView, 0, url, null, null);
    }

    public static void load(ImageView imageView, String url, RequestListener listener) {
        load(imageView, 0, url, null, listener);
    }

    public static void load(ImageView imageView, String url, BitmapTransformation transformation) {
        load(imageView, 0, url, transformation, null);
    }

    public static void load(ImageView imageView, int defaultResource, String url) {
        load(imageView, defaultResource, url, null, null);
    }

    public static void load(ImageView imageView, int defaultResource, String url, BitmapTransformation transformation) {
        load(imageView, defaultResource, url, transformation, null);
    }

    public static void load(ImageView imageView, int defaultResource) {
        // There is no url here, so the default resource itself is loaded into the view.
        if (imageView == null) {
            return;
        }
        try {
            // Glide loads the resource id itself, with no placeholder or error image set.
            Glide.with(imageView.getContext()).load(defaultResource).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAsBitmap(ImageView imageView, int defaultResource, String url){
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultResource)
                .error(defaultResource);
        try {
            // asBitmap makes Glide decode to a Bitmap, so an animated image shows as a single
            // still frame.
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(imageView.getContext()).asBitmap().load(url);
            bitmapRequestBuilder.apply(requestOptions);
            bitmapRequestBuilder.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片，使用默认图标作为占位符
     *
     * @param imageView
     * @param url             地址
     * @param transformation  圆角样式等
     * @param listener        监听器
     */
    public static void loadNoPlaceholder(ImageView imageView, String url, BitmapTransformation transformation, RequestListener listener) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null){
            return;
        }
        Context context = imageView.getContext();
        // The named drawable is looked up twice, once for the placeholder and once for the error
        // image; both resolve the same name.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ResourcesId.getInstance(context).findDrawableIdByName("ts_v2_embedded_main_normal_icon"))
                .error(ResourcesId.getInstance(context).findDrawableIdByName("ts_v2_embedded_main_normal_icon"));
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            if (requestBuilder == null){
                return;
            }
            if (transformation != null) {
                requestOptions.transform(transformation);
            }
            if (listener != null) {
                requestBuilder.listener(listener);
            }
            requestBuilder.apply(requestOptions);
            requestBuilder.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
