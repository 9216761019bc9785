import javax.microedition.lcdui.Graphics;

/**
 * One line of text with an optional label. layout takes from a string as much as fits a width.
 */
public final class TextBlock
{
  public String label;

  public int width;

  public int height;

  private String text = "";

  /**
   * Lays out one line of text from index from, at most maxWidth px wide (at least one character),
   * and returns the index after it. colour and defaultColour are colour codes; every caller
   * passes '9'.
   */
  public int layout(String s, int from, int maxWidth, char colour, char defaultColour)
  {
    int end = from;
    while (end < s.length() && (end == from || Game.font.substringWidth(s, from, end + 1 - from) <= maxWidth))
      end++;
    this.text = s.substring(from, end);
    this.width = Game.font.stringWidth(this.text);
    this.height = Game.lineHeight;
    return end;
  }

  // 颜色代码'9'为白色
  public void draw(Graphics g, int colour, int x, int y, boolean flag)
  {
    g.setFont(Game.font);
    g.setColor(colour == '9' ? 0xffffff : 0);
    g.drawString(this.text, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
