/*
 * Builds the category list from the server's XML. parse checks the response root and hands each
 * category element to readCategory, which fills a new Category from its child elements. Anything
 * else is skipped whole with XmlUtil.skip. Both loops rely on each handled child being consumed up
 * to its own end tag, so that the next END_TAG they see belongs to the enclosing element.
 */
package com.welvinia.channelapp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads &lt;response&gt;&lt;category id=".."&gt;...&lt;/category&gt;...&lt;/response&gt; into
 * categories in document order. The stream is closed in every case.
 */
public class CategoryXmlParser {

    public List<Category> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the tag as written, prefix included,
            // so a prefixed tag such as a:category is not taken for category.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "response");
            List<Category> categories = new ArrayList<Category>();
            // Text and whitespace between elements are passed over by the event-type check. The
            // loop ends at the end tag of response.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("category")) {
                    categories.add(readCategory(parser));
                } else {
                    XmlUtil.skip(parser);
                }
            }
            return categories;
        } finally {
            inputStream.close();
        }
    }

    private Category readCategory(XmlPullParser parser) throws XmlPullParserException, IOException {
        Category category = new Category();
        // A missing id attribute leaves the default "", so every category without one shares the
        // same empty id.
        String id = parser.getAttributeValue(null, "id");
        if (id != null) {
            category.mId = id;
        }
        // Unknown child elements are skipped, so added elements do not break parsing. A repeated
        // element overwrites the earlier value.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals("title")) {
                category.mTitle = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("subtitle")) {
                category.mSubtitle = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("description")) {
                category.mDescription = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("image")) {
                category.mImage = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("weburl")) {
                category.mWebUrl = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("hlsurl")) {
                category.mHLSUrl = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("hlspreroll")) {
                category.mHLSPreRoll = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("type")) {
                category.mType = XmlUtil.readTextTag(parser);
            } else if (tagName.equals("scheduleid")) {
                // The text is trimmed first, so " 42 " gives 42 and an empty element gives 0. A
                // non-number such as "abc" throws NumberFormatException, which parse does not
                // catch.
                String scheduleId = XmlUtil.readTextTag(parser).trim();
                category.mScheduleId = scheduleId.isEmpty() ? 0L : Long.parseLong(scheduleId);
            } else if (tagName.equals("hassubcategories")) {
                // Only the exact text "true", after trimming, sets the flag.
                category.mHasSubcategories = XmlUtil.readTextTag(parser).trim().equals("true");
            } else {
                XmlUtil.skip(parser);
            }
        }
        return category;
    }
}
