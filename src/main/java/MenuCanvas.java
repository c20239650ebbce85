/*
 * Shows an array of strings as a menu: element 0 is the title, and the entries after the given
 * index are the selectable items. keyPressed moves the selection with wrap-around and, when the
 * options list is shown, changes the midlet's start level. run re-queues itself with callSerially
 * to step blinkFrame and repaint, so the cursor animates while the canvas is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuCanvas extends Canvas implements Runnable, GameConstants
{
    MenuCanvas(String x[], int index)
    {
        MenuItem = x;
        // Items start right after index, so index 0 makes element 1 the first selectable entry.
        selectedItem = firstItem = index + 1;
    }
    
    public void paint(Graphics g)
    {
        g.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(26, 67, 57);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        TextScreen.drawFrame(g, MenuItem[0]);
        g.setColor(0xffff00);
        int s = 0;
        int X = SCREEN_WIDTH/2; 
        int y = 25;
        for (int e = firstItem; e<MenuItem.length; e++) {
            String item = MenuItem[e];
            // In the options menu, item 1 shows the start level and sits 3 pixels right; X is
            // reset after that row.
            if (MenuItem == LocalizedStrings.optionsStr[MainMidlet.localeIndex] && e==1) {
                // The start level is appended in angle brackets, for example " <3>" for startLevel
                // 3.
                item = new StringBuffer().append(item).append(" <").append(MainMidlet.instance.startLevel).append(">").toString();
                s = 1;
                X+=3;
            }
            if (selectedItem == e) {
                // The selected row gets a green copy one pixel down and right as a shadow, and
                // then the cursor.
                g.setColor(0x00C000);
                g.drawString(item, X+1, y+1, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xffff00);
                // the cursor image holds 10-pixel wide animation frames
                g.clipRect(2, y+1, 10, 10);
                // Shifting the strip left by 10*blinkFrame shows one frame inside the clip. At
                // blinkFrame 3 the image starts at x = -28, so its columns 30 to 39 are visible.
                // blinkFrame runs through 0 to 14 in turn.
                g.drawImage(cursorImage, 2-10*blinkFrame, y+1, 
                    Graphics.LEFT | Graphics.TOP
                    );
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
            g.drawString(item, X, y, Graphics.TOP | Graphics.HCENTER);
            y+=15;
            if (s!=0) {
                s = 0;
                X = 60;
            }
        }
    }

    public void keyPressed(int n)
    {
        if (n == getKeyCode(UP)) {
            // Up from the first item sets selectedItem to the array length, so the decrement lands
            // on the last item. Down past the last item wraps to firstItem.
            if (selectedItem == firstItem) {
                selectedItem = MenuItem.length;
            }
            selectedItem--;
        } else if (n == getKeyCode(DOWN)) {
            selectedItem++;
            if (selectedItem == MenuItem.length) {
                selectedItem = firstItem;
            }
        } else if (selectedItem == 1 && MenuItem == LocalizedStrings.optionsStr[MainMidlet.localeIndex]){
            if(n == getKeyCode(RIGHT)) {
                if (MainMidlet.instance.startLevel <9) {
                    ++MainMidlet.instance.startLevel;
                } else {
                    MainMidlet.instance.startLevel = 0;
                }
            } else if (n == getKeyCode(LEFT)){
                if (MainMidlet.instance.startLevel >0) {
                    --MainMidlet.instance.startLevel;
                } else {
                    MainMidlet.instance.startLevel = 9;
                }
            }            
        }
    }
    
    int blinkFrame;
    
    public void showNotify() 
    {
        blinkFrame = 0;
        MainMidlet.display.callSerially(this);
    }
    
    public void run() 
    {
        System.gc();
        // Re-queuing stops once the canvas is hidden or no midlet instance exists. showNotify
        // resets blinkFrame and starts the loop again.
        if (!isShown() || MainMidlet.instance == null) return;
        blinkFrame++;
        if (blinkFrame == 15) blinkFrame = 0;
        repaint();
        serviceRepaints();
        MainMidlet.display.callSerially(this);
    }

    int selectedItem;
    int firstItem;
    String[] MenuItem;
    static Image highlightImage;
    static Image cursorImage;
}
