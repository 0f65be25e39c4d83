/*
 * Shows a news feed with seven category tabs above a pull-to-refresh list. A fetch starts at
 * startup, on a tab change or on a swipe, and each one runs a new newsTask. On the UI thread the
 * task clears the list and shows the spinner. In the background it calls the category client that
 * matches the selected tab position. It then builds a NewsAdapter from the returned articles and
 * makes a tap on a row open that article's link.
 */
package f.gustavo.noticias.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import f.gustavo.noticias.R;
import f.gustavo.noticias.adapter.NewsAdapter;
import f.gustavo.noticias.model.News;
import f.gustavo.noticias.webclient.CienciaNews;
import f.gustavo.noticias.webclient.EntretenimentoNews;
import f.gustavo.noticias.webclient.EsporteNews;
import f.gustavo.noticias.webclient.NegocioNews;
import f.gustavo.noticias.webclient.PrincipaisNews;
import f.gustavo.noticias.webclient.SaudeNews;
import f.gustavo.noticias.webclient.TecnologiaNews;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    private ListView list_view;
    private TabLayout tab_layout;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        findViewByIds();

        // This is the first load. The tab listener is attached after the tabs are added, so the
        // automatic selection of the first tab starts no fetch of its own.
        new newsTask().execute();
    }

    private void findViewByIds() {

        tab_layout = findViewById(R.id.tab_layout);

        // Positions 0 to 6 here are the case numbers in doInBackground, for example Saúde at 3
        // maps to SaudeNews. Reordering or inserting a tab needs the switch changed to match.
        tab_layout.addTab(tab_layout.newTab().setText("Principais"));
        tab_layout.addTab(tab_layout.newTab().setText("Negócio"));
        tab_layout.addTab(tab_layout.newTab().setText("Entretenimento"));
        tab_layout.addTab(tab_layout.newTab().setText("Saúde"));
        tab_layout.addTab(tab_layout.newTab().setText("Ciência"));
        tab_layout.addTab(tab_layout.newTab().setText("Esporte"));
        tab_layout.addTab(tab_layout.newTab().setText("Tecnologia"));

        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                setTitle(tab.getText());
                new newsTask().execute();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        swipe = findViewById(R.id.swipe);
        swipe.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new newsTask().execute();
            }
        });

        list_view = findViewById(R.id.list_view);
    }

    private class newsTask extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipe.setRefreshing(true);
            // Removing the adapter empties the list while the request runs, so rows of the
            // previous category are neither shown nor tappable.
            list_view.setAdapter(null);
        }

        @Override
        protected JSONArray doInBackground(Void... params) {

            // The position is read when the task runs. With no selected tab it is -1, no case
            // matches and null is returned.
            switch (tab_layout.getSelectedTabPosition()) {

                case 0:
                    return new PrincipaisNews().search();
                case 1:
                    return new NegocioNews().search();
                case 2:
                    return new EntretenimentoNews().search();
                case 3:
                    return new SaudeNews().search();
                case 4:
                    return new CienciaNews().search();
                case 5:
                    return new EsporteNews().search();
                case 6:
                    return new TecnologiaNews().search();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray response) {

            // news is final so the click listener can index it. Row i is element i here, because
            // the adapter shows this same list in order.
            final ArrayList<News> news = News.fromJSONArray(response);

            NewsAdapter news_adapter = new NewsAdapter(MainActivity.this, news);
            list_view.setAdapter(news_adapter);

            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.get(i).getUrl())));
                }
            });

            // The spinner stops only after the new adapter is in place, which closes the state
            // opened in onPreExecute.
            swipe.setRefreshing(false);
        }
    }
}
