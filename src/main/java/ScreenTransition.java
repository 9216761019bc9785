/*
 * Draws full-screen transition effects chosen by style, each driven by a phase counter that paint
 * reads; apart from the jumps styles 0 and 5 make from phase 0, the phase is moved on by the
 * caller. start and startWithFlag do nothing while Game.manager.transitionState is 1; otherwise
 * they set the style and phase and mark the effect active, and paint clears active once a style
 * passes its last phase. Style 1 never ends itself: it builds a tip panel and loading animation at
 * phase 3 and keeps drawing them until stopIfDone.
 */
import javax.microedition.lcdui.Graphics;

/*
 * 画面过渡效果:
 * 0、黑屏后渐显
 * 1、提示画面与进度条
 * 2、从左到右
 * 3、从上到下
 * 4、上下到中
 * 5、渐暗再渐显
 */
public final class ScreenTransition
{
  public int style;
  public int phase;
  /**
   * Wipe geometry: each strip is tileSize px across and grows by speed px per phase, so with 30
   * and 5 a strip is full six phases after it starts.
   */
  public int tileSize = 30;
  public int speed = 5;
  public AnimatedSprite animation;
  /**
   * Tip lines built at style 1 phase 3 and drawn inside drawFrame's inner panel.
   */
  public MessageBox messagePanel;
  public boolean active;
  /**
   * When set, wipe styles 2 to 4 hold a black screen with a progress bar from phase 10 on and
   * never clear active themselves.
   */
  private boolean instant;
  
  
  /**
   * Unlike startWithFlag, takes the start phase from the caller and always clears instant.
   */
  public final void start(int style,int phase)
  {
    if(Game.manager.transitionState==1)
      return;
    this.style=style;
    this.phase = phase;
    instant=false;
    active=true;
  }
  
  public final void startWithFlag(int style,boolean instant)
  {
    if(Game.manager.transitionState==1)
      return;
    this.style=style;
    this.phase = 0;
    this.instant=instant;
    active=true;
  }
  
