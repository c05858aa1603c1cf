/*
 * Turns an XML feed stream into a list of Video objects with an Android pull parser. parse opens
 * the parser on the stream, requires a root response element and collects each video child through
 * readVideo, while any other element is skipped whole. readVideo fills a Video.Builder from known
 * child elements and maps behaviour texts to Video.Access values. The stream is closed when
 * parsing ends, whether it succeeds or throws.
 */
package com.welvinia.channelapp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoXmlParser {
    /**
     * Lookup is exact and case sensitive, so a text outside these four keys yields null.
     */
    private static final Map<String, Video.Access> videoAccessMap = new HashMap<String, Video.Access>();

    static {
        videoAccessMap.put("allow", Video.Access.ALLOW);
        videoAccessMap.put("allow_ads", Video.Access.ALLOW_WITH_ADS);
        videoAccessMap.put("disallow", Video.Access.DISALLOW);
        videoAccessMap.put("hide", Video.Access.HIDE);
    }

    /**
     * A null namespace makes each require call match the element name in any namespace.
     */
    private static final String ns = null;

    public List<Video> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are compared exactly as written, prefix
            // included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);
            // Skips leading whitespace to the first tag; readResponse then fails unless that tag
            // is response.
            parser.nextTag();
            return readResponse(parser);
        } finally {
            inputStream.close();
        }
    }

    private List<Video> readResponse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final List<Video> videos = new ArrayList<Video>();
        parser.require(XmlPullParser.START_TAG, ns, "response");
        // Each child branch consumes its element through its end tag, so the first END_TAG reached
        // here is the closing response tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tagName = parser.getName();
            if (tagName.equals("video")) {
                videos.add(readVideo(parser));
            } else {
                XmlUtil.skip(parser);
            }
        }
        return videos;
    }

    private Video readVideo(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Precondition: the parser sits on a video start tag; on return it sits on that element's
        // end tag.
        parser.require(XmlPullParser.START_TAG, ns, "video");
        final Video.Builder builder = new Video.Builder();
        // getAttributeValue returns null when the id attribute is absent, and that null replaces
        // the builder's empty default.
        // Defaults are set explicitly, so a video without freebehavior or subscriberbehavior
        // elements stays ALLOW_WITH_ADS.
        builder
                .id(parser.getAttributeValue(null, "id"))
                .freeAccess(Video.Access.ALLOW_WITH_ADS)
                .subscriberAccess(Video.Access.ALLOW_WITH_ADS);
        // Same pattern as readResponse: text and other events are passed over, and the loop stops
        // at the video element's own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tagName = parser.getName();
            // A repeated child element overwrites the value from an earlier one of the same name.
            if (tagName.equals("title")) {
                builder.title(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("subtitle")) {
                builder.subtitle(XmlUtil.readTextTag(parser));

            } else if (tagName.equals("description")) {
                builder.description(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("image")) {
                builder.image(XmlUtil.readTextTag(parser));

            } else if (tagName.equals("url")) {
                builder.url(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("captions")) {
                builder.captions(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("duration")) {
                builder.duration(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("preroll")) {
                builder.preRoll(XmlUtil.readTextTag(parser));
            } else if (tagName.equals("freebehavior")) {
                // The trimmed text is not altered before lookup, e.g. "allow_ads" gives
                // ALLOW_WITH_ADS, while "Allow" gives null and that null replaces the default.
                builder.freeAccess(videoAccessMap.get(XmlUtil.readTextTag(parser)));
            } else if (tagName.equals("subscriberbehavior")) {
                builder.subscriberAccess(videoAccessMap.get(XmlUtil.readTextTag(parser)));
            } else if (tagName.equals("midrollcuepoints")) {
                builder.midrollCuePoints(XmlUtil.readTextTag(parser));
            } else {
                // Unknown children are skipped with all their nested content, so new feed elements
                // do not break parsing.
                XmlUtil.skip(parser);
            }
        }
        // Returns a copy of the builder's Video, which is discarded afterwards.
        return builder.create();

    }
}
