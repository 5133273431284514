/*
 * Runs MainActivity under Robolectric against a local HttpServer that fakes both the news sources
 * and the parser service, then compares the final screen text. The setup runs once for all tests
 * and stores the server address in base, so URLs are built per test from it.
 */
package com.melmemex.shortnews;

import static com.melmemex.shortnews.ShortNews.show;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String base;
    private static String parserQuery;

    /** Serves /NAME/COUNT as source NAME with COUNT articles, and /parser as the web parser. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back into base after
        // start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A path such as "/a/3" splits into ["", "a", "3"], so path[1] is the source name and
            // path[2] the article count.
            String[] path = exchange.getRequestURI().getPath().split("/");
            String body = "{\"title\":\"Headline\",\"content\":\"<p>Some <b>news</b></p>\"}";
            if (path[1].equals("parser")) {
                // The default body stays as the parser reply; the raw, still-encoded query is kept
                // so a test can check how the article URL was sent.
                parserQuery = exchange.getRequestURI().getRawQuery();
            } else {
                body = "{\"source\":\"" + path[1] + "\",\"articles\":[";
                // For "/a/3" this yields three articles titled a1, a2, a3 under source "a".
                for (int i = 1; i <= Integer.parseInt(path[2]); i++) {
                    body += (i > 1 ? "," : "") + "{\"author\":\"\",\"title\":\"" + path[1] + i
                            + "\",\"description\":\"\",\"url\":\"\",\"urlToImage\":\"\",\"publishedAt\":\"\"}";
                }
                body += "]}";
            }
            // The character count serves as the byte length only because these bodies are ASCII.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Tests expect text-mode requests to reach /parser on this server, as
        // textModeShowsParsedArticle checks through parserQuery.
        System.setProperty("shortnews.parser", base + "/parser");
    }

    private static String news(String... newsUrls) throws Exception {
        return show(new Intent().putExtra("newsUrls", newsUrls));
    }

    @Test
    public void trendingListShowsFirstTwoOfEachSource() throws Exception {
        // With two sources, each contributes only its first two articles even though three are
        // served.
        assertEquals("a: a1\na: a2\nb: b1\nb: b2\n", news(base + "/a/3", base + "/b/3"));
    }

    @Test
    public void oneSourceShowsAllItsArticles() throws Exception {
        assertEquals("a: a1\na: a2\na: a3\n", news(base + "/a/3"));
    }

    @Test
    public void trendingListKeepsSourceWithSingleArticle() throws Exception {
        // A source with fewer articles than the limit keeps the ones it has.
        assertEquals("a: a1\nb: b1\nb: b2\n", news(base + "/a/1", base + "/b/3"));
    }

    @Test
    public void malformedNewsUrlLeavesEmptyList() throws Exception {
        assertEquals("", news("not a url"));
    }

    @Test
    public void textModeShowsParsedArticle() throws Exception {
        String articleUrl = base + "/page?id=1&lang=en";
        // trim drops the line breaks that converting the paragraph HTML leaves at the end.
        assertEquals("Headline\n\nSome news", show(new Intent().putExtra("articleUrl", articleUrl)).trim());
        // The whole URL, including its "?" and "&", must arrive percent-encoded as one url
        // parameter.
        assertEquals("url=" + URLEncoder.encode(articleUrl, "UTF-8"), parserQuery);
    }

    @Test
    public void malformedArticleUrlLeavesEmptyScreen() throws Exception {
        assertEquals("", show(new Intent().putExtra("articleUrl", "not a url")));
    }
}