  public final void paint(Graphics g)
  {
    g.setClip(0,0,Game.screenWidth,Game.screenHeight);
    g.setColor(0);
    switch(style)
    {
      // Style 0: phase 0 paints black and jumps to 10; phases 11 to 13 draw tou7, tou5 and tou3
      // full screen, phase 10 adds nothing, and any later phase ends the effect.
      case 0:
        if(phase==0)
        {
          phase=10;
          g.setColor(0);
          g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
          return;
        }
        else if(phase-10==1)
          Game.display.drawSprite(g,"tou7",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase-10==2)
          Game.display.drawSprite(g,"tou5",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase-10==3)
          Game.display.drawSprite(g,"tou3",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase-10>3)
        {
          active = false;
        }
        return;
      case 1:
        // Style 1: phases 0 to 2 draw tou3, tou5 and tou7; phase 3 is a single setup frame; every
        // later phase draws the tip frame, the moving sprite and the progress bar.
        if(phase==0)
        {
          Game.display.drawSprite(g,"tou3",0,0,Game.screenWidth,Game.screenHeight);
          return;
        }
        else if(phase==1)
          Game.display.drawSprite(g,"tou5",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==2)
          Game.display.drawSprite(g,"tou7",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==3)
        {
          g.setColor(0);
          g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
          //提示信息
          Game.timer=60;
          int index=Game.frameCount%2;
          this.animation = SpriteFactory.create(183+(index>0?index:-index));
          String msg="";
          int size=Game.display.tips.size();
          // A random tip is used only when pendingItems is empty. Otherwise the fixed
          // text is shown.
          if(size>0&&Game.manager.pendingItems.size()==0)
             msg=(String)Game.display.tips.elementAt(Game.frameCount%size);
          else
             msg="按17进入的神秘商店里有很多好东西";
          this.messagePanel = new MessageBox(0x39,Game.screenWidth/2-60,Game.screenHeight-20);
          int rowOffset=0;
          // Each layout call fits text into 120 px and returns where the next line starts, so the
          // loop ends once the whole tip is placed.
          while(rowOffset<msg.length())
          {
            TextBlock oneline=new TextBlock();
            rowOffset=oneline.layout(msg,rowOffset,120,'9','9');
            messagePanel.addLine(oneline);
          }
          return;
        }
        else
        {
          this.drawFrame(g);
          // step cycles from 0 to 27. The sprite moves right 7 px per phase up to 14, then back.
          // For example, 10 gives x 140 and 20 gives x 126.
          int step=phase%28;
          if(animation!=null)
          {
            if(step>14)
              animation.draw(g,null,70+(28-step)*7,260,2,Game.frameCount);
            else
              animation.draw(g,null,70+7*step,260,4,Game.frameCount);
          }
          this.drawProgressBar(g,0x31,Game.screenHeight-50,Game.timer);
          return;
        }
        return;
      case 2:
      {
        // Style 2 below phase 10: column i starts growing once phase passes i. Example, phase 4:
        // column 0 is 20 px wide, column 3 is 5 px, and column 4 is not drawn yet.
        if(phase<10)
        {
          for(int i=0;i<Game.screenWidth/tileSize+1;i++)
            if(phase-i>0)
              g.fillRect(tileSize*i,0,(phase-i)*speed<tileSize?(phase-i)*speed:tileSize,Game.screenHeight);
        }
        else
        {
          // This branch returns before the phase 20 check, so active stays true.
          if(instant)
          {
        g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
        if(Game.timer==-1)
          Game.timer=60;
        this.drawProgressBar(g,0x31,Game.screenHeight-50,Game.timer);
        return;
          }
          // From phase 10 each column shifts right by speed * (phase - 10 - i) and narrows by the
          // same amount, clamped at 0. Example, phase 13: column 0 starts 15 px in and is 15 px
          // wide.
          for(int i=0;i<Game.screenWidth/tileSize+1;i++)
            g.fillRect(tileSize*i+speed*(phase-10-i),0,tileSize-speed*(phase-10-i)<0?0:tileSize-speed*(phase-10-i),Game.screenHeight);
        }
        if(phase>=20)
        {
          active=false;
        }
        break;
      }
      case 3:
      {
        if(phase<10)
        {
          // Style 3 is style 2 turned vertical: strips tileSize high fill from top to bottom, then
          // shrink downward from phase 10.
          for(int i=0;i<Game.screenHeight/tileSize+1;i++)
            if(phase-i>0)
              g.fillRect(0,tileSize*i,Game.screenWidth,(phase-i)*speed<tileSize?(phase-i)*speed:tileSize);
        }
        else
        {
          if(instant)
          {
        g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
        if(Game.timer==-1)
          Game.timer=60;
        this.drawProgressBar(g,0x31,Game.screenHeight-50,Game.timer);
        return;
          }
          for(int i=0;i<Game.screenHeight/tileSize+1;i++)
          {
            g.fillRect(0,tileSize*i+speed*(phase-10-i),Game.screenWidth,tileSize-speed*(phase-10-i)<0?0:tileSize-speed*(phase-10-i));
          }
        }
        if(phase>=20)
        {
          active=false;
        }
        break;
      }
      case 4:
      {
        if(phase<10)
        {
          // Style 4 grows bands outward from the middle: each upper band is raised by its own
          // height, min(tileSize, grown), so it grows upward while the lower one grows downward.
          // Example, phase 3, band 0: 15 px above and 15 px below screenHeight / 2.
          for(int i=0;i<Game.screenHeight/tileSize/2+1;i++)
            if((phase-i)*speed>0)
            {
              g.fillRect(0,Game.screenHeight/2-i*tileSize-
                         (tileSize-(tileSize-(phase-i)*speed<0?0:tileSize-(phase-i)*speed)),Game.screenWidth,(phase-i)*speed<tileSize?(phase-i)*speed:tileSize);
              g.fillRect(0,Game.screenHeight/2+i*tileSize,Game.screenWidth,(phase-i)*speed<tileSize?(phase-i)*speed:tileSize);
            }
        }
        else
        {
          if(instant)
          {
        g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
        if(Game.timer==-1)
          Game.timer=60;
        this.drawProgressBar(g,0x31,Game.screenHeight-50,Game.timer);
        return;
          }
          // Clearing mirrors the fill: each band moves down by speed * (phase - 10 - i) while
          // shrinking, with the same height clamp.
          for(int i=0;i<Game.screenHeight/tileSize/2+1;i++)
          {
            g.fillRect(0,Game.screenHeight/2-i*tileSize+speed*(phase-10-i)-
                       (tileSize-(tileSize-(phase-10-i)*speed<0?0:tileSize-(phase-10-i)*speed)),Game.screenWidth,tileSize-(phase-10-i)*speed<0?0:tileSize-(phase-10-i)*speed);
            g.fillRect(0,Game.screenHeight/2+i*tileSize+speed*(phase-10-i),Game.screenWidth,tileSize-(phase-10-i)*speed<0?0:tileSize-(phase-10-i)*speed);
          }
        }
        if(phase>=20)
        {
          active=false;
        }
        break;
      }
      case 5:
      {
        // Style 5 jumps from 0 to 6; phases 6 to 8 draw tou3, tou5 and tou7, phases 9 and 10 are
        // black, 11 to 13 draw them in reverse, and any other phase ends the effect.
        if(phase==0)
          phase=6;
        if(phase==6)
        {
          Game.display.drawSprite(g,"tou3",0,0,Game.screenWidth,Game.screenHeight);
          return;
        }
        else if(phase==7)
          Game.display.drawSprite(g,"tou5",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==8)
          Game.display.drawSprite(g,"tou7",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==9||phase==10)
        {
          g.setColor(0);
          g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
          return;
        }
        else if(phase==11)
          Game.display.drawSprite(g,"tou7",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==12)
          Game.display.drawSprite(g,"tou5",0,0,Game.screenWidth,Game.screenHeight);
        else if(phase==13)
          Game.display.drawSprite(g,"tou3",0,0,Game.screenWidth,Game.screenHeight);
        else
        {
          active=false;
          
        }
      }
    }
    
  }

