package com.pelnefen.app.engine.nativeview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galrenex.leto.game.base.utils.DensityUtil;
import com.pelnefen.app.engine.AppEngine2;
import com.pelnefen.app.engine.AppFileSystem;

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
public class NativeDrawableViewTest {

    @Test
    public void drawsActionsOnItsBitmapAndExportsARegion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File appDir = new File(activity.getFilesDir(), "app1");
        AppEngine2 engine = new AppEngine2(new AppFileSystem(appDir));
        NativeDrawableView view = NativeDrawableView.create(activity, new JSONObject("{canvasId:4}"), engine);
        assertEquals(4, view.getCanvasId());
        assertNull(NativeDrawableView.create(activity, new JSONObject("{}"), engine));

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

        assertEquals(Color.RED, screen.getPixel((int) (10 * d), (int) (10 * d)));
        assertEquals(Color.BLUE, screen.getPixel((int) (65 * d), (int) (25 * d)));
        assertEquals(Color.RED, screen.getPixel((int) (90 * d), (int) (5 * d)));
        assertEquals(Color.TRANSPARENT, screen.getPixel((int) (75 * d), (int) (40 * d)));

        final String[] result = {null};
        NativeDrawableView.ExportCallback cb = new NativeDrawableView.ExportCallback() {
            public void onSuccess(String path) { result[0] = path; }
            public void onFail() { result[0] = "fail"; }
        };
        assertTrue(view.exportCanvas(new JSONObject("{x:60,y:20,width:10,height:10,destWidth:8,destHeight:8}"), cb));
        assertTrue(result[0], result[0].startsWith("wxfile://tmp/canvasToTempFilePath_") && result[0].endsWith(".png"));
        Bitmap exported = BitmapFactory.decodeStream(new java.io.FileInputStream(engine.getFileSystem().getRealPath(result[0])));
        assertEquals(8, exported.getWidth());
        assertEquals(Color.BLUE, exported.getPixel(4, 4));

        assertFalse(view.exportCanvas(new JSONObject("{x:0,y:0,width:1,height:1,destWidth:1,destHeight:1,fileType:'../x'}"), cb));
        assertEquals("fail", result[0]);
    }
}
