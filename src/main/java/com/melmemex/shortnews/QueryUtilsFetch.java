/*
 * Downloads a JSON news feed over HTTP and turns it into a list of NewsData objects, and
 * separately asks a web parser service for the text of a single article. fetchNewsData gets the
 * body through getJSONStringToFetch, which in turn uses readFromInputStream. It then copies
 * selected article fields into NewsData objects. textModeReadFromURL passes an article address to
 * the parser endpoint and returns the raw JSON reply. Both network paths disconnect and close
 * their stream in finally blocks, and they let IOExceptions other than malformed-URL errors reach
 * the caller.
 */
package com.melmemex.shortnews;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryUtilsFetch {

    /**
     * The parser endpoint can be overridden with the system property shortnews.parser, and the
     * article address is added to it as a query parameter.
     */
    private static final String WEB_PARSER_URL = System.getProperty("shortnews.parser", "https://mercury.postlight.com/parser");

    /**
     * Static loop bound shared by all calls; each fetchNewsData run overwrites it before parsing
     * articles.
     */
    private static int articleLimit;

    private QueryUtilsFetch(){

    }


    /**
     * On a JSONException the stack trace is printed and the list is returned holding whatever
     * articles were added before the failure, which may be none.
     */
    public static ArrayList<NewsData> fetchNewsData(String url, boolean singleSource) throws IOException {

        ArrayList<NewsData> newsDataArray = new ArrayList<NewsData>();
        String jsonString = getJSONStringToFetch(url);
        if(jsonString == null){
            newsDataArray = null;
        } else {
            try {
                JSONObject trendingNewsSource = new JSONObject(jsonString);
                String source = trendingNewsSource.getString("source");
                JSONArray articles = trendingNewsSource.getJSONArray("articles");

                // Only the first two articles are taken unless a single source is shown
                if (!singleSource) {
                    // For example, a feed with 10 articles yields 2 entries when singleSource is
                    // false and all 10 when it is true.
                    articleLimit = 2;
                } else {
                    articleLimit = articles.length();
                }
                for (int i = 0; i < articleLimit; i++) {
                    JSONObject article = articles.getJSONObject(i);
                    String title = article.getString("title");
                    String description = article.getString("description");
                    String articleUrl = article.getString("url");
                    String imageUrl = article.getString("urlToImage");
                    String publishedAt = article.getString("publishedAt");
                    // Every entry gets the feed-level source, and the constructor takes
                    // publishedAt before description and imageUrl.
                    newsDataArray.add(new NewsData(title, articleUrl, publishedAt, description, imageUrl, source));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return newsDataArray;
    }

    /**
     * Returns an empty string when url is null or malformed; other I/O errors propagate after the
     * finally block releases the connection.
     */
    private static String getJSONStringToFetch(String url) throws IOException {
        String outputJSONString = "";
        HttpURLConnection urlConnection = null;
        InputStream readJSONInputStream = null;

        if(url != null) {
            try {

                URL fetchURLToJSON = new URL(url);
                urlConnection = (HttpURLConnection) fetchURLToJSON.openConnection();
                urlConnection.setRequestMethod("GET");
                // Waits at most 10 seconds for reads and 15 seconds to connect.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                readJSONInputStream = urlConnection.getInputStream();
                outputJSONString = readFromInputStream(readJSONInputStream);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (readJSONInputStream != null) {
                    readJSONInputStream.close();
                }
            }
        }

        return outputJSONString;
    }

    /**
     * Lines are joined without separators, so line breaks in the body are dropped, and bytes are
     * decoded with the platform default charset; a null stream gives an empty string.
     */
    private static String readFromInputStream(InputStream readJSONInputStream) throws IOException {
        String readLine;
        StringBuilder jsonTextToBuild = new StringBuilder();
        if(readJSONInputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(readJSONInputStream);
            BufferedReader readInputStreamInBuffer = new BufferedReader(inputStreamReader);
            while ((readLine = readInputStreamInBuffer.readLine()) != null) {
                jsonTextToBuild.append(readLine);
            }
        }
        return jsonTextToBuild.toString();

    }

    public static String textModeReadFromURL(String articleUrl) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream readJSONInputStream = null;
        String outputJSONString;

        // Rejects malformed article addresses before calling the parser
        try {
            // The URL object is built only to check the address, then discarded.
            new URL(articleUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            Uri parserUri = Uri.parse(WEB_PARSER_URL);
            // Uri.Builder encodes articleUrl as the value of the url query parameter on the parser
            // endpoint.
            Uri finalURI = parserUri.buildUpon()
                    .appendQueryParameter("url", articleUrl).build();
            urlConnection = (HttpURLConnection) new URL(finalURI.toString()).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("x-api-key", "YOUR_API_KEY");
            readJSONInputStream = urlConnection.getInputStream();
            outputJSONString = readFromInputStream(readJSONInputStream);
            // Logs the whole response at info level under the tag JSON String.
            Log.i("JSON String", outputJSONString);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (readJSONInputStream != null) {
                readJSONInputStream.close();
            }
        }
        return outputJSONString;
    }


}
