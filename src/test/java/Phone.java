import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Boots the real MIDlet once, headless, with the test JAD, and stands in the server's place on
 * the port that JAD names.
 */
public final class Phone
{
  static DataInputStream in;

  static DataOutputStream out;

  // the tip screen was running while the game waited for its first layout
  static boolean tipWhileWaiting;

  static synchronized void boot() throws Exception
  {
    if (in != null)
      return;
    ServerSocket server = new ServerSocket(7101);
    Headless.main(new String[] { "--appclassloader", "system", "--device", "org/microemu/device/large/device.xml", "--propertiesjad", "src/test/resources/test.jad", "Game" });
    server.setSoTimeout(10000);
    Socket socket = server.accept();
    socket.setSoTimeout(3000);
    in = new DataInputStream(socket.getInputStream());
    out = new DataOutputStream(socket.getOutputStream());
    tipWhileWaiting = Game.display.transition.active && Game.display.transition.style == 1;
  }

  static void send(String s) throws Exception
  {
    out.writeUTF(s);
    out.flush();
  }

  static String receive() throws Exception
  {
    return in.readUTF();
  }

  // sends a layout and returns the menu the game puts on top of its stack
  static ListMenu menu(String layout) throws Exception
  {
    boot();
    Game.manager.screenStack.removeAllElements();
    send(layout);
    for (int i = 0; i < 100 && Game.manager.screenStack.isEmpty(); i++)
      Thread.sleep(20);
    return (ListMenu) Game.manager.screenStack.lastElement();
  }

  static void key(int gameAction)
  {
    Game.display.keyPressed(Game.display.getKeyCode(gameAction));
  }

  static int[] pixels(Screen screen)
  {
    Image img = Image.createImage(Game.screenWidth, Game.screenHeight);
    Graphics g = img.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    screen.paint(g);
    return pixels(img);
  }

  static int[] pixels(Image img)
  {
    int[] rgb = new int[img.getWidth() * img.getHeight()];
    img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
    return rgb;
  }
}
