package f.gustavo.noticias;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import f.gustavo.noticias.activity.MainActivity;
import newsapi.NewsApiStandIn;

import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn -q test -Dtest=Start): serves stubs/sample-articles.json from the News API
 * stand-in, launches MainActivity in Robolectric, which stands in for the phone, waits for the
 * first load, prints the rows of the list and saves a picture of the screen as target/screen.png.
 * Its name keeps it out of the tests that mvn test runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        NewsApiStandIn.start(Path.of("stubs", "sample-articles.json"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
            StandIn.idleUntil(() -> !swipe.isRefreshing());

            ListView list_view = activity.findViewById(R.id.list_view);
            for (int i = 0; i < list_view.getAdapter().getCount(); i++) {
                View row = list_view.getAdapter().getView(i, null, list_view);
                System.out.println(text(row, R.id.text_title) + " | " + text(row, R.id.text_publishedAt) + " | "
                        + text(row, R.id.text_name));
            }

            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/screen.png");
        } finally {
            NewsApiStandIn.stop();
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
