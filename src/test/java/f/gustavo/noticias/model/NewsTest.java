/*
 * Checks News.fromJSONArray. Gson fills each field from the JSON name it shares with the field,
 * skips keys that have no field, such as author, and a null array gives an empty list.
 */
package f.gustavo.noticias.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;

public class NewsTest {

    @Test
    public void readsArticlesAndTakesNullAsNone() throws Exception {
        ArrayList<News> news = News.fromJSONArray(new JSONArray("""
                [{"source": {"id": "globo", "name": "Globo"}, "author": "A", "title": "T", "description": "D",
                  "url": "https://u", "urlToImage": "https://i", "publishedAt": "2026-12-17T18:05:00Z"}]
                """));

        assertEquals(1, news.size());
        // source stays a Gson JsonObject, so its name is read through the tree rather than through
        // a getter.
        assertEquals("Globo", news.get(0).getSource().get("name").getAsString());
        assertEquals("T", news.get(0).getTitle());
        assertEquals("D", news.get(0).getDescription());
        assertEquals("https://u", news.get(0).getUrl());
        assertEquals("https://i", news.get(0).getUrlToImage());
        assertEquals("2026-12-17T18:05:00Z", news.get(0).getPublishedAt());

        assertTrue(News.fromJSONArray(null).isEmpty());
    }
}
