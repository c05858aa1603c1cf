/*
 * Walks the children of the response root and keeps the last authtoken and error texts, skipping
 * everything else. It then packs them into a LoginResponse.
 */
package com.welvinia.channelapp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;response&gt;&lt;authtoken&gt;T&lt;/authtoken&gt;&lt;/response&gt; or
 * &lt;response&gt;&lt;error&gt;message&lt;/error&gt;&lt;/response&gt;. The stream is closed in
 * every case.
 */
public class LoginXmlParser {

    public LoginResponse parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "response");
            // The token starts as "" rather than null, which lets callers compare getAuthToken
            // with "" without a null check. The error starts as null, so a response with no error
            // element yields null.
            String authToken = "";
            String error = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("authtoken")) {
                    // The token is trimmed; the error message is kept exactly as written.
                    authToken = XmlUtil.readTextTag(parser).trim();
                } else if (parser.getName().equals("error")) {
                    error = XmlUtil.readTextTag(parser);
                } else {
                    XmlUtil.skip(parser);
                }
            }
            return new LoginResponse(authToken, error);
        } finally {
            inputStream.close();
        }
    }
}
