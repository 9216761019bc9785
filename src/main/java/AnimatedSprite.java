import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A strip of square frames, side by side in one image, facing right (4); left (2) mirrors it.
 */
public final class AnimatedSprite
{
  private Image image;

  public AnimatedSprite(Image image)
  {
    this.image = image;
  }

  // (x,y) is the bottom centre; img null draws the sprite's own image
  public void draw(Graphics g, Image img, int x, int y, int dir, int frame)
  {
    if (img == null)
      img = this.image;
    int size = img.getHeight();
    int frames = img.getWidth() / size;
    g.drawRegion(img, frame % frames * size, 0, size, size, dir == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
  }
}
