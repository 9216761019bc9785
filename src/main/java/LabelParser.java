/**
 * Soft key labels: each side is "[…]{cmd}text".
 */
public final class LabelParser
{
  // 返回 {左命令, 左文字, 右命令, 右文字}
  public static String[] parse(String left, String right)
  {
    String[] out = new String[4];
    split(left, out, 0);
    split(right, out, 2);
    return out;
  }

  private static void split(String s, String[] out, int i)
  {
    int at = s.indexOf(']') + 1;
    out[i] = "";
    if (s.startsWith("{", at))
    {
      int close = s.indexOf('}', at);
      out[i] = s.substring(at + 1, close);
      at = close + 1;
    }
    out[i + 1] = s.substring(at);
  }
}
