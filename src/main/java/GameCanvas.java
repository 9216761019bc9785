import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and its frame loop: about ten frames a second it advances the frame count,
 * the transition and the timer, then paints the screen stack and the transition over it.
 */
public final class GameCanvas extends Canvas implements Runnable
{
  // 提示信息，每行一条，来自 /tips.txt
  public Vector tips = new Vector();

  public ScreenTransition transition = new ScreenTransition();

  public GameCanvas()
  {
    try
    {
      InputStream in = getClass().getResourceAsStream("/tips.txt");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read())
        bytes.write(b);
      in.close();
      TextUtil.init(new String(bytes.toByteArray(), "UTF-8"), 0, "\n");
      String tip = null;
      while ((tip = TextUtil.next()) != null)
        if (tip.trim().length() > 0)
          tips.addElement(tip.trim());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Each frame is painted before the next one counts on, so a transition started between frames
  // is painted at the phase it was started with.
  public void run()
  {
    while (true)
    {
      Game.frameCount++;
      if (transition.active)
        transition.phase++;
      if (Game.timer > 0)
        Game.timer--;
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
      }
      repaint();
      serviceRepaints();
    }
  }

  protected void paint(Graphics g)
  {
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    Vector stack = Game.manager.screenStack;
    synchronized (stack)
    {
      for (int i = 0; i < stack.size(); i++)
      {
        g.setClip(0, 0, getWidth(), getHeight());
        ((Screen) stack.elementAt(i)).paint(g);
      }
    }
    if (transition.active)
      transition.paint(g);
  }

  protected void keyPressed(int keyCode)
  {
    Screen top = topScreen();
    if (top != null)
      top.onKey(keyCode);
  }

  protected void pointerPressed(int x, int y)
  {
    Game.pointerTarget = new int[] { x, y };
    Screen top = topScreen();
    if (top != null)
      top.onPointer(Game.pointerTarget);
  }

  private Screen topScreen()
  {
    Vector stack = Game.manager.screenStack;
    return stack.isEmpty() ? null : (Screen) stack.lastElement();
  }

  // 把图片铺满指定区域
  public void drawSprite(Graphics g, String name, int x, int y, int w, int h)
  {
    TextUtil.drawImage(g, Game.getImage(name), x, y, w, h);
  }

  // 滚动箭头：2向上，3向下
  public void drawArrow(Graphics g, int x, int y, int dir)
  {
    g.setColor(0xffffff);
    if (dir == 2)
      g.fillTriangle(x, y, x - 5, y + 8, x + 5, y + 8);
    else
      g.fillTriangle(x - 5, y, x + 5, y, x, y + 8);
  }

  // 左软键标签在左下角，右软键标签在右下角
  public void drawSoftKeys(Graphics g, String left, String right, boolean flag)
  {
    g.setClip(0, 0, getWidth(), getHeight());
    g.setFont(Game.font);
    g.setColor(0xffffff);
    g.drawString(left, 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(right, getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
  }
}
