/*
 * Requests the ad list for one index and parses the XML reply into ImageContent objects. parseXml
 * walks the pull-parser events with a stack of open element names to tell whether text belongs to
 * a path or text element; each closed content element is pre-loaded and the first is returned.
 * Parse failures are logged and give null, which refresh treats as a failed load.
 */
package jp.galdarix.dialog;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ContentXmlRequest extends AdRequest {
  
  private final int index;
  
  private String mediaCode;

  @Override
  protected Object parseStream(InputStream stream) {
    return parseContents(stream);
  }

  protected ContentXmlRequest(int index,String mediaCode) {
    this.index = index;
    this.mediaCode = mediaCode;
  }

  /**
   * Example: mediaCode 'app', session key K and index 53 give the base URL +
   * 'app/mbget.cgi?ucd=K&idx=53'.
   */
  public String getUrl() {
    StringBuilder buf = new StringBuilder(getBaseUrl()).append(mediaCode).append(
        "/mbget.cgi?ucd=").append(AdLoader.sessionKey).append("&idx=").append(index);
    return buf.toString();
  }

  /**
   * Any exception from setting up or parsing is logged and turns into null.
   */
  protected ImageContent parseContents(InputStream stream) {
    XmlPullParser parser = Xml.newPullParser();
    ImageContent stub = null;
    try {
      parser.setInput(stream, "UTF-8");
      stub = parseXml(parser);
    } catch (Exception e) {
      AdLoader.logException(e);
    }
    return stub;
  }

  /**
   * path[depth] holds the innermost open element name, and depth is -1 outside the root. Only one
   * content is built at a time.
   */
  private ImageContent parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
    int eventType = parser.getEventType();
    ImageContent first = null;
    ImageContent current = null;
    int depth = -1;
    String[] path = new String[8];
    String imgBase = null;
    while (eventType != XmlPullParser.END_DOCUMENT) {
      if (AdConfig.logLevel > 2) {
        Log.v("aid", "xml eventType:" + eventType);
      }

      switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          break;
        case XmlPullParser.START_TAG:
          depth++;
          path[depth] = parser.getName();
          if (path[depth].equals("content")) {
            if (current == null) {
              current = new ImageContent();
              // A missing or non-numeric idx throws NumberFormatException, caught in
              // parseContents, so the whole reply gives null.
              current.index = Integer.parseInt(getAttribute(parser, "idx"));
              current.key = getAttribute(parser, "key");
              if (AdConfig.logLevel > 0) {
                Log.v("aid", " new content key:" + current.key + ",idx:" + current.index);
              }
            }
          } else if (path[depth].equals("imgbase")) {
            // Prefix for relative path texts that follow it.
            imgBase = getAttribute(parser, "href");
          }
          break;
        case XmlPullParser.END_TAG:
          if (path[depth].equals("content")) {
            if (current != null) {
              // Every content is pre-loaded, filling the image cache, but only the first is
              // returned.
              current.load(); // pre-load
              if (first == null) {
                first = current;
              }
              current = null;
            }
          }
          path[depth] = null;
          depth--;
          break;
        case XmlPullParser.TEXT:
          // Text outside the root element is ignored.
          if (depth == -1) {
            break;
          }
          if (path[depth].equals("path")) {
            String text = parser.getText();
            // Absolute URLs are kept; a relative 'a.gif' under imgbase 'B' becomes 'Ba.gif'.
            if (text.startsWith("http://") || text.startsWith("https://")) {
              current.iconUrl = text;
            } else {
              current.iconUrl = imgBase + text;
            }
            if (AdConfig.logLevel > 0) {
              Log.v("aid", "iconURL:" + current.iconUrl);
            }
          } else if (path[depth].equals("text")) {
            current.text = parser.getText();
          }
          break;
      }
      eventType = parser.next();
    }
    return first;
  }

  /**
   * Linear scan returning the first attribute with that name, or null.
   */
  private static String getAttribute(XmlPullParser parser, String name) {
    String value = null;
    int cnt = parser.getAttributeCount();
    for (int i = 0; i < cnt; i++) {
      if (name.equals(parser.getAttributeName(i))) {
        value = parser.getAttributeValue(i);
        break;
      }
    }
    return value;
  }
}
