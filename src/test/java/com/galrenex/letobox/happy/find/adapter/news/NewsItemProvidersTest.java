/*
 * Renders one article of each of six kinds through the news item providers in a RecyclerView. The
 * first test checks the texts, the follow box, each kind's layout, the picture sizes, and that
 * every picture is downloaded and shown. The second test checks that clicks on a row or its
 * children reach the adapter's child-click listener with that row's article. Setup starts a local
 * HTTP server that answers every path with the same red PNG, builds the article JSON on its URL,
 * and lays the list out before each test.
 */
package com.galrenex.letobox.happy.find.adapter.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.galrenex.letobox.happy.R;
import com.galrenex.letobox.happy.find.bean.ArticleResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A feed of one article of each kind, shown by the news item providers in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsItemProvidersTest {
    // view types of the providers, in the order of the articles below
    private static final int[] TYPES = {1, 4, 2, 3, 6, 7};
    /**
     * Labels matched to TYPES by index, used in the titles and in assertion messages.
     */
    private static final String[] KINDS = {"text", "centre picture", "three pictures", "right picture", "centre video", "right video"};

    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private RecyclerView list;
    private List<ArticleResultBean> articles;

    /** The host's adapter: each article's kind comes from the feed's order. */
    static class FeedAdapter extends MultipleItemRvAdapter<ArticleResultBean, BaseViewHolder> {
        FeedAdapter(List<ArticleResultBean> data) {
            super(data);
            // Called after super(data) so the providers below are registered.
            finishInitialize();
        }

        @Override
        protected int getViewType(ArticleResultBean item) {
            // An article's view type is TYPES at its index in the data: index 1 gets type 4, index
            // 2 gets type 2.
            return TYPES[getData().indexOf(item)];
        }

        @Override
        public void registerItemProvider() {
            registerProvider(new TextNewsItemProvider("hot"));
            registerProvider(new CenterPicNewsItemProvider("hot"));
            registerProvider(new ThreePicNewsItemProvider("hot"));
            registerProvider(new RightPicNewsItemProvider("hot"));
            registerProvider(new CenterVideoNewsItemProvider("hot"));
            registerProvider(new RightVideoNewsItemProvider("hot"));
        }
    }

    @Before
    public void setUp() throws Exception {
        // A uniformly red 40x30 bitmap, PNG-encoded once; isRed tests for this red to tell the
        // downloaded picture from whatever the view held before.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records the path with its query, so the resize request can be checked later.
            requested.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) { out.write(png.toByteArray()); }
        });
        server.start();
        String u = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        StringBuilder json = new StringBuilder("[");
        // Picture lists per kind: none for text, one for the centre and right kinds, and two for
        // the three-picture kind, so its third view stays hidden.
        String[] pics = {"[]", "['" + u + "c.png']", "['" + u + "t1.png','" + u + "t2.png']", "['" + u + "r.png']",
                "['" + u + "cv.png']", "['" + u + "rv.png']"};
        for (int i = 0; i < TYPES.length; i++) {
            // Article i has title KINDS[i] plus " story", comment count i + 10, author id i + 1,
            // nickname "Author i", avatar image avatar i, and isfollow i % 2; article 1, for
            // example, has comment 11, author id 2 and isfollow 1.
            json.append(i > 0 ? "," : "").append("{'title':'").append(KINDS[i]).append(" story','comment':").append(i + 10)
                    .append(",'date':'12-0").append(i + 1).append("','pics':").append(pics[i])
                    .append(",'kol':{'id':").append(i + 1).append(",'nickname':'Author ").append(i)
                    .append("','cover_pic':'").append(u).append("avatar").append(i).append(".png','level_pic':'")
                    .append(u).append("level.png','isfollow':").append(i % 2).append("}}");
        }
        // The JSON uses single quotes, which Gson's lenient reading accepts.
        articles = new Gson().fromJson(json.append("]").toString(), new TypeToken<List<ArticleResultBean>>() {}.getType());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the signed-in member wrote the second article
        activity.getSharedPreferences("leto_login", Context.MODE_PRIVATE).edit().putString("user_id", "2").commit();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FeedAdapter(articles));
        // tall enough that every row is laid out
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20000));
        activity.setContentView(frame);
        // Runs the main looper so the adapter binds and lays out every row before the tests look
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // stop(0) stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private View row(int position) {
        // The holder is null for a row that was not laid out, which is why the frame is 20000
        // pixels tall.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int visibility(int position, int id) {
        return row(position).findViewById(id).getVisibility();
    }

    /** Waits until the main thread has put a downloaded (red) picture into the view. */
    private void assertShowsPicture(int position, int id) throws InterruptedException {
        ImageView view = row(position).findViewById(id);
        // Polls up to 200 times at 25 ms each (about 5 s), idling the main looper each round so
        // the image load can deliver its result.
        for (int i = 0; i < 200 && !isRed(view.getDrawable()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(KINDS[position] + " shows its picture", isRed(view.getDrawable()));
    }

    private static boolean isRed(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is tested, so a scaled or cropped copy of the red picture still
        // counts.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xFFFF0000;
    }

    @Test
    public void eachKindShowsInItsLayoutWithTextsAndPictures() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            View row = row(i);
            // Every kind's row root has the same id, whatever layout its provider inflates.
            assertEquals(R.id.ll_weibo, row.getId());
            assertEquals(KINDS[i] + " story", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Author " + i, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("12-0" + (i + 1), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
            assertEquals("" + (i + 10), ((TextView) row.findViewById(R.id.tv_comment_num)).getText().toString());
            CheckBox follow = row.findViewById(R.id.cb_follow);
            // Hidden only on article 1, whose author is the signed-in user; the checked state
            // follows isfollow, i % 2.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, follow.getVisibility());
            assertEquals(i % 2 == 1, follow.isChecked());
            assertShowsPicture(i, R.id.iv_avatar);
        }
        // each kind in its own layout
        assertNull(row(0).findViewById(R.id.iv_img));
        assertNotNull(row(2).findViewById(R.id.iv_img3));
        assertNotNull(row(3).findViewById(R.id.rl_right));
        // centre picture: full padded width at 4:3, no play icon; centre video shows the play icon
        int padded = activity.getResources().getDisplayMetrics().widthPixels - 2 * Math.round(10 * activity.getResources().getDisplayMetrics().density);
        assertEquals(padded, row(1).findViewById(R.id.iv_img).getLayoutParams().width);
        assertEquals(padded * 3 / 4, row(1).findViewById(R.id.iv_img).getLayoutParams().height);
        assertEquals(View.GONE, visibility(1, R.id.iv_play));
        assertEquals(View.VISIBLE, visibility(4, R.id.iv_play));
        assertEquals(padded / 3, row(4).findViewById(R.id.iv_img).getLayoutParams().width);
        // three pictures: two given, the third hidden; only the middle one has side margins
        assertEquals(View.VISIBLE, visibility(2, R.id.iv_img2));
        assertEquals(View.GONE, visibility(2, R.id.iv_img3));
        // Margins are raw pixels: 0 on the first picture and 5 on the middle one.
        assertEquals(0, ((LinearLayout.LayoutParams) row(2).findViewById(R.id.iv_img1).getLayoutParams()).leftMargin);
        assertEquals(5, ((LinearLayout.LayoutParams) row(2).findViewById(R.id.iv_img2).getLayoutParams()).leftMargin);
        // right picture hides the duration block, right video shows it
        assertEquals(View.GONE, visibility(3, R.id.ll_duration));
        assertEquals(View.VISIBLE, visibility(5, R.id.ll_duration));

        assertShowsPicture(1, R.id.iv_img);
        assertShowsPicture(2, R.id.iv_img1);
        assertShowsPicture(2, R.id.iv_img2);
        assertShowsPicture(3, R.id.iv_img);
        assertShowsPicture(4, R.id.iv_img);
        assertShowsPicture(5, R.id.iv_img);
        // The level badge is checked on the text row, the one row with no article picture.
        assertShowsPicture(0, R.id.iv_grade);
        // the right video asks the image server for a 640x420 copy
        assertTrue(requested.toString(), requested.contains("/rv.png?w=640&h=420"));
    }

    @Test
    public void clickOnAnArticleReachesThatArticle() {
        List<Object> clicked = new ArrayList<>();
        ((FeedAdapter) list.getAdapter()).setOnItemChildClickListener((adapter, view, position) -> {
            clicked.add(view.getId());
            clicked.add(((FeedAdapter) adapter).getItem(position));
        });
        // A click on the whole row is reported as a child click with the row id ll_weibo.
        row(4).performClick();
        row(3).findViewById(R.id.iv_avatar).performClick();
        row(0).findViewById(R.id.cb_follow).performClick();
        // Order and items must match exactly, pairing each id with its own row's article.
        assertEquals(List.of(R.id.ll_weibo, articles.get(4), R.id.iv_avatar, articles.get(3), R.id.cb_follow, articles.get(0)), clicked);
    }
}
