/*
 * Turns the access-check response into a boolean by walking the children of the response root with
 * a pull parser.
 */
package com.welvinia.channelapp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;response&gt;&lt;hasaccess&gt;true|false&lt;/hasaccess&gt;&lt;/response&gt;. Anything
 * but "true" is no access. The stream is closed in every case.
 */
public class AccessXmlParser {

    public boolean parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            // Moves to the first tag, past any prolog. require then throws XmlPullParserException
            // if the root element is not response.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "response");
            boolean hasAccess = false;
            // The loop stops at the end tag of response, because readTextTag and skip each consume
            // a whole child element.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("hasaccess")) {
                    // Surrounding whitespace is trimmed, but the comparison is case-sensitive, so
                    // "True" gives false. A repeated hasaccess element overrides the earlier ones.
                    hasAccess = XmlUtil.readTextTag(parser).trim().equals("true");
                } else {
                    XmlUtil.skip(parser);
                }
            }
            return hasAccess;
        } finally {
            inputStream.close();
        }
    }
}
