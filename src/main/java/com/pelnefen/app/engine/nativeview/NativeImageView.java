/*
 * Shows an image in a native view from a JSON description, where the picture's source is chosen by
 * `iconPath`. Network URLs go through the app's image loader, and any other path is read from the
 * engine's file system. Either way the image is decoded into a bitmap and set asynchronously. A
 * `style` object is then applied to the parent container. Click state is not kept here; it is
 * delegated to a `ClickState` helper that the constructor creates once for each view.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.URLUtil;

import com.galrenex.leto.game.base.interfaces.IImageLoadListener;
import com.pelnefen.app.LetoApp;
import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.utils.AppLogger;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeImageView  extends AppCompatImageView implements ClickStateHolder {
    private ClickState clickHelper = null;
    private AppEngine engine;
    private int viewId;

    public NativeImageView(Context context,AppEngine engine) {
        super(context);
        this.engine =  engine;
        clickHelper = new ClickState(this);
        // FIT_XY stretches the bitmap to fill the view's bounds exactly, ignoring its aspect
        // ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    public int getViewId() {
        return this.viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * `iconPath` is required: if it is missing, `getString` throws and the catch below logs it, so
     * the style is skipped as well. Image loading only starts here and finishes later, while the
     * style is applied at once.
     */
    public void applyJson(JSONObject view) {
        try {
            String iconPath = view.getString("iconPath");
            if(URLUtil.isNetworkUrl(iconPath)){
                // The loader hands back a local file; it is shown on the UI thread.
                LetoApp.getImageLoader().displayImage(getContext(), iconPath, new IImageLoadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(final File file) {
                        // The loader's callback is not assumed to run on the UI thread, so both
                        // decoding and setting the bitmap are posted to this view's message queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                            }
                        });
                    }
                });
            }else{
                // A relative path is made root-relative before the file system reads it, e.g.
                // "img/a.png" becomes "/img/a.png".
                if(!iconPath.startsWith("/")) {
                    iconPath = "/"+iconPath;
                }
                engine.getFileSystem().readFile(iconPath,new ValueCallback<byte[]>() {
                    @Override
                    public void onReceiveValue(byte[] value) {
                        showBitmap(value);
                    }

                    // This runs straight in the file system's callback, with no post. The parent
                    // is invalidated so the container redraws around the new bitmap.
                    public void showBitmap(byte[] value) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(value,0,value.length);
                        setImageBitmap(bitmap);
                        if(getParent()!=null){
                            ((View)getParent()).invalidate();
                        }
                    }
                });

            }
            JSONObject style = view.optJSONObject("style");
            // The style targets the parent, so it only takes effect once the view is attached. A
            // view fresh from `create` has no parent yet, so its style is applied only on a later
            // `applyJson` call.
            if (style != null && getParent()!=null) {
                CoverViewContainer.applyStyle((View) getParent(), style);
            }


        }catch (Exception e){
            AppLogger.e("NativeImageView","errMsg="+e);
        }
    }

    /**
     * Returns null when `viewId` is missing or not an int; in that case no image load is started.
     */
    public static  NativeImageView create(Context context, AppEngine engine, JSONObject json) {
        NativeImageView imageView = new NativeImageView(context,engine);
        try {
            imageView.setViewId(json.getInt("viewId"));
        } catch (JSONException e) {
            return null;
        }

        imageView.applyJson(json);
        return imageView;
    }

    public void setClick(boolean enable) {
        // Writes the helper's `clickable` field directly, whereas `setClickEnabled` goes through
        // the helper's own method.
        clickHelper.clickable = enable;
    }

    @Override
    public boolean isClicked() {
        return clickHelper.isClicked();
    }

    @Override
    public void setClickEnabled(boolean isChecked) {
        clickHelper.setClickEnabled(isChecked);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickHelper.bindClick(listener);
    }
}
