package com.pelnefen.app.engine.nativeview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galrenex.leto.game.base.utils.DensityUtil;
import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.AppPackage;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import java.io.FileOutputStream;
import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeCanvasAndImageTest {
    private Activity activity;
    private File appDir;
    /**
     * This is an anonymous AppEngine subclass whose initializer fills appInfo with the parsed
     * package. Apart from the activity, the constructor receives only nulls.
     */
    private AppEngine engine;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appDir = new File(activity.getFilesDir(), "app1");
        new File(appDir, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(appDir, "app.json"))) {
            out.write("{\"pages\":[\"pages/index\"]}".getBytes("UTF-8"));
        }
        final AppPackage[] pkg = {null};
        // parsePackage delivers its result through a callback, and the one-element array lets the
        // lambda store it.
        AppPackage.parsePackage("app1", appDir.getPath(), null, value -> pkg[0] = value);
        // Running the main looper lets the parse callback arrive before pkg[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        engine = new AppEngine(activity, null, null, null) {
            {
                appInfo = pkg[0];
            }
        };
    }

    @Test
    public void imageViewShowsALocalFileOfTheApp() throws Exception {
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(appDir, "img/a.png"))) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // iconPath is relative to the app directory. org.json accepts the unquoted keys and
        // single-quoted strings.
        NativeImageView image = NativeImageView.create(activity, engine, new JSONObject("{viewId:5,iconPath:'img/a.png'}"));
        assertEquals(5, image.getViewId());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(1, 1));
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        assertEquals(ImageView.ScaleType.FIT_XY, image.getScaleType());
        // Without a viewId no view is created.
        assertNull(NativeImageView.create(activity, engine, new JSONObject("{iconPath:'img/a.png'}")));
    }


    @Test
    public void drawsActionsOnItsBitmapAndExportsARegion() throws Exception {
        NativeDrawableView view = NativeDrawableView.create(activity, new JSONObject("{canvasId:4}"), engine);
        assertEquals(4, view.getCanvasId());
        assertNull(NativeDrawableView.create(activity, new JSONObject("{}"), engine));

        // Action coordinates are in dp, so the view is sized 100 by 50 dp and every probe point is
        // multiplied by the density.
        float d = DensityUtil.getDisplayDensity(activity);
        int w = (int) (100 * d), h = (int) (50 * d);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        // red left half, a blue 10dp square at (60, 20), a saved and restored fill colour
        view.setDrawActions(new JSONArray("[{method:'setFillStyle',data:['normal',[255,0,0,255]]},"
                + "{method:'fillRect',data:[0,0,50,50]},{method:'save'},"
                + "{method:'setFillStyle',data:['#0000FF']},{method:'fillRect',data:[60,20,10,10]},{method:'restore'},"
                + "{method:'beginPath'},{method:'rect',data:[80,0,20,10]},{method:'fill'},{method:'noSuchMethod',data:[]}]"), false);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        // Inside the red fillRect spanning 0 to 50.
        assertEquals(Color.RED, screen.getPixel((int) (10 * d), (int) (10 * d)));
        // Inside the blue square spanning 60 to 70 across and 20 to 30 down.
        assertEquals(Color.BLUE, screen.getPixel((int) (65 * d), (int) (25 * d)));
        // The path rect at 80 to 100 by 0 to 10 is filled red, because restore brought back the
        // colour saved before the blue one. The unknown last action does not stop the drawing.
        assertEquals(Color.RED, screen.getPixel((int) (90 * d), (int) (5 * d)));
        // A point covered by no shape keeps the transparent background.
        assertEquals(Color.TRANSPARENT, screen.getPixel((int) (75 * d), (int) (40 * d)));

        final String[] result = {null};
        NativeDrawableView.ExportCallback cb = new NativeDrawableView.ExportCallback() {
            public void onSuccess(String path) { result[0] = path; }
            public void onFail() { result[0] = "fail"; }
        };
        // The blue square's region is exported, scaled from 10 by 10 to 8 by 8, so its centre
        // pixel at 4,4 stays blue.
        assertTrue(view.exportCanvas(new JSONObject("{x:60,y:20,width:10,height:10,destWidth:8,destHeight:8}"), cb));
        assertTrue(result[0], result[0].startsWith("wxfile://tmp/canvasToTempFilePath_") && result[0].endsWith(".png"));
        Bitmap exported = BitmapFactory.decodeStream(new java.io.FileInputStream(engine.getFileSystem().getRealPath(result[0])));
        assertEquals(8, exported.getWidth());
        assertEquals(Color.BLUE, exported.getPixel(4, 4));

        // A fileType containing ../ makes exportCanvas return false and report the failure through
        // onFail.
        assertFalse(view.exportCanvas(new JSONObject("{x:0,y:0,width:1,height:1,destWidth:1,destHeight:1,fileType:'../x'}"), cb));
        assertEquals("fail", result[0]);
    }
}
