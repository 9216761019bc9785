/*
 * Runs the game as a MIDlet: startApp sets the static screen and font metrics, shows a full-screen
 * GameCanvas and starts its frame loop and run. run keeps the server link: it reads server strings
 * into receive first, else sends queued messages in order, else sleeps. receive pushes menus onto
 * screenStack, which the canvas paints, and starts transitions.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets the screen metrics, shows the canvas, starts its frame loop and keeps the
 * connection to the game's server (app property "Server").
 */
public final class Game extends MIDlet implements Runnable
{
  public static Game manager;

  public static GameCanvas display;

  public static int screenWidth;

  public static int screenHeight;

  public static Font font;

  public static int lineHeight;

  // 一个汉字的宽度
  public static int unitSize;

  public static int frameCount;

  // -1 when idle; the transitions set it to 60 and the frame loop counts it down
  public static int timer = -1;

  public static int[] pointerTarget;

  private static Hashtable images = new Hashtable();

  /**
   * Filled from the connection thread and painted from the canvas thread, which locks it while
   * painting.
   */
  public Vector screenStack = new Vector();

  // 等待发送的消息
  public Vector pendingItems = new Vector();

  public int transitionState;

  protected void startApp()
  {
    manager = this;
    font = Font.getDefaultFont();
    lineHeight = font.getHeight();
    unitSize = font.charWidth('中');
    display = new GameCanvas();
    display.setFullScreenMode(true);
    Display.getDisplay(this).setCurrent(display);
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    new Thread(display).start();
    new Thread(this).start();
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  // 与服务器通信：发送pendingItems，接收布局与过渡效果
  public void run()
  {
    // Shows the style 1 screen while connecting and while waiting for the first layout.
    display.transition.start(1, 0);
    try
    {
      StreamConnection connection = (StreamConnection) Connector.open(getAppProperty("Server"));
      DataInputStream in = connection.openDataInputStream();
      DataOutputStream out = connection.openDataOutputStream();
      while (true)
      {
        // Reads only once bytes have arrived, so the loop stays free to send; incoming strings go
        // before outgoing ones.
        if (in.available() > 0)
          receive(in.readUTF());
        else if (pendingItems.size() > 0)
        {
          out.writeUTF((String) pendingItems.elementAt(0));
          out.flush();
          // The head is removed only after it was written, which keeps messages in queue order.
          pendingItems.removeElementAt(0);
          display.transition.start(1, 0);
        }
        else
          Thread.sleep(50);
      }
    }
    catch (Exception e)
    {
      // 连不上或断开时停在提示画面
      e.printStackTrace();
    }
  }

  private void receive(String s)
  {
    if (s.startsWith("<"))
    {
      ListMenu menu = new ListMenu();
      // A layout ends the waiting screen and puts the timer back to idle.
      display.transition.stopIfDone();
      timer = -1;
      // A refused layout, such as one with zero rows or columns, leaves the stack unchanged.
      if (menu.parseLayout(s))
        screenStack.addElement(menu);
    }
    else if (s.startsWith("!"))
    {
      // "!3" has no comma and starts style 3 held; "!2,20" starts style 2 at phase 20. A
      // non-number throws out of run and ends the link, and any other string is ignored.
      int comma = s.indexOf(',');
      if (comma < 0)
        display.transition.startWithFlag(Integer.parseInt(s.substring(1)), true);
      else
        display.transition.start(Integer.parseInt(s.substring(1, comma)), Integer.parseInt(s.substring(comma + 1)));
    }
  }

  public static void showMessage(String msg)
  {
    manager.pendingItems.addElement(msg);
  }

  // 图片资源 /name.png，只加载一次
  public static Image getImage(String name)
  {
    // A failed load throws and is not cached, so the next call tries again.
    Image img = (Image) images.get(name);
    if (img == null)
    {
      try
      {
        img = Image.createImage("/" + name + ".png");
      }
      catch (IOException e)
      {
        throw new RuntimeException(name + ".png: " + e);
      }
      images.put(name, img);
    }
    return img;
  }

  public static int keyAction(int key)
  {
    return display.getGameAction(key);
  }

  public static boolean hitTest(int[] pos, int x, int y, int w, int h)
  {
    // Ranges are half-open: with x 0 and w 60, x 59 hits and x 60 misses.
    return pos[0] >= x && pos[0] < x + w && pos[1] >= y && pos[1] < y + h;
  }

  // 左软键标签
  public static boolean isBack(int[] pos)
  {
    return hitTest(pos, 0, screenHeight - lineHeight, screenWidth / 4, lineHeight);
  }

  // 右软键标签
  public static boolean isMenu(int[] pos)
  {
    return hitTest(pos, screenWidth - screenWidth / 4, screenHeight - lineHeight, screenWidth / 4, lineHeight);
  }
}
