package com.selnovik.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads pictures into image views with Glide, from URLs or from local files.
 */
public class ImageUtil {

    public static void load(Context context, ImageView imageView, String url) {
        load(context, imageView, url, false);
    }

    /** round: the picture is cut to a circle, as for avatars. */
    public static void load(Context context, ImageView imageView, String url, boolean round) {
        // Without round, the picture is center-cropped (see into).
        into(Glide.with(context).load(url), imageView, round);
    }

    /**
     * View i shows url i; views past the end of the list are hidden.
     */
    public static void load(Context context, List<ImageView> imageViews, List<String> urls) {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            // A null list hides every view.
            if (urls != null && i < urls.size()) {
                imageView.setVisibility(View.VISIBLE);
                load(context, imageView, urls.get(i));
            } else {
                // Clearing cancels a pending load, so a late result does not show in a hidden or
                // reused view.
                Glide.clear(imageView);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /** The whole picture, scaled to fit, not cropped; for the zoomable picture viewer. */
    public static void loadNotCenterCrop(Context context, ImageView imageView, String url) {
        // dontAnimate shows the picture without Glide's fade-in.
        Glide.with(context).load(url).fitCenter().dontAnimate().into(imageView);
    }

    public static void loadFile(Context context, ImageView imageView, String path) {
        loadFile(context, imageView, path, false);
    }

    public static void loadFile(Context context, ImageView imageView, String path, boolean round) {
        into(Glide.with(context).load(new File(path)), imageView, round);
    }

    /**
     * View i shows the file at path i; views past the end of the list are hidden.
     */
    public static void loadFile(Context context, List<ImageView> imageViews, List<String> paths) {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            if (paths != null && i < paths.size()) {
                imageView.setVisibility(View.VISIBLE);
                loadFile(context, imageView, paths.get(i));
            } else {
                Glide.clear(imageView);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picture fields hold several URLs joined by ";", as the publishing screens join them; empty parts are dropped. Never null.
     */
    public static List<String> splitImageUrl(String urls) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(urls)) {
            // "a.jpg; ;b.jpg" gives [a.jpg, b.jpg].
            for (String url : urls.split(";")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    private static void into(DrawableTypeRequest<?> request, ImageView imageView,
            boolean round) {
        if (!round) {
            // centerCrop fills the view and cuts off the edges that do not fit.
            request.centerCrop().into(imageView);
            return;
        }
        // asBitmap is needed because the circular drawable is made from a Bitmap.
        request.asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                        view.getResources(), resource);
                drawable.setCircular(true);
                // view is the ImageView held by this target.
                view.setImageDrawable(drawable);
            }
        });
    }
}
