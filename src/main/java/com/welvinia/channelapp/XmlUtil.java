/*
 * Two pull-parser helpers that the parsers use to consume one child element whole, so that their
 * loops resume just after it.
 */
package com.welvinia.channelapp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlUtil {

    /**
     * Reads the text of the element at the current start tag and leaves the parser on its end tag.
     * An empty element gives "".
     */
    static String readTextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = "";
        // Only a TEXT event straight after the start tag is read, and nextTag then moves to the
        // end tag. For an empty element the next event is already the end tag, so nothing more is
        // needed.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    /**
     * Skips the element at the current start tag, with all it holds, up to its end tag.
     */
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, null);
        // Counts open elements. For <a><b/></a> the count goes 1, then 2 at b, 1 at the end of b
        // and 0 at the end of a, where the loop stops with the parser on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
