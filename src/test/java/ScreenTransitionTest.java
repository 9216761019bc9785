/*
 * Tests ScreenTransition by painting it at chosen phases over a new white image and reading the
 * red channel, 0 for black and 0xff for white. Phone boots the MIDlet first because the helpers
 * read Game's screen size.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ScreenTransitionTest
{
  ScreenTransition t = new ScreenTransition();

  @Before
  public void boot() throws Exception
  {
    Phone.boot();
  }

  // paints the transition at a phase over a white screen
  int[] paint(int phase)
  {
    Image img = Image.createImage(Game.screenWidth, Game.screenHeight);
    t.phase = phase;
    t.paint(img.getGraphics());
    return Phone.pixels(img);
  }

  static int at(int[] rgb, int x, int y)
  {
    return rgb[y * Game.screenWidth + x] >> 16 & 0xff;
  }

  @Test
  public void coverStylesCoverUncoverAndEnd()
  {
    // {style, x, y covered at phase 5, x, y still clear}
    int[][] cases = { { 2, 10, 100, 28, 100 }, { 3, 100, 10, 100, 28 }, { 4, 100, 158, 100, 130 } };
    for (int i = 0; i < cases.length; i++)
    {
      int[] c = cases[i];
      t.start(c[0], 0);
      int[] rgb = paint(5);
      assertEquals(0, at(rgb, c[1], c[2]));
      assertEquals(0xff, at(rgb, c[3], c[4]));
      assertEquals(0, at(paint(10), c[3], c[4]));
      assertTrue(t.active);
      paint(20);
      assertFalse(t.active);
    }
  }

  @Test
  public void fadeStylesDarkenBrightenAndEnd()
  {
    t.start(0, 0);
    // Painted at phase 0, style 0 is black and moves phase to 10; phases 11 to 13 brighten, and
    // phase 14 ends it.
    assertEquals(0, at(paint(0), 100, 100));
    assertEquals(10, t.phase);
    int dark = at(paint(11), 100, 100);
    int light = at(paint(13), 100, 100);
    assertTrue(dark < light && light < 0xff);
    paint(14);
    assertFalse(t.active);
    t.start(5, 0);
    // Style 5 at phase 0 looks like style 0 at 13 and moves phase to 6; it is black by 9.
    assertEquals(at(paint(13), 100, 100), at(paint(0), 100, 100));
    assertEquals(6, t.phase);
    assertEquals(0, at(paint(9), 100, 100));
    assertEquals(dark, at(paint(11), 100, 100));
    paint(14);
    assertFalse(t.active);
  }

  @Test
  public void instantHoldStaysBlackWithProgressBar()
  {
    for (int style = 2; style <= 4; style++)
    {
      Game.timer = -1;
      // startWithFlag holds the screen black past phase 30, sets Game.timer above 50 and draws a
      // bar near the bottom.
      t.startWithFlag(style, true);
      int[] rgb = paint(30);
      assertTrue(t.active);
      assertTrue(Game.timer > 50);
      assertEquals(0, at(rgb, 100, 100));
      assertTrue("progress bar", at(rgb, 0x31, Game.screenHeight - 45) > 0);
    }
  }

  @Test
  public void startIsIgnoredWhileTransitionStateIsOne()
  {
    Game.manager.transitionState = 1;
    t.start(2, 0);
    t.startWithFlag(3, true);
    Game.manager.transitionState = 0;
    assertFalse(t.active);
  }

  // whether the tip screen at this phase shows text: painted again with text as its hint, the hint
  // area must stay the same
  boolean shows(int phase, String text)
  {
    int[] shown = paint(phase);
    MessageBox box = new MessageBox('9', Game.screenWidth / 2 - 60, 0);
    for (int at = 0; at < text.length();)
    {
      TextBlock line = new TextBlock();
      at = line.layout(text, at, 120, '9', '9');
      box.addLine(line);
    }
    MessageBox was = t.messagePanel;
    t.messagePanel = box;
    int[] want = paint(phase);
    t.messagePanel = was;
    // This is the top of the three-line hint band; on a 320-high screen (320 - 141) / 3 = 59, so
    // the band starts at 69 + lineHeight.
    int y = (Game.screenHeight - 141) / 3 + 10 + Game.lineHeight;
    for (int i = y * Game.screenWidth; i < (y + 3 * Game.lineHeight) * Game.screenWidth; i++)
      if (shown[i] != want[i])
        return false;
    return true;
  }

  @Test
  public void tipScreenShowsATipOrTheFixedTextUntilStopped()
  {
    t.start(1, 0);
    paint(3);
    assertFalse(shows(4, "按17进入的神秘商店里有很多好东西"));
    boolean tip = false;
    for (int i = 0; i < Game.display.tips.size(); i++)
      tip |= shows(4, (String) Game.display.tips.elementAt(i));
    assertTrue("a tip of tips.txt", tip);
    // Locked so the connection thread can't send x while it is queued; a paint with a message
    // waiting picks the fixed text.
    synchronized (Game.manager.pendingItems)
    {
      Game.manager.pendingItems.addElement("x");
      paint(3);
      Game.manager.pendingItems.removeAllElements();
    }
    assertTrue("the fixed text while messages wait", shows(30, "按17进入的神秘商店里有很多好东西"));
    assertTrue(t.active);
    // stopIfDone ends style 1 but leaves style 2 running.
    t.stopIfDone();
    assertFalse(t.active);
    t.start(2, 0);
    t.stopIfDone();
    assertTrue(t.active);
  }
}
