/*
 * Keeps laid-out TextBlock lines and draws them in one colour from x, each line below the last.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lines of text drawn one under another from x.
 */
public final class MessageBox
{
  private int colour;

  private int x;

  private Vector lines = new Vector();

  public MessageBox(int colour, int x, int y)
  {
    this.colour = colour;
    this.x = x;
  }

  public void addLine(TextBlock line)
  {
    this.lines.addElement(line);
  }

  public void draw(Graphics g, int y)
  {
    for (int i = 0; i < this.lines.size(); i++)
    {
      TextBlock line = (TextBlock) this.lines.elementAt(i);
      line.draw(g, this.colour, this.x, y, false);
      // Each line starts where the previous one's height ends.
      y += line.height;
    }
  }
}
