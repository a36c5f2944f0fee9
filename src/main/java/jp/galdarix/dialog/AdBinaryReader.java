package jp.galdarix.dialog;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GIF into its frames and their delays in ms. status is 0 once a GIF has been read whole,
 * otherwise the decoder's error status.
 */
class AdBinaryReader {

  /**
   * Starts as an error, so a reader whose read was never called reports failure.
   */
  public int status = GifDecoder.STATUS_OPEN_ERROR;

  private final List<Bitmap> frames = new ArrayList<Bitmap>();

  private final List<Integer> delays = new ArrayList<Integer>();

  /**
   * Reads the whole stream and closes it.
   */
  void read(InputStream is) {
    GifDecoder decoder = new GifDecoder(new FrameProvider());
    status = decoder.read(is, 0);
    // On a failed read, frames and delays stay empty.
    if (status != GifDecoder.STATUS_OK) {
      return;
    }
    // After read the decoder stands on frame 0.
    for (int i = 0; i < decoder.getFrameCount(); i++) {
      // getNextFrame draws the frame the decoder stands on, so advance must come after it and
      // after getDelay(i).
      frames.add(decoder.getNextFrame());
      delays.add(decoder.getDelay(i));
      decoder.advance();
    }
    // This may report an error even though frames were added, so check status before using them.
    status = decoder.getStatus();
  }

  int getFrameCount() {
    return frames.size();
  }

  Bitmap getFrame(int i) {
    return frames.get(i);
  }

  int getDelay(int i) {
    return delays.get(i);
  }

  /**
   * Gives each frame a new bitmap, since the frames are kept; released bitmaps are left to the GC.
   */
  private static class FrameProvider implements GifDecoder.BitmapProvider {
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
      // A fresh bitmap each time: reusing one would overwrite frames already kept.
      return Bitmap.createBitmap(width, height, config);
    }

    public void release(Bitmap bitmap) {
    }
  }
}
