package com.callatra.zwxcjs.huawei;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

/**
 * Screen and image helpers for the splash and native ad views.
 */
public class UiHelper {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Loads the ad image at the ImageInfo's URL into the view. A failed load only logs and leaves
     * the view empty.
     */
    public static void loadImg(ImageInfo imageInfo, final ImageView imageView) {
        ImageRequest request = new ImageRequest(imageInfo.getUrl(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("UiHelper", "loadImg: " + imageInfo.getUrl() + " " + error);
            }
        });
        Volley.newRequestQueue(imageView.getContext()).add(request);
    }
}
