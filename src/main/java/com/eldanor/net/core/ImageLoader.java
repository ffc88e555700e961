/*
 * Wraps Glide to load a URL into an ImageView with an optional placeholder, transformation and
 * listener. Each short load overload forwards to the five-argument load. Every call builds a fresh
 * RequestOptions, applies it to the request and starts loading into the view, printing and
 * swallowing any exception. When the placeholder id is 0, a drawable looked up by name through
 * ResourcesId fills in.
 */
package com.eldanor.net.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.eldanor.net.utils.ResourcesId;

public class ImageLoader
{
    /**
     * Returns without loading when url is empty or view is null. The error image always uses
     * placeHolderId, so with 0 only the placeholder gets the named fallback drawable.
     */
    public static void load(ImageView view, int placeHolderId, String url, BitmapTransformation transformation,RequestListener listener)
    {
        if (StringUtils.isEmpty(url) || view == null)
            return;
        RequestOptions options = new RequestOptions().placeholder(placeHolderId).error(placeHolderId);

        Context context = view.getContext();
        try
        {
            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            if(request == null)
                return;

            // The placeholder is already set above; this branch matters only for 0, where the
            // named drawable replaces it.
            if (placeHolderId != 0)
            {
                options.placeholder(placeHolderId);
            }
            else
            {
                options.placeholder(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"));
            }

            if (transformation != null)
            {
                options.transform(transformation);
            }

            if(listener !=null)
                request.listener(listener);

            // Options must be applied before into(view), because into starts the load.
            request.apply(options);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Like load, but it always uses the named drawable for both placeholder and error.
     */
    public static void loadNoPlaceholder(ImageView view, String url, BitmapTransformation transformation,RequestListener listener)
    {
        if (StringUtils.isEmpty(url) || view == null)
            return;

        Context context = view.getContext();
        RequestOptions options = new RequestOptions().placeholder(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon")).error(ResourcesId.getInstance(context).findDrawableIdByName("sdk_generic_use_v2_main_normal_icon"));
        try
        {
            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            if(request == null)
                return;

            if (transformation != null)
            {
                options.transform(transformation);
            }

            if(listener !=null)
                request.listener(listener);

            request.apply(options);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void load(ImageView view, String url, BitmapTransformation transformation)
    {
        load(view,0,url,transformation,null);
    }

    public static void load(ImageView view, int placeHolderId, String url, BitmapTransformation transformation)
    {
        load(view,placeHolderId,url,transformation,null);
    }

    public static void load(ImageView view, int placeHolderId)
    {
        load(view,placeHolderId,null,null,null);
    }

    public static void load(ImageView view, int placeHolderId, String url)
    {
        load(view, placeHolderId, url,null,null);
    }

    public static void load(ImageView view, String url, RequestListener listener)
    {
        load(view, 0, url,null,listener);
    }

    public static void load(ImageView view, String url)
    {
        load(view,0,url,null,null);
    }


    /**
     * Decodes the URL as a Bitmap, with placeHolderId as both placeholder and error. Unlike load,
     * it does not check the url before calling Glide.
     */
    public static void loadAsBitmap(ImageView view, int placeHolderId, String url)
    {
        if (view == null)
            return;

        RequestOptions options = new RequestOptions().placeholder(placeHolderId).error(placeHolderId);

        try
        {
            RequestBuilder<Bitmap> request = Glide.with(view.getContext()).asBitmap().load(url);
            request.apply(options);
            request.into(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
