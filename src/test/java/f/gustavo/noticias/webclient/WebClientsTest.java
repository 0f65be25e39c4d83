/*
 * Runs each web client's search against NewsApiStandIn serving StandIn.EVERY_QUERY and compares
 * the returned titles, in file order. The country and category clients keep to Brazilian articles.
 * GloboNews, BlastingNews and both InfoMoney clients match by source id, which the server checks
 * without regard to country, so the US business article appears only for InfoMoney.
 */
package f.gustavo.noticias.webclient;

import static org.junit.Assert.assertEquals;

import f.gustavo.noticias.StandIn;
import newsapi.NewsApiStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;

public class WebClientsTest {

    @After
    public void stopStandIn() {
        // The server is static and would otherwise keep running into later tests.
        NewsApiStandIn.stop();
    }

    @Test
    public void eachClientAnswersItsOwnQuery() throws Exception {
        StandIn.serve(StandIn.EVERY_QUERY);

        List<String> brazil = List.of("business-br", "entertainment-br", "health-br", "science-br", "sports-br",
                "technology-br");
        // Principais and Google both expect all six Brazilian articles.
        assertEquals(brazil, titles(new PrincipaisNews().search()));
        assertEquals(brazil, titles(new GoogleNews().search()));
        assertEquals(List.of("business-br"), titles(new NegocioNews().search()));
        assertEquals(List.of("entertainment-br"), titles(new EntretenimentoNews().search()));
        assertEquals(List.of("health-br"), titles(new SaudeNews().search()));
        assertEquals(List.of("science-br"), titles(new CienciaNews().search()));
        assertEquals(List.of("sports-br"), titles(new EsporteNews().search()));
        assertEquals(List.of("technology-br"), titles(new TecnologiaNews().search()));
        // The sports article is the only one with source id globo.
        assertEquals(List.of("sports-br"), titles(new GloboNews().search()));
        assertEquals(List.of("entertainment-br"), titles(new BlastingNews().search()));
        assertEquals(List.of("business-br", "business-us"), titles(new InfoMoneyNews().search()));
        assertEquals(List.of("business-br", "business-us"), titles(new InfoMoneyNewsSearch().search()));
    }

    /**
     * getString throws JSONException when an article has no title, which fails the test instead of
     * adding an empty entry.
     */
    private static List<String> titles(JSONArray articles) throws JSONException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            titles.add(articles.getJSONObject(i).getString("title"));
        }
        return titles;
    }
}
