/*
 * Runs the game against Phone in the server's role: the first layout ends the waiting screen, a
 * chosen cell comes back as a string, and "!" strings start transitions.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ServerTest
{
  static final String SHOP = "<table(cells:2*2)(x:buy)>商店|[a]苹果|[b]香蕉/|[c]樱桃|[d]葡萄";

  static ScreenTransition transition()
  {
    return Game.display.transition;
  }

  @Test
  public void firstMenuComesFromServerAndEndsTipScreen() throws Exception
  {
    ListMenu menu = Phone.menu(SHOP);
    assertTrue(Phone.tipWhileWaiting);
    assertSame(menu, Game.manager.screenStack.lastElement());
    assertFalse(transition().active);
    // The first layout also sets the timer back to idle.
    assertEquals(-1, Game.timer);
  }

  @Test
  public void chosenCellReachesServerAndNextMenuArrives() throws Exception
  {
    Phone.menu(SHOP);
    Phone.key(Canvas.RIGHT);
    Phone.key(Canvas.FIRE);
    assertEquals("buyb", Phone.receive());
    // After sending, the game shows style 1 again; waitFor polls up to 50 times, 20 ms apart.
    waitFor(1, true);
    assertTrue("tip screen while waiting", transition().active);
    assertEquals(1, transition().style);
    ListMenu next = Phone.menu("<table(cells:1*2)(x:bag)>|[1]药水|[2]宝剑");
    assertFalse(transition().active);
    // Key code -7 sends the prefix plus ? and takes the menu off the stack.
    Game.display.keyPressed(-7);
    assertEquals("bag?", Phone.receive());
    assertFalse(Game.manager.screenStack.contains(next));
  }

  static void waitFor(int style, boolean active) throws Exception
  {
    for (int i = 0; i < 50 && (transition().style != style || transition().active != active); i++)
      Thread.sleep(20);
  }

  @Test
  public void serverStartsTransitions() throws Exception
  {
    Phone.boot();
    Phone.send("!3");
    waitFor(3, true);
    assertEquals(3, transition().style);
    // "!3" has no comma, so style 3 is held; it is still active past phase 25.
    for (int i = 0; i < 60 && transition().phase < 25; i++)
      Thread.sleep(50);
    assertTrue("held", transition().active);
    // from phase 20, style 2 ends at its first frame instead of after two seconds
    Phone.send("!2,20");
    waitFor(2, false);
    assertEquals(2, transition().style);
    assertFalse(transition().active);
  }
}
