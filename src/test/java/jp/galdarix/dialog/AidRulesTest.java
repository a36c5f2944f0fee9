/*
 * Checks the rules under the promo dialog on AdLoader and the request classes directly, each test
 * with a fresh plain Activity and the shared AidServer. Every loader is made under media code
 * aid_rules and kept in a static list so none can be collected; loaders from earlier tests thus
 * keep their slots, and the slot test, which runs last, tops them up to fifty. currentIndex reads
 * a loader's private short instanceId and adds 50, giving the idx that loader is expected to
 * accept. The other tests cover media-code syntax, double clicks, the show listener, empty
 * response bodies and content XML parsing with image loading.
 */
package jp.galdarix.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import aidserver.AidServer;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the AID promo dialog: media codes, indexes, clicks, slots, content XML, images. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the slot test, named to run last, takes every slot
public class AidRulesTest {
  static AidServer server;
  /**
   * Strong references keep every loader alive across tests, so garbage collection cannot free a
   * slot behind the slot test's back.
   */
  static final List<AdLoader> keep = new ArrayList<AdLoader>();
  Activity act;

  @BeforeClass public static void up() throws Exception {
    server = AidServer.start(0);
    System.setProperty("aid.server", server.getBaseUrl());
  }

  @AfterClass public static void down() { server.stop(); }

  @Before public void setUp() { act = Robolectric.buildActivity(Activity.class).setup().get(); }

  /**
   * Each call also uses up one of the fifty slots, since the loader is recorded in keep.
   */
  AdLoader loader() {
    AdLoader l = new AdLoader("aid_rules", act);
    keep.add(l);
    return l;
  }

  /**
   * For example, an instanceId of 3 gives idx 53.
   */
  static int currentIndex(AdLoader l) throws Exception {
    Field f = AdLoader.class.getDeclaredField("instanceId");
    f.setAccessible(true);
    return 50 + (Short) f.get(l);
  }

  @Test public void mediaCodes() {
    assertTrue(AdLoader.isValidMediaCode("ab"));
    assertTrue(AdLoader.isValidMediaCode("a-b.c_9"));
    // 63 characters pass and 64 fail, so 63 is the longest code; with one character failing, the
    // shortest is two.
    assertTrue(AdLoader.isValidMediaCode(new String(new char[63]).replace('\0', 'x')));
    assertFalse(AdLoader.isValidMediaCode(new String(new char[64]).replace('\0', 'x')));
    assertFalse(AdLoader.isValidMediaCode(null));
    assertFalse(AdLoader.isValidMediaCode("a"));
    // Letters, digits, '-', '.' and '_' pass; a space or a slash fails.
    assertFalse(AdLoader.isValidMediaCode("a b"));
    assertFalse(AdLoader.isValidMediaCode("ab/c"));
  }

  @Test public void staleIndexIsDropped() throws Exception {
    AdLoader l = loader();
    int idx = currentIndex(l);
    AdContent c = new AdContent();
    // idx - 50 is the raw instanceId, not the index, so this content must be dropped.
    l.onContentLoaded(idx - 50, c);
    assertFalse(l.hasContent());
    l.onContentLoaded(idx, c);
    assertSame(c, l.getContent());
    // A second content for the same idx must not replace the first one.
    l.onContentLoaded(idx, new AdContent());
    assertSame(c, l.getContent());
  }

  @Test public void clicksWithinASecondAreDropped() throws Exception {
    AdLoader l = loader();
    AdLoader.sessionKey = "k1";
    AdContent c = new AdContent();
    // One 300x250 frame gives the loader content for showDialog to show.
    c.addFrame(Bitmap.createBitmap(300, 250, Bitmap.Config.ARGB_8888), 0);
    l.onContentLoaded(currentIndex(l), c);
    l.showDialog(DialogTrigger.ON_DEMAND);
    View v = new View(act);
    l.onAcceptClick(l.dialog, v);
    // Two clicks back to back must send only one click.cgi request.
    l.onAcceptClick(l.dialog, v);
    AidDialogTest.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
    // The extra 300 ms lets a late second click request reach the server before the count, so a
    // duplicate would show up.
    Thread.sleep(300);
    int clicks = 0;
    for (String r : server.requests) if (r.contains("/click.cgi")) clicks++;
    assertEquals(1, clicks);
  }

  @Test public void listenerDecidesWhetherTheDialogShows() {
    AdLoader l = loader();
    // A listener that returns false must stop the dialog from being created; one that returns true
    // lets it show.
    l.listener = (loader, trigger) -> false;
    l.showDialog(DialogTrigger.ON_DEMAND);
    assertNull(l.dialog);
    l.listener = (loader, trigger) -> true;
    l.showDialog(DialogTrigger.ON_DEMAND);
    assertTrue(l.isDialogShowing());
  }

  @Test public void emptyBodiesGiveNoResponse() {
    // An empty body must give null rather than an empty response object.
    assertNull(new SessionKeyRequest().readResponse(new ByteArrayInputStream(new byte[0])));
    assertNull(new ShownRequest("aid_rules", 50).readResponse(new ByteArrayInputStream(new byte[0])));
  }

  @Test public void withFiftyLoadersTheNextOneFails() throws Exception {
    while (keep.size() < 50) loader();
    try { loader(); fail(); } catch (RuntimeException expected) { }
    // a refused media code holds no slot, so it must free none
    try { new AdLoader("x", act); fail(); } catch (IllegalArgumentException expected) { }
    // Repeated collection and finalization would expose a slot freed by any collected object;
    // since keep holds all fifty loaders, the next one must still be refused.
    for (int i = 0; i < 5; i++) { System.gc(); System.runFinalization(); }
    try { loader(); fail(); } catch (RuntimeException expected) { }
  }

  static ImageContent parse(String imgbase, String path) {
    // One content with idx 7, whose key and path are both the given path, text Go and the given
    // imgbase; ContentXmlRequest is made for index 7 to match.
    String xml = "<contents><imgbase href=\"" + imgbase + "\"/><content idx=\"7\" key=\"" + path
        + "\"><path>" + path + "</path><text>Go</text></content></contents>";
    return new ContentXmlRequest(7, "aid_rules").parseContents(new ByteArrayInputStream(xml.getBytes()));
  }

  @Test public void contentXmlAndImages() {
    ImageContent png = parse("img/", "ad.png");
    // A relative imgbase such as img/ is expected to resolve against the server's base URL.
    assertEquals(server.getBaseUrl() + "img/ad.png", png.getUrl());
    assertEquals(7, png.index);
    AdContent still = png.loadContent();
    assertEquals(1, still.getFrameCount());
    assertEquals(300, still.getFrame(0).getWidth());
    assertEquals("Go", still.getActionText());

    // An absolute path is expected to be used as it stands; the imgbase points at port 1, where
    // nothing listens, so using it would fail the load.
    ImageContent gif = parse("http://127.0.0.1:1/none/", server.getBaseUrl() + "img/ad.gif");
    assertEquals(server.getBaseUrl() + "img/ad.gif", gif.getUrl());
    AdContent anim = gif.loadContent();
    assertEquals(3, anim.getFrameCount());
    // The GIF's 20-hundredths delay gives 200 ms per frame, and the pixel check shows the frames
    // differ in colour.
    assertEquals(200, anim.getFrameDuration(2));
    assertNotEquals(anim.getFrame(0).getPixel(5, 5), anim.getFrame(1).getPixel(5, 5));
  }
}
