/*
 * Tests ListMenu through the booted MIDlet. Phone sends a layout and returns the pushed menu,
 * whose painted pixels are checked, while keys or taps go to the canvas and Phone reads back what
 * the game sends. Fixed coordinates such as 120, 235 and 315 assume the test device's screen size.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ListMenuTest
{
  /**
   * Two rows of two cells under the header Shop, with '/' starting the second row; a choice sends
   * the prefix buy plus the cell's label, such as buyb.
   */
  static final String SHOP = "<table(cells:2*2)(x:buy)>Shop|[a]A|[b]B/|[c]C|[d]D";

  static final int FOCUS = 0x21849c;

  static final int WHITE = 0xffffff;

  /**
   * The pixels are row-major with screenWidth per row; the mask drops alpha.
   */
  static int at(int[] rgb, int x, int y)
  {
    return rgb[y * Game.screenWidth + x] & 0xffffff;
  }

  static boolean any(int[] rgb, int colour, int x, int y, int w, int h)
  {
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if (at(rgb, i, j) == colour)
          return true;
    return false;
  }

  // any text drawn there: a pixel that is neither black nor the focus colour
  static boolean text(int[] rgb, int x, int y, int w, int h)
  {
    for (int i = x; i < x + w; i++)
      for (int j = y; j < y + h; j++)
        if (at(rgb, i, j) != 0 && at(rgb, i, j) != FOCUS)
          return true;
    return false;
  }

  @Test
  public void layoutIsDrawnWithHeaderCellsGridFocusAndSoftKeys() throws Exception
  {
    ListMenu menu = Phone.menu(SHOP);
    int[] rgb = Phone.pixels(menu);
    // Columns are taken as 2 units wide and centred on x 120, so cell 0 starts at 120 - 2u and
    // cell 1 at 120; cells start at y lh.
    int u = Game.unitSize, lh = Game.lineHeight, left = 120 - 2 * u;
    assertTrue("header", text(rgb, left, 0, 2 * u, lh));
    // Just above the bottom of the first cell row, cell 0 carries the focus colour and cell 1 does
    // not.
    assertEquals("focus on cell 0", FOCUS, at(rgb, left + 1, lh + lh - 2));
    assertNotEquals(FOCUS, at(rgb, left + 2 * u + 1, lh + lh - 2));
    // A white grid line runs down the table's left edge.
    assertEquals("grid", WHITE, at(rgb, left, lh + lh + lh / 2));
    assertTrue("cell text", text(rgb, left + 2 * u + 1, lh + lh + 1, 2 * u - 2, lh - 2));
    assertTrue("left soft key", text(rgb, 0, 310, 30, 10));
    assertTrue("right soft key", text(rgb, 210, 310, 30, 10));
    // softLabels is {left command, left text, right command, right text}; without a (c:...) option
    // the texts default to these.
    assertEquals("确定", menu.softLabels[1]);
    assertEquals("返回", menu.softLabels[3]);
  }

  @Test
  public void drawingOptions() throws Exception
  {
    int u = Game.unitSize, lh = Game.lineHeight;
    // (c:left|right) gives each soft key as []{command}text.
    ListMenu menu = Phone.menu("<table(cells:1*2)(noFocus)(noline)(c:[]{use}使用|[]{back}关闭)>|[a]A|[b]B");
    int[] rgb = Phone.pixels(menu);
    assertFalse("noFocus", any(rgb, FOCUS, 0, 0, 240, 300));
    assertNotEquals("noline", WHITE, at(rgb, 120, lh / 2));
    assertArrayEquals(new String[] { "use", "使用", "back", "关闭" }, menu.softLabels);
    // (spl:0*8): column 0 is 4 units wide; (align:r) puts its one character at the right
    menu = Phone.menu("<table(cells:1*1)(spl:0*8)(align:r)(noFocus)(noline)>|[a]A");
    rgb = Phone.pixels(menu);
    assertTrue(text(rgb, 120 + u, 0, u, lh));
    assertFalse(text(rgb, 120 - 2 * u, 0, 2 * u, lh));
    // (align:c) puts the character within half a unit of x 120, the column's centre.
    menu = Phone.menu("<table(cells:1*1)(spl:0*8)(align:c)(noFocus)(noline)>|[a]A");
    rgb = Phone.pixels(menu);
    assertTrue(text(rgb, 120 - u / 2, 0, u, lh));
    assertFalse(text(rgb, 120 + u, 0, u, lh));
  }

  @Test
  public void layoutWithoutRowsOrColumnsIsRefused() throws Exception
  {
    Phone.boot();
    // Zero rows, zero columns or no (cells:...) option make parseLayout return false.
    assertFalse(new ListMenu().parseLayout("<table(cells:0*2)>|[a]A"));
    assertFalse(new ListMenu().parseLayout("<table(cells:2*0)>|[a]A"));
    assertFalse(new ListMenu().parseLayout("<table(x:a)>|[a]A"));
  }

  @Test
  public void keysMoveFocusWithWrapAround() throws Exception
  {
    Phone.menu(SHOP);
    Phone.key(Canvas.LEFT); // 0 -> 3
    Phone.key(Canvas.DOWN); // 3 -> 1
    // FIRE sends the prefix plus the focused label and takes the menu off the stack.
    Phone.key(Canvas.FIRE);
    assertEquals("buyb", Phone.receive());
    assertTrue("closed", Game.manager.screenStack.isEmpty());
    Phone.menu(SHOP);
    Phone.key(Canvas.UP); // 0 -> 2
    // Raw key code -6 confirms the focused cell as FIRE does.
    Game.display.keyPressed(-6);
    assertEquals("buyc", Phone.receive());
    Phone.menu("<table(cells:2*2)(x:buy)(sel:3)>|[a]A|[b]B/|[c]C|[d]D");
    Phone.key(Canvas.RIGHT); // 3 -> 0
    Phone.key(Canvas.RIGHT);
    Phone.key(Canvas.FIRE);
    assertEquals("buyb", Phone.receive());
  }

  @Test
  public void rowModeAndUnlabelledCells() throws Exception
  {
    // In (row) mode the focused row sends its first label: row 0 gives a, after its unlabelled N.
    Phone.menu("<table(cells:2*2)(x:r)(row)>|N|[a]A/|[b]B|[c]C");
    Phone.key(Canvas.FIRE);
    assertEquals("ra", Phone.receive());
    ListMenu menu = Phone.menu("<table(cells:2*2)(x:r)(row)>|N|/|[b]B|[c]C");
    Phone.key(Canvas.FIRE); // row 0 has no label: nothing is sent
    assertSame(menu, Game.manager.screenStack.lastElement());
    Phone.key(Canvas.DOWN);
    Phone.key(Canvas.FIRE);
    assertEquals("rb", Phone.receive());
    menu = Phone.menu("<table(cells:1*2)(x:u)>|N|[a]Y");
    Phone.key(Canvas.FIRE); // cell 0 has no label: nothing is sent
    assertSame(menu, Game.manager.screenStack.lastElement());
    Phone.key(Canvas.RIGHT);
    Phone.key(Canvas.FIRE);
    assertEquals("ua", Phone.receive());
  }

  @Test
  public void selectionOptions() throws Exception
  {
    Phone.menu("<table(cells:2*2)(x:s)(sel:2)>|[a]A|[b]B/|[c]C|[d]D");
    Phone.key(Canvas.FIRE);
    assertEquals("sc", Phone.receive());
    // (sel:9) is past the four cells and lands on the last one, d.
    Phone.menu("<table(cells:2*2)(x:s)(sel:9)>|[a]A|[b]B/|[c]C|[d]D");
    Phone.key(Canvas.FIRE);
    assertEquals("sd", Phone.receive());
    // (noFirst) starts on row 1, and UP from row 1 skips row 0 to the last row
    String rows = "<table(cells:3*1)(x:n)(noFirst)>|[a]A/|[b]B/|[c]C";
    Phone.menu(rows);
    Phone.key(Canvas.FIRE);
    assertEquals("nb", Phone.receive());
    Phone.menu(rows);
    Phone.key(Canvas.UP);
    Phone.key(Canvas.FIRE);
    assertEquals("nc", Phone.receive());
  }

  @Test
  public void tapsOnSoftKeysArrowsAndCells() throws Exception
  {
    int u = Game.unitSize, lh = Game.lineHeight;
    ListMenu menu = Phone.menu(SHOP);
    Phone.pixels(menu);
    // The menu is painted first; a tap on an unfocused cell moves focus, and a second tap on the
    // focused cell confirms.
    Game.display.pointerPressed(120 + 2, lh + 2); // cell b: selects
    assertSame(menu, Game.manager.screenStack.lastElement());
    Game.display.pointerPressed(120 + 2, lh + 2); // confirms
    assertEquals("buyb", Phone.receive());
    Phone.menu(SHOP);
    // A tap on the left soft key confirms the focused cell; the right one sends the prefix plus ?.
    Game.display.pointerPressed(5, 315);
    assertEquals("buya", Phone.receive());
    Phone.menu(SHOP);
    Game.display.pointerPressed(235, 315);
    assertEquals("buy?", Phone.receive());
    String rows = "<table(cells:3*1)(x:p)>|[a]A/|[b]B/|[c]C";
    Phone.menu(rows);
    // Taps on the arrows at the right edge move focus like UP and DOWN.
    Game.display.pointerPressed(230, 5); // up arrow: 0 -> 2
    Game.display.pointerPressed(5, 315);
    assertEquals("pc", Phone.receive());
    Phone.menu(rows);
    Game.display.pointerPressed(230, 295); // down arrow: 0 -> 1
    Game.display.pointerPressed(5, 315);
    assertEquals("pb", Phone.receive());
  }

  @Test
  public void tallMenuScrollsToFocusAndShowsArrows() throws Exception
  {
    StringBuffer rows = new StringBuffer();
    for (int i = 0; i < 30; i++)
      rows.append("/|[" + i + "]" + i);
    // Focus starts on row 29 of 30; after twenty paints the focus is visible above y 298, with an
    // up arrow and no down arrow.
    ListMenu menu = Phone.menu("<table(cells:30*1)(sel:29)>" + rows.substring(1));
    int[] rgb = null;
    for (int i = 0; i < 20; i++)
      rgb = Phone.pixels(menu);
    assertTrue("focus scrolled into view", any(rgb, FOCUS, 0, 0, 240, 298));
    assertEquals("up arrow", WHITE, at(rgb, 230, 6));
    assertNotEquals("no down arrow", WHITE, at(rgb, 230, 293));
    menu = Phone.menu("<table(cells:30*1)>" + rows.substring(1));
    rgb = Phone.pixels(menu);
    assertNotEquals("no up arrow", WHITE, at(rgb, 230, 6));
    assertEquals("down arrow", WHITE, at(rgb, 230, 293));
  }
}
