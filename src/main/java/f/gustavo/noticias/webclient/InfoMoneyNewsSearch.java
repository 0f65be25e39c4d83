/*
 * Sends the same single-source info-money top-headlines request as InfoMoneyNews. It returns the
 * articles array, or null after printing the trace when any step throws.
 */
package f.gustavo.noticias.webclient;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoMoneyNewsSearch {

    public JSONArray search() {

        try {

            URL url = new URL("https://newsapi.org/v2/top-headlines?sources=info-money&apiKey=YOUR_NEWSAPI_KEY");

            HttpsURLConnection url_conexao = (HttpsURLConnection) url.openConnection();

            InputStream stream = url_conexao.getInputStream();
            // Reading with the \A delimiter gives the whole body as one string. An empty body
            // throws NoSuchElementException and yields null.
            String string = new Scanner(stream).useDelimiter("\\A").next();
            stream.close();

            JSONObject objeto = new JSONObject(string);

            JSONArray array = objeto.getJSONArray("articles");

            return array;
        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }
}
