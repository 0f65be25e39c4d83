package f.gustavo.noticias.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One article of the News API's "articles" array; Gson fills the fields by their JSON names.
 */
public class News {

    private JsonObject source;
    private String title;
    private String description;
    private String url;
    private String urlToImage;
    private String publishedAt;

    /**
     * The web clients give null when a request fails, which is read as no articles.
     */
    public static ArrayList<News> fromJSONArray(JSONArray json_array) {

        if (json_array == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json_array.toString(), new TypeToken<ArrayList<News>>() {
        }.getType());
    }

    public JsonObject getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
