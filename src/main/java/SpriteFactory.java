/**
 * Makes the animated sprite of an id from the image resource /id.png.
 */
public final class SpriteFactory
{
  public static AnimatedSprite create(int id)
  {
    return new AnimatedSprite(Game.getImage(String.valueOf(id)));
  }
}
