/*
 * Turns a list of News items into list rows showing title, description, formatted publish time,
 * source name and an image. getView inflates a fresh row each time, and findViewByIds points the
 * shared view fields at that row's children. setViews then fills them from the item at the same
 * position, so the two calls must run in that order. The image loads asynchronously, and the row's
 * image view is hidden if loading fails.
 */
package f.gustavo.noticias.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import f.gustavo.noticias.R;
import f.gustavo.noticias.model.News;
import f.gustavo.noticias.util.MyData;

import java.util.ArrayList;
import java.util.Calendar;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<News> news;

    /**
     * These fields are overwritten on every getView, so they only describe the row being built.
     * Callbacks that run later must capture a local copy.
     */
    private TextView text_title;
    private TextView text_description;
    private TextView text_publishedAt;
    private TextView text_name;
    private ImageView image_url;

    public NewsAdapter(Context context, ArrayList<News> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);

        findViewByIds(view);
        setViews(position);

        return view;
    }

    private void findViewByIds(View view) {

        text_title = view.findViewById(R.id.text_title);
        text_description = view.findViewById(R.id.text_description);
        text_publishedAt = view.findViewById(R.id.text_publishedAt);
        text_name = view.findViewById(R.id.text_name);
        image_url = view.findViewById(R.id.image_url);
    }

    private void setViews(int i) {

        News news_news = news.get(i);

        Calendar calendar;

        // Publish times come in two shapes: seconds then Z, or seconds, a dot and three
        // millisecond digits then Z. A millisecond value fails the first pattern at the dot, so
        // date() returns null and Calendar.setTime throws on it. That lands in the catch, which
        // retries with the .SSS pattern.
        try {

            calendar = new MyData().calendar(news_news.getPublishedAt(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
        } catch (Exception e) {

            calendar = new MyData().calendar(news_news.getPublishedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        }

        text_title.setText(news_news.getTitle());
        text_description.setText(news_news.getDescription());
        // The time is formatted in the device locale and time zone, so the UTC instant shows as
        // local time. The quoted 'às' stays literal, and toUpperCase capitalises the month
        // abbreviation.
        text_publishedAt.setText(new MyData().string(calendar, "dd MMM yyyy 'às' HH:mm").toUpperCase());
        text_name.setText(news_news.getSource().get("name").getAsString());

        // keep this row's image view; the field is reassigned for every row
        final ImageView row_image = image_url;

        Glide.with(context).load(news_news.getUrlToImage()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                row_image.setVisibility(View.GONE);

                // Returning true tells Glide the failure was handled, so it is not passed on to
                // the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(row_image);
    }
}
