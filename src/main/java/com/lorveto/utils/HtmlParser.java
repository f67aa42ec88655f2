package com.lorveto.utils;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class HtmlParser {

    public static String parseHtml(String html, String width, String height) {
        Document doc = Jsoup.parse(html);
        Elements images = doc.select("img");
        // Rewriting happens only with exactly one img. Then the result is that img element's
        // markup alone, and other content is discarded. Otherwise the input is returned unchanged.
        if (images.size() == 1) {
            Element image = images.first();
            image.attr("style", "background-image");
            image.attr("width", width);
            image.attr("height", height);
            html = image.toString();
        }
        return html;
    }

    public static String getImageLinkFromHtml(String html) {
        Document doc = Jsoup.parse(html);
        Elements images = doc.select("img");
        // The html must contain an img, and only the first one's src is read.
        String link = images.first().attr("src");
        if (link.contains("://")) {
            return link;
        }
        return "https://" + link;
    }

    public static String getDeepLinkFromHtml(String html) {
        Document doc = Jsoup.parse(html);
        Elements paragraphs = doc.select("p");
        // Reads href from the first child element of the first paragraph, so the html must contain
        // a p with a child.
        Node deepLinkNode = paragraphs.first().child(0);
        String link = deepLinkNode.attr("href");
        if (link.contains("://")) {
            return link;
        } else if (TextUtils.isEmpty(link)) {
            return link;
        }
        return "https://" + link;
    }
}
