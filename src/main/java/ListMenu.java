/*
 * Shows a grid of text cells built from a layout string, lets the player move a focus with keys or
 * taps, and sends the focused cell's label, with a prefix, through Game.showMessage before
 * removing itself from the screen stack. parseLayout must run first: it reads the options, sizes
 * the grid and fills the cells. paint, onKey and onPointer then share the selected index (row *
 * colCount + col) and the scroll offsets. paint recomputes headerHeight and nudges the scroll
 * toward the focus on every frame, and onPointer hit-tests with whatever values the last paint
 * left.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListMenu implements Screen
{
  /**
   * Stays 0 until a (cells:R*C) option is read, like colCount; parseLayout returns false while
   * either is 0.
   */
  private int rowCount;

  private int colCount;

  /**
   * Indexed [row][col]; a slot stays null for an empty or missing segment, and every loop that
   * reads cells skips nulls.
   */
  private TextBlock[][] cells;

  /**
   * Pixel width of each column; cellOffset sums these to place a column, and their total is
   * totalWidth.
   */
  private int[] colWidths;

  private char align;

  /**
   * Starts at Game.lineHeight and only grows, to the tallest cell laid out, so all rows share one
   * height.
   */
  private int rowHeight;

  private boolean rowMode;

  private boolean showGrid;

  private TextBlock header;

  /**
   * Added to every drawn x position; adjustScroll caps it at 0 when scrolling back, while
   * parseLayout may set it positive to center a narrow table.
   */
  private int offsetX;

  private int offsetY;

  public String[] softLabels;

  private String prefix = "";

  /**
   * Focus as a flat index, row * colCount + col; with 4 columns, index 6 is row 1, column 2.
   */
  private int selected;

  /**
   * While -1, paint draws the full-screen tou7 sprite first.
   */
  private int background = -1;

  private int totalWidth;

  private boolean noFocus;

  private boolean skipFirst;

  /**
   * Written by paint on every frame and read by onPointer, so taps before the first paint measure
   * rows from y 0.
   */
  public int headerHeight;

  public ListMenu()
  {
    this.rowHeight = Game.lineHeight;
    this.align = 'l';
    this.noFocus = false;
    this.skipFirst = false;
    this.showGrid = true;
  }

  // 解析布局，行数或列数为0时返回false
  public final boolean parseLayout(String layout)
  {
    // Options run from index 6 to the first '>'; each step jumps past the next ')', and the loop
    // ends when no ')' is left (indexOf gives -1, so ix becomes 0) or the options end.
    int optionsEnd = layout.indexOf('>');
    for (int ix = 6; ix > 0 && ix < optionsEnd; ix = layout.indexOf(")", ix) + 1)
    {
      if (layout.startsWith("(c:", ix)) // 指定软键的字符串，Label|Label,默认为"确定"和"返回".
      {
        String softLabelText = layout.substring(ix + 3, layout.indexOf(')', ix));
        int labelSep = softLabelText.indexOf('|');
        this.softLabels = LabelParser.parse(softLabelText.substring(0, labelSep), softLabelText.substring(labelSep + 1));
      }
      else if (layout.startsWith("(cells:", ix)) // 如(cells:2*3)，表示2行3列的单元格
      {
        // This option allocates the grid and widths; (sel:...) clamps with rowCount * colCount and
        // (spl:...) writes colWidths, so both need (cells:...) earlier in the string.
        String cellSpec = layout.substring(ix + 7, layout.indexOf(")", ix));
        int starSep = cellSpec.indexOf('*');
        this.rowCount = Integer.parseInt(cellSpec.substring(0, starSep));
        this.colCount = Integer.parseInt(cellSpec.substring(starSep + 1));// 初始化单元格
        this.cells = new TextBlock[this.rowCount][this.colCount];
        this.colWidths = new int[this.colCount];
        for (int c = 0; c < this.colWidths.length; c++)
        // 默认每列2个字
          this.colWidths[c] = 2 * Game.unitSize;
      }
      else if (layout.startsWith("(x:", ix)) // 如(x:abc)，发送消息时的前缀
        this.prefix = layout.substring(ix + 3, layout.indexOf(')', ix));
      else if (layout.startsWith("(sel:", ix)) // 如(sel:5)，默认选中第5个
      {
        // Only the upper bound is clamped: (sel:12) on a 3*4 grid becomes 11.
        this.selected = Integer.parseInt(layout.substring(ix + 5, layout.indexOf(")", ix)));
        if (this.selected > this.rowCount * this.colCount - 1)
          this.selected = this.rowCount * this.colCount - 1;
      }
      else if (layout.startsWith("(align:", ix))// 对齐方式
      {
        this.align = layout.charAt(ix + 7);
      }
      else if (layout.startsWith("(spl:", ix)) // 如(spl:列*n)，设置某列的宽度为unitSize*n/2
      {
        String widthSpec = layout.substring(ix + 5, layout.indexOf(")", ix));
        int starSep = widthSpec.indexOf('*');
        int col = Integer.parseInt(widthSpec.substring(0, starSep));
        int ratio = Integer.parseInt(widthSpec.substring(starSep + 1));
        // Example: with unitSize 16, (spl:1*3) makes column 1 16 * 3 / 2 = 24 px wide.
        this.colWidths[col] = Game.unitSize * ratio / 2;
      }
      else if (layout.startsWith("(row)", ix))// 选择行模式
      {
        this.rowMode = true;
      }
      else if (layout.startsWith("(noFocus)", ix))// 不加亮当前选项
        this.noFocus = true;
      else if (layout.startsWith("(noFirst)", ix))// 不处理第一行
      {
        this.skipFirst = true;
        // Moves a focus of 0 off the first row; a nonzero (sel:...) read earlier keeps its value.
        if (this.selected == 0)
          this.selected += this.colCount;
      }
      else if (layout.startsWith("(noline)", ix))// 不绘制线条
        this.showGrid = false;
      else if (layout.startsWith("(bg)", ix))// 背景类型
        this.background = -1;
    }
    if (this.colCount == 0 || this.rowCount == 0)
      return false;
    // 计算表格宽度
    this.totalWidth = 0;
    for (int c = 0; c < this.colWidths.length; c++)
      this.totalWidth += this.colWidths[c];

    // Example: screenWidth 240 and totalWidth 100 give offsetX 120 - 50 = 70; a table at least as
    // wide as the screen keeps offsetX 0 and relies on scrolling.
    if (this.totalWidth < Game.screenWidth) // 水平方向居中
      this.offsetX = Game.screenWidth / 2 - this.totalWidth / 2;
    // 创建表格头
    int start = optionsEnd + 1;
    // Text after '>' that does not start with "|[" is laid out as a header up to the next '|', and
    // the rows start from that '|'.
    if (!layout.startsWith("|[", optionsEnd + 1)) // 不以"|["开头时，第一段为表头
    {
      int headerEnd = layout.indexOf("|", start);
      this.header = new TextBlock();
      String headerText = layout.substring(optionsEnd + 1, headerEnd);
      this.header.layout(headerText, 0, 1000, '9', '9');
      start = headerEnd;
    }
    // 创建表格内容
    TextUtil.init(layout, start, "/");
    // Rows are separated by '/'. All row strings are gathered into a vector before any row is
    // split, since each row's TextUtil.init restarts the same static tokenizer.
    String rowSpec = null;
    Vector strs = new Vector();
    while ((rowSpec = TextUtil.next()) != null)
      strs.addElement(rowSpec);
    int row = 0;
    int col = 0;
    for (row = 0; row < this.rowCount && row < strs.size(); row++)
    {
      String rowStr = (String) strs.elementAt(row);
      // An empty row string leaves the whole row null.
      if (rowStr.length() <= 0)
        continue;
      // The row is split on '|' from index 1; an empty segment leaves its slot null but still
      // advances col, and segments beyond colCount are dropped.
      TextUtil.init(rowStr, 1, "|");
      col = 0;
      while ((rowSpec = TextUtil.next()) != null)
      {
        // 空单元格跳过，但仍占一列
        if (rowSpec.length() > 0)
        {
          TextBlock cell = new TextBlock();
          // A leading [label] becomes the value sent on confirm; a cell without one can be
          // focused, but confirming it does nothing.
          if (rowSpec.charAt(0) == '[')// 设置此单元格的label
          {
            int labelEnd = rowSpec.indexOf(']');
            cell.label = rowSpec.substring(1, labelEnd);
            rowSpec = rowSpec.substring(labelEnd + 1);
          }
          cell.layout(rowSpec, 0, 1000, '9', '9');
          this.cells[row][col] = cell;
          if (this.rowHeight < cell.height)
            this.rowHeight = cell.height;
        }
        if (++col >= this.colCount)
          break;
      }
    }
    // Without a (c:...) option, default soft keys are built.
    if (this.softLabels == null)
      this.softLabels = LabelParser.parse("[]{ok}确定", "[]{del}返回");
    return true;
  }

  // 上下左右按键时，移动焦点
  public final int onKey(int key)
  {
    // Moves wrap around the grid. Example with 3 rows and 4 columns: UP from 2 gives 4 * 2 + 2 =
    // 10, DOWN from 10 gives 10 % 4 = 2, LEFT from 0 gives 11 and RIGHT from 11 gives 0.
    int action = Game.keyAction(key);
    if (action == Canvas.UP)
    {
      if (this.selected >= this.colCount)
        this.selected -= this.colCount;
      else
        this.selected = this.colCount * (this.rowCount - 1) + this.selected;
      // When the first row is skipped, a move that lands in it is pushed on: UP and LEFT go to the
      // same column of the last row, DOWN and RIGHT one row down.
      if (this.skipFirst && this.selected < this.colCount)
        this.selected = this.colCount * (this.rowCount - 1) + this.selected;
    }
    else if (action == Canvas.DOWN)
    {
      if (this.selected < this.colCount * (this.rowCount - 1))
        this.selected += this.colCount;
      else
        this.selected %= this.colCount;
      if (this.skipFirst && this.selected < this.colCount)
        this.selected += this.colCount;
    }
    else if (action == Canvas.LEFT)
    {
      this.selected--;
      if (this.selected < 0)
        this.selected = this.colCount * this.rowCount - 1;
      if (this.skipFirst && this.selected < this.colCount)
        this.selected = this.colCount * (this.rowCount - 1) + this.selected;
    }
    else if (action == Canvas.RIGHT)
    {
      this.selected++;
      if (this.selected > this.colCount * this.rowCount - 1)
        this.selected = 0;
      // 不能选中第一行
      if (this.skipFirst && this.selected < this.colCount)
        this.selected += this.colCount;
    }
    // 确定
    else if (action == Canvas.FIRE || key == -6)
    {
      // 行选择模式，直接提交选中的行
      if (this.rowMode)
      {
        // Row mode sends the label of the leftmost labeled cell in the focused row; a row without
        // labels leaves the menu open.
        int selectedRow = this.selected / this.colCount;
        for (int selectedCol = 0; selectedCol < this.cells[selectedRow].length; selectedCol++)// 取该行第一个带label的单元格
          if (this.cells[selectedRow][selectedCol] != null && this.cells[selectedRow][selectedCol].label != null)
          {
            Game.showMessage(this.prefix + this.cells[selectedRow][selectedCol].label);
            Game.manager.screenStack.removeElement(this);// 结束此选择界面
            break;
          }
      }
      else if (this.cells[this.selected / this.colCount][this.selected % this.colCount] != null && this.cells[this.selected / this.colCount][this.selected % this.colCount].label != null)
      {
        Game.showMessage(this.prefix + this.cells[this.selected / this.colCount][this.selected % this.colCount].label);// 发送此单元格的label
        Game.manager.screenStack.removeElement(this);
      }
    }
    // 取消，退出此窗口
    else if (key == -7)
    {
      // Cancel sends the prefix followed by '?' and closes the menu, whatever is focused.
      Game.showMessage(this.prefix + "?");
      Game.manager.screenStack.removeElement(this);
    }
    // The same value is returned for every key, handled or not.
    return -1000;
  }

  public final int[] onPointer(int[] pos)
  {
    if (pos != null)
    {
      // 确定
      if (Game.isBack(pos))
      {
        // The back area replays key -6 (confirm) and the menu area key -7 (cancel), the codes
        // onKey checks besides FIRE.
        Game.pointerTarget = null;
        this.onKey(-6);
        return null;
      }
      // 返回
      if (Game.isMenu(pos))
      {
        Game.pointerTarget = null;
        this.onKey(-7);
        return null;
      }
      // 上翻页
      if (Game.hitTest(pos, Game.screenWidth - 20, 0, 20, 20))
      {
        // The 20 px squares at the top right and near the bottom right act as the UP and DOWN
        // keys, near where paint draws the scroll arrows.
        this.onKey(Game.display.getKeyCode(Canvas.UP));
        Game.pointerTarget = null;
        return null;
      }
      // 下翻页
      if (Game.hitTest(pos, Game.screenWidth - 20, Game.screenHeight - 30, 20, 20))
      {
        this.onKey(Game.display.getKeyCode(Canvas.DOWN));
        Game.pointerTarget = null;
        return null;
      }
      // Cells are hit-tested where paint draws them, alignment included, but only across the
      // text's own width, not the whole column.
      int py = this.headerHeight;
      int px = 0;
      for (int row = 0; row < this.cells.length; row++)
      {
        for (int col = 0; col < this.cells[row].length; col++)
        {
          if (this.cells[row][col] == null)
            continue;
          px = this.offsetX + this.cellOffset(col);
          // 对齐
          if (this.align == 'r')
            px = px + (this.colWidths[col] - this.cells[row][col].width);
          else if (this.align == 'c')
            px = px + (this.colWidths[col] / 2 - this.cells[row][col].width / 2);
          if (Game.hitTest(pos, px, this.offsetY + py, this.cells[row][col].width, this.rowHeight))
          {
            // The first tap on a cell focuses it; a second tap on the focused cell confirms it.
            if (this.selected != row * this.colCount + col)
              this.selected = row * this.colCount + col;
            else
              this.onKey(-6);
            return null;
          }
        }
        py += this.rowHeight;
      }
    }
    return null;
  }

  public final byte getLayer(Vector screenStack)
  {
    // Reports layer 0 whatever the stack holds.
    return 0;
  }

  // 当目标位置不在屏幕范围内时，要调整(offsetX,offsetY)
  private void adjustScroll(int x, int y)
  {
    // Moves at most 16 px per axis per call; since paint calls this on every frame, the view
    // glides toward the focus over several frames.
    if (x < 0)
    {
      this.offsetX += 16;
      if (this.offsetX > 0)
        this.offsetX = 0;
    }
    else if (x + this.colWidths[this.selected % this.colCount] > Game.screenWidth)
      this.offsetX -= 16;
    // A focus at or above the header bottom, or inside the first row when it is skipped, scrolls
    // down; the bottom 22 px are kept clear, the same limit paint uses for visible rows.
    if (y <= (this.header == null ? 0 : this.header.height) + (this.skipFirst ? this.rowHeight : 0))
    {
      this.offsetY += 16;
      if (this.offsetY > 0)
        this.offsetY = 0;
    }
    if (y + this.rowHeight > Game.screenHeight - 22)
      this.offsetY -= 16;
  }

  private int cellOffset(int col)
  {
    // Example: widths 32, 48 and 32 give 0, 32 and 80 for columns 0, 1 and 2.
    int o = 0;
    for (int c = 0; c < col; c++)
      o += this.colWidths[c];
    return o;
  }

  public final void paint(Graphics g)
  {
    if (this.background == -1)
      Game.display.drawSprite(g, "tou7", 0, 0, Game.screenWidth, Game.screenHeight);
    int xx = 0;
    int yy = 0;
    this.headerHeight = this.header == null ? 0 : this.header.height;
    // 如果焦点元素在屏幕外，应自动调整offset
    this.adjustScroll(this.offsetX + cellOffset(this.selected % this.colCount), this.offsetY
        + this.rowHeight * (this.selected / this.colCount) + this.headerHeight);
    // The header is drawn only until it has scrolled fully above the top.
    if (this.header != null && this.offsetY >= -this.headerHeight)
      this.header.draw(g, 57, this.offsetX, this.offsetY, false);
    // 计算正常绘制的行数
    int rowsShown = 0;
    // rowsShown counts rows, from offsetY, whose bottom edge stays within screenHeight - 22.
    // Example: offsetY 0, header 20, rowHeight 20, screenHeight 208: the first line past 186 is r
    // = 9 at 200, so rowsShown is 8.
    for (rowsShown = 0; rowsShown <= this.rowCount; rowsShown++)
      if (this.offsetY + this.headerHeight + this.rowHeight * rowsShown > Game.screenHeight - 22)
      {
        rowsShown--;
        break;
      }
    if (rowsShown > this.rowCount)
      rowsShown = this.rowCount;
    // 绘制当前焦点
    if (!this.noFocus)
    {
      int fx = this.offsetX + cellOffset(this.selected % this.colCount);
      int fy = this.offsetY + this.rowHeight * (this.selected / this.colCount) + this.headerHeight;
      // The highlight is skipped when the focus row lies past the rows counted as shown.
      if (fy < this.offsetY + this.headerHeight + this.rowHeight * rowsShown)
      {
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0x21849c);
        if (this.rowMode)
          g.fillRect(this.offsetX, fy, this.totalWidth, this.rowHeight);
        else
          g.fillRect(fx, fy, this.colWidths[this.selected % this.colCount], this.rowHeight);
      }
    }
    // 绘制线，位于当前焦点的上层
    if (this.showGrid)
    {
      // Grid lines come after the highlight so they stay visible over it.
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xffffff);
      int o = this.offsetY + this.headerHeight;
      // Lines are drawn for the rowsShown visible rows only.
      for (int r = 0; r <= rowsShown; r++)
        g.drawLine(this.offsetX, o + this.rowHeight * r, this.offsetX + this.totalWidth, o + this.rowHeight * r);
      for (int col = 0; col <= this.colCount; col++)
        g.drawLine(this.offsetX + cellOffset(col), o, this.offsetX + cellOffset(col), o + this.rowHeight * rowsShown);
    }
    // 绘制所有TextBlock
    xx = 0;
    int row = 0;
    yy = this.headerHeight;
    // Cells are drawn from the first row on; the loop stops once yy, which starts at headerHeight,
    // passes the rowsShown rows, and the row where it stops decides the down arrow.
    for (row = 0; row < this.cells.length; row++)
    {
      for (int col = 0; col < this.cells[row].length; col++)
      {
        if (this.cells[row][col] == null)
          continue;
        xx = this.offsetX + cellOffset(col);
        // 对齐
        if (this.align == 'r')
          xx = xx + (this.colWidths[col] - this.cells[row][col].width);
        else if (this.align == 'c')
          xx = xx + (this.colWidths[col] / 2 - this.cells[row][col].width / 2);
        this.cells[row][col].draw(g, 57, xx, this.offsetY + yy, false);
      }
      yy += this.rowHeight;
      if (this.header == null)
      {
        if (yy >= this.rowHeight * rowsShown)
          break;
      }
      else if (yy >= this.rowHeight * rowsShown + this.header.height)
        break;
    }
    // 绘制上下滚动箭头
    if (this.offsetY < 0)
      Game.display.drawArrow(g, Game.screenWidth - 10, Game.frameCount % 4, 2);
    // A stop before the last row means more rows lie below, so the down arrow is drawn; the up
    // arrow shows while offsetY is negative, and both bob with frameCount % 4.
    if (row < this.cells.length - 1)
      Game.display.drawArrow(g, Game.screenWidth - 10, Game.screenHeight - 30 - Game.frameCount % 4, 3);
    /** *******************软键******************************** */
    if (softLabels != null)
      Game.display.drawSoftKeys(g, this.softLabels[1], this.softLabels[3], false);
  }

}// ListMenu end
