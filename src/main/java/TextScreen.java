/*
 * Shows a page of text under an optional title frame and scrolls it with the up and down keys when
 * it does not fit. The String constructor wraps the text with the medium font, and the array
 * constructor takes the lines as given with the small font; both end in layout, which sets how
 * many lines are visible and where they start. scrollState is a bit set, with 1 for "can scroll
 * up" and 2 for "can scroll down"; keyPressed updates it along with scrollOffset, and paint uses
 * it to pick the arrow frame. The static images must be assigned by other code before the first
 * paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TextScreen extends Canvas implements GameConstants
{
   static Image topImage;
   static Image bottomImage;
   static Image arrowImage;

   static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   static Font fontSmall  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   Font font = fontMedium;
   String title;
   String[] lines;
   
   int textTop;
   /**
    * 0 means no scrolling; otherwise bit 1 allows up and bit 2 allows down.
    */
   int scrollState;
   int scrollOffset = 0;
   int visibleLines;

   static final int TEXT_ANCHOR = Graphics.HCENTER | Graphics.TOP;

   TextScreen(String title, String text)
   {
      this.title = title;
      wrapText(text);
   }
   
   TextScreen(String title, String[] lines)
   {
      this.title = title;
      this.lines = lines;
      font = fontSmall;
      layout();
   }

   /**
    * Returns to the first line, where only scrolling down is possible.
    */
   public void resetScroll()
   {
      scrollOffset = 0;
      if (scrollState != 0)
         scrollState = 2;
   }
   
   /**
    * Breaks at a newline, or at the last space once the width passes 97 + 18 = 115 pixels, or
    * there cuts a word with no space before it. A separator at segmentEnd is dropped because the
    * next segment starts after it.
    */
   void wrapText(String text)
   {
      Vector lines = new Vector();
      
      int textLength = text.length();
      int segmentStart = 0;
      int segmentEnd = 0;
      
      while (segmentStart < textLength)
      {
         int segmentWidth = 0;

         // The character at segmentStart is always taken and is not measured, so the width counts
         // from the next character.
         for (int i = segmentStart + 1; ; i++)
         {
            if (i == textLength)
            {
               segmentEnd = i;
               break;
            }

            char ch = text.charAt(i);
            segmentWidth += font.charWidth(ch);

            if (ch == ' ')
               segmentEnd = i;
            else
            if (ch == '\n')
            {
               segmentEnd = i;
               break;
            }
            else
            if (segmentWidth > 97 + 18)
            {
               // With no space in the segment, the word is cut before this character.
               if (segmentEnd <= segmentStart)
                  segmentEnd = i;
               break;
            }
         }

         lines.addElement(text.substring(segmentStart, segmentEnd));
         // A space or newline at segmentEnd is skipped.
         segmentStart = segmentEnd + 1;
         // A cut word goes on from the character it was cut before.
         if (segmentEnd < textLength && text.charAt(segmentEnd) != ' ' && text.charAt(segmentEnd) != '\n')
            segmentStart = segmentEnd;
      }
      
      int count = lines.size();
      this.lines = new String[count];
      
      for (int i = 0; i < count; i++)
         this.lines[i] = (String) lines.elementAt(i);
      
      layout();
   }
   
   void layout()
   {
      // Text starts below a 24-pixel title area.
      textTop = 24;

      if (lines.length * (font.getHeight() + 2) > SCREEN_HEIGHT - textTop)
      {
         scrollState = 2;
         // Space for 18 + 8 pixels is held back at the bottom; with a 13-pixel font, each line
         // takes 15 pixels, so (145 - 24 - 26) / 15 gives 6 visible lines.
         visibleLines = (SCREEN_HEIGHT - textTop - 18 - 8) / (font.getHeight() + 2);
      }
      else
      {
         visibleLines = lines.length;
         scrollState = 0;
      }

      // Centers the block in the space left; in the example above, (121 - 90) / 2 moves textTop to
      // 39, and scrolling then lifts it by 13 to 26.
      textTop += (SCREEN_HEIGHT - textTop - visibleLines * (font.getHeight() + 2)) / 2;

      if (scrollState == 2)
         textTop -= 13;
   }

   static void drawTitle(Graphics graphics, String title)
   {
      graphics.drawImage(topImage, 60, 0, TEXT_ANCHOR);
      graphics.setColor(93, 93, 108);
      graphics.fillRect(59, topImage.getHeight() / 2 - 1, 2, 2);
      graphics.setColor(255, 255, 0);
      graphics.drawString(title, 60, 4, TEXT_ANCHOR);
   }
   
   static void drawBottomBar(Graphics graphics)
   {
      graphics.drawImage(bottomImage, 60, topImage.getHeight(), TEXT_ANCHOR);
      graphics.setColor(74, 74, 86);
      graphics.fillRect(59, 79, 2, 2);
   }
   
   static void drawFrame(Graphics graphics, String title)
   {
      drawTitle(graphics,title);
      drawBottomBar(graphics);
   }

   public void paint(Graphics graphics)
   {
      graphics.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
      int y = textTop;

      if (title != null)
         drawFrame(graphics, title);

      graphics.setColor(0xFFFF00);
      graphics.setFont(font);

      for (int i = 0; i < visibleLines; i++)
      {
         graphics.drawString(lines[scrollOffset + i], 60, y, TEXT_ANCHOR);
         y += font.getHeight() + 2;
      }

      if (scrollState != 0)
      {
         graphics.clipRect(BUTTON_X, BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT);
         // The image is moved so that frame scrollState - 1 falls inside the clip box.
         graphics.drawImage(arrowImage, BUTTON_X - BUTTON_WIDTH * (scrollState - 1), BUTTON_Y, Graphics.TOP | Graphics.LEFT);
      }
   }

   protected void keyPressed(int keyCode)
   {
      if (scrollState != 0)
      {
         if ((scrollState & 1) != 0 && keyCode == getKeyCode(Canvas.UP)) {
            scrollOffset--;

            if (scrollOffset == 0)
               scrollState = 2;
            else
               scrollState |= 2;

            repaint();
         } else
         if ((scrollState & 2) != 0 && keyCode == getKeyCode(Canvas.DOWN)) {
            scrollOffset++;

            // Once the last line is visible only the up bit is left, so scrollOffset can never run
            // past the end of lines.
            if (scrollOffset + visibleLines >= lines.length)
               scrollState = 1;
            else
               scrollState |= 1;

            repaint();
         }
      }
   }
}
