/*
 * Fetches Brazil's sports top headlines. The body is read whole, parsed, and its articles array
 * returned, or null after a printed stack trace on any failure.
 */
package f.gustavo.noticias.webclient;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class EsporteNews {

    public JSONArray search() {

        try {

            URL url = new URL("https://newsapi.org/v2/top-headlines?country=br&category=sports&apiKey=YOUR_NEWSAPI_KEY");

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            InputStream stream = conn.getInputStream();
            String response = new Scanner(stream).useDelimiter("\\A").next();
            // The stream is closed once the body is read in full, and parsing afterwards works on
            // the string alone.
            stream.close();

            JSONObject json_response = new JSONObject(response);
            JSONArray json_array = json_response.getJSONArray("articles");

            return json_array;
        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }
}
