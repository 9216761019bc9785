import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers, and a splitter: init(text, from, delimiter), then next() gives each piece up
 * to the next delimiter, and null after the last one.
 */
public final class TextUtil
{
  private static String text;

  private static String delimiter;

  private static int pos;

  public static void init(String s, int from, String delim)
  {
    text = s;
    pos = from;
    delimiter = delim;
  }

  public static String next()
  {
    if (pos > text.length())
      return null;
    int end = text.indexOf(delimiter, pos);
    if (end < 0)
      end = text.length();
    String piece = text.substring(pos, end);
    pos = end + delimiter.length();
    return piece;
  }

  public static void roundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH)
  {
    g.drawRoundRect(x, y, w, h, arcW, arcH);
  }

  // 图片平铺在(x,y,w,h)内，之后恢复原裁剪区
  public static void drawImage(Graphics g, Image img, int x, int y, int w, int h)
  {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    g.clipRect(x, y, w, h);
    for (int ix = x; ix < x + w; ix += img.getWidth())
      for (int iy = y; iy < y + h; iy += img.getHeight())
        g.drawImage(img, ix, iy, Graphics.TOP | Graphics.LEFT);
    g.setClip(cx, cy, cw, ch);
  }
}
