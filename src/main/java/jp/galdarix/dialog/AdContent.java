package jp.galdarix.dialog;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoded ad image: one frame for a still image, several with their durations in ms for an
 * animation, and the text for the primary button.
 */
public class AdContent {

  private final List<Bitmap> frames = new ArrayList<Bitmap>();

  private final List<Integer> durations = new ArrayList<Integer>();

  private String text;

  /**
   * frames and durations always grow together, so index i means the same frame in both.
   */
  void addFrame(Bitmap frame, int duration) {
    frames.add(frame);
    durations.add(duration);
  }

  int getFrameCount() {
    return frames.size();
  }

  Bitmap getFrame(int i) {
    return frames.get(i);
  }

  /**
   * Duration in ms, at the same index as getFrame.
   */
  int getFrameDuration(int i) {
    return durations.get(i);
  }

  void setText(String text) {
    this.text = text;
  }

  /**
   * The content's text, or null when it has none.
   */
  String getActionText() {
    return text;
  }
}
