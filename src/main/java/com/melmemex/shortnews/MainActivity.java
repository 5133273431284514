/*
 * Shows a "Loading" TextView, then on a background thread builds either one article (title, blank
 * line, HTML content as plain text) when "articleUrl" is set, or one "source: title" line per
 * article for each URL in "newsUrls". "articleUrl" wins if both extras are present. Any
 * IOException or JSONException empties the text, and the result always replaces "Loading" on the
 * UI thread.
 */
package com.melmemex.shortnews;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the articles of the "newsUrls" sources, or the "articleUrl" article in text mode.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Loading");
        setContentView(screen);
        String[] newsUrls = getIntent().getStringArrayExtra("newsUrls");
        String articleUrl = getIntent().getStringExtra("articleUrl");
        new Thread(() -> {
            StringBuilder text = new StringBuilder();
            try {
                if (articleUrl != null) {
                    String jsonString = QueryUtilsFetch.textModeReadFromURL(articleUrl);
                    // A null reply leaves the text empty, so the screen shows "" rather than a
                    // partial article.
                    if (jsonString != null) {
                        JSONObject article = new JSONObject(jsonString);
                        text.append(article.getString("title")).append("\n\n")
                                .append(Html.fromHtml(article.getString("content")));
                    }
                } else if (newsUrls != null) {
                    for (String url : newsUrls) {
                        // The flag is true only when exactly one source is given, so fetchNewsData
                        // may treat a lone source differently from a list.
                        for (NewsData news : QueryUtilsFetch.fetchNewsData(url, newsUrls.length == 1)) {
                            text.append(news.getSource()).append(": ").append(news.getTitle()).append('\n');
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // This discards lines already appended from earlier sources, so a failure on any
                // source shows an empty screen, not a partial list.
                text.setLength(0);
            }
            // Views may only be changed on the UI thread, and replacing "Loading" is what
            // ShortNews.show waits for.
            runOnUiThread(() -> screen.setText(text));
        }).start();
    }
}
