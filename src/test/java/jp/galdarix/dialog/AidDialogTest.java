/*
 * Drives the promo dialog end to end through CommonFunction's static calls against an AidServer on
 * a free port, whose base URL goes into the aid.server property before any test runs. The single
 * test walks one fixed order: a one-letter media code leaves no loader and no dialog; a valid code
 * loads content, shows the animated ad, reports it shown and closes on the third button; a second
 * show's primary click opens a jump URL; after stopAIDLoading a fallback button opens a
 * featured-apps WebView; finally the second button finishes the activity. The helpers poll the
 * main looper, read the loader by reflection, gather views of a type and pick the newest matching
 * server request.
 */
package jp.galdarix.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import aidserver.AidServer;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import com.galridex.gameengine.CommonFunction;
import com.galridex.witchatelier.AppActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The AID promo dialog through CommonFunction against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AidDialogTest {
  /**
   * Shared by every test in the class: started once in up and stopped in down.
   */
  static AidServer server;

  @BeforeClass public static void up() throws Exception {
    // Port 0 lets the OS pick a free port, so parallel runs don't collide; the property is set
    // before any activity is built or CommonFunction is called.
    server = AidServer.start(0);
    System.setProperty("aid.server", server.getBaseUrl());
  }

  @AfterClass public static void down() { server.stop(); }

  /**
   * Checks up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so posted
   * callbacks run; the final assertTrue re-checks and fails the test if the condition never held.
   */
  static void waitFor(Callable<Boolean> c) throws Exception {
    for (int i = 0; i < 200 && !c.call(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(c.call());
  }

  /**
   * Reads the static _aidSdkController field of CommonFunction by reflection; the test treats null
   * as no loader having been made.
   */
  static AdLoader loader() throws Exception {
    Field f = CommonFunction.class.getDeclaredField("_aidSdkController");
    f.setAccessible(true);
    return (AdLoader) f.get(null);
  }

  /**
   * Depth-first: v is added before its children, so results come in layout order; the button
   * indexes 0, 1 and 2 used below rely on that order.
   */
  static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
    if (type.isInstance(v)) out.add(type.cast(v));
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    return out;
  }

  static List<Button> buttons(Dialog d) {
    return find(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
  }

  static String last(String part) {
    String found = null;
    // The synchronized list is copied before iterating because server threads may add to it
    // meanwhile; the last match wins, so this gives the newest request containing part, or null.
    for (String r : new ArrayList<String>(server.requests)) if (r.contains(part)) found = r;
    return found;
  }

  @Test public void promoDialog() throws Exception {
    AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
    // Code x has one character, and AidRulesTest shows one-letter codes fail isValidMediaCode, so
    // no loader and no dialog are expected.
    CommonFunction.initAID("x");
    CommonFunction.startAIDLoading();
    CommonFunction.showAIDDialog();
    assertNull(loader());
    assertNull(ShadowDialog.getLatestDialog());

    CommonFunction.initAID("aid_test");
    CommonFunction.startAIDLoading();
    // Content arrives asynchronously from the server, so the dialog is shown only once the loader
    // holds it.
    waitFor(() -> loader().hasContent());
    CommonFunction.showAIDDialog();
    Dialog d = ShadowDialog.getLatestDialog();
    List<Button> b = buttons(d);
    assertEquals("Play Now", b.get(0).getText().toString());
    assertEquals("Quit App", b.get(1).getText().toString());
    // The ad image is expected to be the first child of the layout that holds the buttons.
    ImageView img = (ImageView) ((ViewGroup) b.get(0).getParent()).getChildAt(0);
    AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
    assertEquals(3, anim.getNumberOfFrames());
    // The server's GIF has 3 frames at a delay of 20 hundredths of a second, so each frame lasts
    // 200 ms.
    assertEquals(200, anim.getDuration(1));
    String key = server.sessionKey;
    // Showing must report mbshown.cgi with idx 50 and the session key the server last handed out.
    assertEquals("/aid_test/mbshown.cgi?idx=50&ucd=" + key, last("mbshown"));
    b.get(2).performClick();
    assertFalse(d.isShowing());

    CommonFunction.showAIDDialog();
    d = ShadowDialog.getLatestDialog();
    buttons(d).get(0).performClick();
    waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
    // The idx is taken from the newest click.cgi request, since the server's click redirect
    // carries it into the landing URL.
    String idx = last("click.cgi").replaceAll(".*idx=(\\d+).*", "$1");
    String base = server.getBaseUrl();
    assertEquals(base + "aid_test/jump.cgi?url=" + Uri.encode(base + "landing?idx=" + idx) + "&bt=g&ucd=" + key,
        shadowOf(act).getNextStartedActivity().getDataString());
    assertFalse(d.isShowing());

    CommonFunction.stopAIDLoading();
    assertFalse(loader().hasContent());
    // The request count is kept so the fallback dialog can be shown to make no server request.
    int shown = server.requests.size();
    CommonFunction.showAIDDialog();
    d = ShadowDialog.getLatestDialog();
    b = buttons(d);
    assertEquals("Check Now", b.get(0).getText().toString());
    img = (ImageView) ((ViewGroup) b.get(0).getParent()).getChildAt(0);
    // The fallback image is a 300-wide bitmap rather than the animation.
    assertEquals(300, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
    assertEquals(shown, server.requests.size());
    b.get(0).performClick();
    Dialog featured = ShadowDialog.getLatestDialog();
    assertNotSame(d, featured);
    assertFalse(d.isShowing());
    // Idles the looper so the WebView's posted load runs before its URL is read.
    shadowOf(Looper.getMainLooper()).idle();
    WebView web = find(featured.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
    assertEquals(base + "aid_test/featured.cgi?ucd=" + key, shadowOf(web).getLastLoadedUrl());
    featured.dismiss();

    CommonFunction.showAIDDialog();
    buttons(ShadowDialog.getLatestDialog()).get(1).performClick();
    // The second button is expected to finish the activity.
    assertTrue(act.isFinishing());
  }
}
