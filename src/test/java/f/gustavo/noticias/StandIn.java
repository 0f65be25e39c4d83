package f.gustavo.noticias;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiStandIn;

/** Starts the News API stand-in (stubs/) with a test's own articles, and waits on the app. */
public final class StandIn {

    /** An article as the stand-in stores it; its url is made from the title. */
    public static String article(String country, String category, String sourceId, String title,
                                 String publishedAt, String urlToImage) {
        return """
                {"country": "%s", "category": "%s", "source": {"id": "%s", "name": "%s name"},
                 "title": "%s", "description": "%s text", "url": "https://news.example/%s",
                 "urlToImage": "%s", "publishedAt": "%s"}
                """.formatted(country, category, sourceId, sourceId, title, title, title, urlToImage, publishedAt);
    }

    /** One Brazilian article a category, three of them from the sources, and one of another country. */
    public static final String[] EVERY_QUERY = {
            article("br", "business", "info-money", "business-br", "2026-12-17T18:05:00Z", ""),
            article("br", "entertainment", "blasting-news-br", "entertainment-br", "2026-12-17T18:05:00Z", ""),
            article("br", "health", "none", "health-br", "2026-12-17T18:05:00Z", ""),
            article("br", "science", "none", "science-br", "2026-12-17T18:05:00Z", ""),
            article("br", "sports", "globo", "sports-br", "2026-12-17T18:05:00Z", ""),
            article("br", "technology", "none", "technology-br", "2026-12-17T18:05:00Z", ""),
            article("us", "business", "info-money", "business-us", "2026-12-17T18:05:00Z", ""),
    };

    /** Serves these articles, from a file that a later call rewrites. */
    public static void serve(String... articles) throws Exception {
        Path file = Path.of("target", "stand-in-articles.json");
        Files.writeString(file, "[" + String.join(",", articles) + "]", StandardCharsets.UTF_8);
        NewsApiStandIn.start(file);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
