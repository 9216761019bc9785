import javax.microedition.lcdui.Graphics;

/**
 * One screen of Game.manager.screenStack. The canvas paints every screen bottom to top and hands
 * keys and taps to the top one.
 */
public interface Screen
{
  public void paint(Graphics g);

  public int onKey(int key);

  public int[] onPointer(int[] pos);
}
