/*
 * One ad entry from the content XML: its text, cache key, icon URL and index, plus the decoded
 * image. load fetches the icon unless a decoded copy is already in the shared cache, and
 * loadContent returns that copy or decodes the fetched reply and caches it, so load must come
 * first. Decoding picks GIF frames or a single bitmap by Content-Type.
 */
package jp.galdarix.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;

class ImageContent extends AdRequest {

  /**
   * Shared by every instance and guarded by synchronizing on itself; entries are stored under key
   * + 'X'.
   */
  static final WeakHashMap<String, AdContent> cache = new WeakHashMap<String, AdContent>(15);

  String text;

  String key; // key for ImageCache

  String iconUrl;

  int index;

  AdContent bitmapContent;

  @Override
  protected Object parseResponse(HttpResponse response) throws IOException {
    return decodeResponse(response);
  }

  /**
   * Returns decoded AdContent rather than the raw request result.
   */
  @Override
  public Object getResult() {
    return loadContent();
  }

  @Override
  protected int getTimeoutMillis() {
    return 1000 * 30;
  }

  /**
   * A cache hit skips the network; without an icon URL nothing is requested.
   */
  public void load() {
    AdContent img = null;
    synchronized (cache) {
      img = cache.get(key + "X");
    }
    if (img != null) {
      bitmapContent = img;
    } else {
      if (iconUrl != null) {
        super.load();
      }
    }
  }

  /**
   * Takes the request's parsed result and caches it under the same key load checks; returns null
   * without an icon URL.
   */
  public AdContent loadContent() {
    if (bitmapContent != null) {
      // already loaded
    } else if (iconUrl == null) {
      return null;
    } else {
      bitmapContent = (AdContent) super.getResult();
      synchronized (cache) {
        cache.put(this.key + "X", bitmapContent);
      }
    }
    return bitmapContent;
  }

  /**
   * Absolute URLs are used as is; others are appended to the base URL.
   */
  public String getUrl() {
    if (iconUrl == null) {
      return null;
    }
    String url;
    if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
      url = iconUrl;
    } else {
      url = getBaseUrl() + iconUrl;
    }
    return url;
  }

  /**
   * No Content-Type gives null. A GIF is tried frame by frame first; if that fails, or the type is
   * PNG or JPEG, or any other type left content null, the body is decoded as a bitmap, so
   * 'image/webp' also reaches decodeBitmap.
   */
  protected AdContent decodeResponse(HttpResponse response) throws IOException {
    AdContent content = null;
    Header[] ct = response.getHeaders("Content-Type");
    if (ct == null || ct.length == 0) {
      return null;
    }
    String contentType = ct[0].getValue();
    HttpEntity entity = response.getEntity();
    if (contentType.startsWith("image/gif")) {
      // Buffered, so the bitmap fallback reads the body again from its start.
      entity = new BufferedHttpEntity(entity);
      content = decodeGif(entity.getContent());
    }
    if (content == null || contentType.startsWith("image/png")
        || contentType.startsWith("image/jpeg")) {
      content = decodeBitmap(entity.getContent());
    }
    return content;
  }

  /**
   * Yields a single frame with delay 0 and this ad's text.
   */
  protected AdContent decodeBitmap(InputStream is) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPurgeable = true;
    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    opts.outHeight = AdLoader.imageHeight;
    opts.outWidth = AdLoader.imageWidth;
    Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, 0, 0), opts);

    AdContent content = new AdContent();
    content.addFrame(bitmap, 0);
    content.setText(text);
    return content;
  }

  /**
   * Returns null unless the reader reports STATUS_OK, which sends decodeResponse to the bitmap
   * fallback; each frame keeps its own delay.
   */
  protected AdContent decodeGif(InputStream is) {
    AdBinaryReader reader = new AdBinaryReader();
    reader.read(is);
    if (reader.status != GifDecoder.STATUS_OK) {
      return null;
    }
    int count = reader.getFrameCount();
    AdContent content = new AdContent();
    for (int i = 0; i < count; i++) {
      content.addFrame(reader.getFrame(i), reader.getDelay(i));
    }
    content.setText(text);
    return content;
  }
}
