/*
 * Stand-in for org.json.XML, which Android's org.json does not have. It offers only what
 * WebServiceClient uses: toJSONObject(String). Each element becomes a key named after the element
 * (repeated elements collect into an array). An element with neither attributes nor child
 * elements maps to its text; otherwise to an object holding its attributes, its children and its
 * text under "content". So the server's <string xmlns="...">{"Data": ...}</string> reads as
 * {"string": {"xmlns": "...", "content": "{\"Data\": ...}"}}. Values are kept as strings.
 */
package org.json;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject root = new JSONObject();
        List<JSONObject> objects = new ArrayList<JSONObject>();
        List<StringBuilder> texts = new ArrayList<StringBuilder>();
        objects.add(root);
        texts.add(new StringBuilder());
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(string));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    JSONObject element = new JSONObject();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    objects.add(element);
                    texts.add(new StringBuilder());
                } else if (eventType == XmlPullParser.TEXT) {
                    texts.get(texts.size() - 1).append(parser.getText());
                } else if (eventType == XmlPullParser.END_TAG) {
                    JSONObject element = objects.remove(objects.size() - 1);
                    String text = texts.remove(texts.size() - 1).toString().trim();
                    Object value = element;
                    if (element.length() == 0) {
                        value = text;
                    } else if (text.length() > 0) {
                        element.put("content", text);
                    }
                    objects.get(objects.size() - 1).accumulate(parser.getName(), value);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException("Unreadable XML: " + e.getMessage());
        }
        return root;
    }
}
