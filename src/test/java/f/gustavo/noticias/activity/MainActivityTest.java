/*
 * Drives MainActivity in Robolectric against NewsApiStandIn. Each test serves its own articles
 * with StandIn.serve, launches the activity through open(), waits for the swipe spinner to stop,
 * and then checks the tabs, list rows, images, dates or the intent fired by a tap. shownTitles()
 * reads titles through the adapter, while the image checks hold on to the laid-out list children
 * so the same views can be polled until their images settle. @After stops the server and restores
 * the default time zone, so every test starts from its own articles and zone.
 */
package f.gustavo.noticias.activity;

import static f.gustavo.noticias.StandIn.article;
import static f.gustavo.noticias.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import f.gustavo.noticias.R;
import f.gustavo.noticias.StandIn;
import newsapi.NewsApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list_view;
    private SwipeRefreshLayout swipe;
    private TabLayout tab_layout;

    @After
    public void stopStandIn() {
        // NewsApiStandIn.start only swaps the file when a server is already running, so stopping
        // it here makes each test's server start from its own serve call.
        NewsApiStandIn.stop();
        // Passing null returns the JVM to its default zone, undoing the São Paulo zone set in
        // rowsShowTheArticleAndItsImageOrHideIt.
        TimeZone.setDefault(null);
    }

    /** Launches the app and waits until its first load has replaced the list. */
    private void open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which is where the first
        // load begins and the spinner starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list_view = activity.findViewById(R.id.list_view);
        swipe = activity.findViewById(R.id.swipe);
        tab_layout = activity.findViewById(R.id.tab_layout);
        // A stopped spinner is the only signal the test has that the first load has finished,
        // whether it succeeded or failed.
        idleUntil(() -> !swipe.isRefreshing());
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list_view.getAdapter().getCount(); i++) {
            // Passing null as the view to reuse asks the adapter for a new row per position, so
            // this reads the adapter's data whether or not the row is laid out.
            View row = list_view.getAdapter().getView(i, null, list_view);
            titles.add(((TextView) row.findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void opensOnPrincipaisWithSevenTabsAndNoActionBar() throws Exception {
        // EVERY_QUERY holds one Brazilian article per category and one US business article.
        StandIn.serve(StandIn.EVERY_QUERY);
        open();

        assertFalse(activity.getSupportActionBar().isShowing());
        String[] tabs = {"Principais", "Negócio", "Entretenimento", "Saúde", "Ciência", "Esporte", "Tecnologia"};
        assertEquals(tabs.length, tab_layout.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], tab_layout.getTabAt(i).getText());
        }
        assertEquals(0, tab_layout.getSelectedTabPosition());
        // Principais is expected to show the six Brazilian articles in file order, without the US
        // one.
        assertEquals(List.of("business-br", "entertainment-br", "health-br", "science-br", "sports-br",
                "technology-br"), shownTitles());
    }

    @Test
    public void selectingATabSetsTheTitleAndLoadsItsCategory() throws Exception {
        StandIn.serve(StandIn.EVERY_QUERY);
        open();

        // Index 3 is "Saúde" in the tab order checked by the previous test.
        tab_layout.getTabAt(3).select();
        assertEquals("Saúde", activity.getTitle());
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(List.of("health-br"), shownTitles());
    }

    @Test
    public void aSwipeReloadsTheSelectedTab() throws Exception {
        StandIn.serve(StandIn.EVERY_QUERY);
        open();
        // Index 6 is "Tecnologia". The test waits for that tab's load so the later swipe reloads
        // this tab rather than racing the first load.
        tab_layout.getTabAt(6).select();
        idleUntil(() -> !swipe.isRefreshing());

        // The file is rewritten before the swipe, and the server reads it again at each request,
        // so only the reload can show this new title.
        StandIn.serve(article("br", "technology", "none", "new-technology-br", "2026-12-17T18:05:00Z", ""));
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moves down in six steps of 150 px, from 150 to 900, which makes a pull of 800
        // px below the touch-down point before it is released.
        for (int y = 150; y <= 900; y += 150) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 900, 0));
        // The spinner calls the listener when its animation ends, which happens only in a drawn frame
        // (the one after the frame past its duration), and Robolectric draws none: draw the swipe's
        // children a second apart, as a phone would.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        // drawChild is protected in ViewGroup, so reflection must open it before it can be
        // invoked.
        drawChild.setAccessible(true);
        // Only the drawing calls matter here, so a 1×1 bitmap is enough to back the canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Three frames one second apart let the existing comment's rule hold: one frame passes the
        // animation's duration, and the next one ends it.
        for (int frame = 0; frame < 3; frame++) {
            for (int i = 0; i < swipe.getChildCount(); i++) {
                drawChild.invoke(swipe, canvas, swipe.getChildAt(i), SystemClock.uptimeMillis());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The reload is asynchronous, so the test polls until the list holds only the new article.
        idleUntil(() -> shownTitles().equals(List.of("new-technology-br")));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedLoadLeavesTheListEmptyAndStopsTheSpinner() throws Exception {
        // StandIn.serve is not called, so the app's request finds no server and the load is
        // expected to end with no rows.
        open();

        assertEquals(0, list_view.getAdapter().getCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void rowsShowTheArticleAndItsImageOrHideIt() throws Exception {
        File png = new File("target/test-image.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StandIn.serve(article("br", "science", "none", "with-image", "2026-12-17T18:05:00Z", png.toURI().toString()),
                article("br", "sports", "globo", "without-image", "2026-12-16T10:15:30.123Z", "http://127.0.0.1:1/none.png"));
        // publishedAt is UTC and is shown in the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        open();
        // These are the laid-out rows, where the image loads land; index 0 holds the article whose
        // image loads, and index 1 holds the one that fails.
        ImageView loaded = list_view.getChildAt(0).findViewById(R.id.image_url);
        ImageView failed = list_view.getChildAt(1).findViewById(R.id.image_url);
        // Both images load asynchronously, so the test waits for the first drawable and for the
        // failed view to be hidden.
        idleUntil(() -> loaded.getDrawable() != null && failed.getVisibility() == View.GONE);

        View row = list_view.getChildAt(1);
        assertEquals("without-image", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals("without-image text", ((TextView) row.findViewById(R.id.text_description)).getText().toString());
        // 10:15:30.123 UTC, three hours ahead of São Paulo, is expected as 07:15. The milliseconds
        // in the input must not break the formatting.
        assertEquals("16 DEC 2026 ÀS 07:15", ((TextView) row.findViewById(R.id.text_publishedAt)).getText().toString());
        assertEquals("globo name", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        // 18:05 UTC becomes 15:05 in São Paulo.
        assertEquals("17 DEC 2026 ÀS 15:05",
                ((TextView) list_view.getChildAt(0).findViewById(R.id.text_publishedAt)).getText().toString());
        assertEquals(View.VISIBLE, loaded.getVisibility());
        assertNull(failed.getDrawable());
    }

    @Test
    public void tappingARowOpensItsArticle() throws Exception {
        StandIn.serve(StandIn.EVERY_QUERY);
        open();

        // Position 2 is health-br, the third Brazilian article in EVERY_QUERY.
        list_view.performItemClick(list_view.getChildAt(2), 2, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // StandIn.article builds each url from the title, so the health-br row must open that
        // article's url.
        assertEquals("https://news.example/health-br", intent.getDataString());
    }
}