  private void drawFrame(Graphics g)
  {
    int sw=Game.screenWidth;
    int sh=Game.screenHeight;
    g.setClip(0,0,sw,sh);
    // The inner 128 by 141 panel is centered across and placed a third of the spare height down;
    // on a 240 by 320 screen it sits at 56, 59.
    int ifx=(sw-128)/2;
    int ify=(sh-141)/3;
    int w=128;
    int h=141;
    
    g.setColor(0);
    g.fillRect(0,0,sw,sh);
    //框1
    g.setColor(0xFCB000);
    // Two nested rounded outlines frame the screen before the rect image is drawn over it.
    TextUtil.roundRect(g,0,0,sw-1,sh-1,24,24);
    g.setColor(0x783A00);
    TextUtil.roundRect(g,1,1,sw-3,sh-3,23,23);
    
    TextUtil.drawImage(g,Game.getImage("rect"),0,0,sw,sh);
    
    //框2
    g.setColor(0xFCB000);
    TextUtil.roundRect(g,ifx,ify,w-1,h-1,1,1);
    g.setColor(0x888582);
    TextUtil.roundRect(g,ifx+1,ify+1,w-3,h-3,1,1);
    g.setColor(0x0B0908);
    TextUtil.roundRect(g,ifx+2,ify+2,w-5,h-5,1,1);
    g.setColor(0x362218);
    
    g.fillRect(ifx+3,ify+3,w-5,h-5);
    
    TextUtil.drawImage(g,Game.getImage("rect2"),ifx+2,ify+2,w-3,h-3);
    
    // The hint title sits 10 px inside the panel top.
    drawHint(g,ify+10);
  }
  
  private void drawHint(Graphics g,int iy)
  {
    g.setFont(Game.font);
    g.setColor(0xFFFFFF);
    g.drawString("小提示：",Game.screenWidth/2,iy,Graphics.TOP|Graphics.HCENTER);
    // Tip lines start one text line below the title; until style 1 has passed phase 3, only the
    // title shows.
    if(messagePanel!=null)
      messagePanel.draw(g,iy+Game.lineHeight);
  }
  
  /**
   * Draws the image jd clipped to 142 by 11, then a second copy 9 px higher, clipped to the inner
   * 124 by 6 area and shifted right by iProgress - 18, so larger values move it further right.
   * Example: iProgress 60 puts that copy at iX + 42.
   */
  public static void drawProgressBar(Graphics g,int iX,int iY,int iProgress)
  {
    int w=142;
    int h=11;
    
    g.setClip(iX,iY,w,h);
    g.drawImage(Game.getImage("jd"),iX,iY,0);
    g.setClip(iX+9,iY+2,w-18,h-5);
    g.drawImage(Game.getImage("jd"),iX-20+2+iProgress,iY-h+2,0);
  }
  
  public final void stopIfDone()
  {
    // Only the style 1 loading screen is ended here; every other style is left to paint.
    if(this.style==1)
      this.active=false;
  }

}
