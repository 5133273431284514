/*
 * Immutable holder for one article's six string fields, filled once through the constructor; only
 * title and source can be read back.
 */
package com.melmemex.shortnews;

/**
 * One article of a news source, as fetchNewsData reads it.
 */
public class NewsData {

    private final String title;
    private final String articleUrl;
    private final String publishedAt;
    private final String description;
    private final String imageUrl;
    private final String source;

    /**
     * All six parameters are Strings, so the compiler cannot catch swapped arguments; callers must
     * keep this order.
     */
    public NewsData(String title, String articleUrl, String publishedAt, String description, String imageUrl, String source) {
        this.title = title;
        this.articleUrl = articleUrl;
        this.publishedAt = publishedAt;
        this.description = description;
        this.imageUrl = imageUrl;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }
}
