/*
 * Scrolls a block of credit lines up from below the bottom edge until the last line passes under
 * the title area, then hands control back through the midlet's OK command. run re-queues itself
 * with callSerially while the canvas is shown and adds scrollSpeed to scrollY each frame. The key
 * handlers change that speed, and paint turns scrollY into line positions.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class CreditsCanvas extends Canvas implements Runnable, GameConstants {

    CreditsCanvas() {
    }

    public void paint(Graphics g) {
        g.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(26, 67, 57);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        TextScreen.drawBottomBar(g);
        g.setColor(0xffff00);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int lineStart = 0;
        // With scrollY at 0 the first line starts at SCREEN_HEIGHT, just off the bottom, and each
        // unit of scrollY lifts the whole text by one pixel.
        int y = SCREEN_HEIGHT - scrollY;
        int h = creditsText.length();
        int fh = g.getFont().getHeight();
        while(lineStart < h) {
            int lineEnd = creditsText.indexOf('\n', lineStart);
            // Without a further newline the rest of the text forms the last line.
            if (lineEnd == -1) lineEnd = h;
            // Lines whose bottom is still above row 20, under the title, are skipped but still
            // advance y. The first line starting at or below the bottom ends the loop, since every
            // later line lies lower. Empty lines from double newlines draw nothing but still take
            // one line height.
            if (y + fh > 20) {
                if (y < SCREEN_HEIGHT) {
                    g.drawSubstring(creditsText, lineStart, lineEnd - lineStart, 60, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    break;
                }
            }
            lineStart = lineEnd + 1;
            y += fh;
        }
        TextScreen.drawTitle(g, LocalizedStrings.optionsStr[MainMidlet.localeIndex][2]);
        // y lies past the last line only when the loop ran to the end. When even that point is
        // above row 20, every line has left the view, so the scroll is reset and the OK command is
        // sent as though it were pressed.
        if (y + fh < 20) {
            scrollY = -1;
            MainMidlet.instance.commandAction(MainMidlet.instance.creditsOkCmd, this);
        }
        // The clip grows by one row so that the white line at y = SCREEN_HEIGHT, outside the
        // earlier clip, can be drawn.
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT + 1);
        g.setColor(0xffffff);
        g.drawLine(0, SCREEN_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public void keyPressed(int keyCode) {
        // Up or 2 scrolls backward at 10 pixels per frame, and down or 8 scrolls forward at 10.
        // run clamps scrollY at 0, so backing up stops with the first line at the bottom edge.
        if (keyCode == getKeyCode(UP) || (keyCode == Canvas.KEY_NUM2)) {
            scrollSpeed = -10;
        } else if (keyCode == getKeyCode(DOWN) || (keyCode == Canvas.KEY_NUM8)){
            scrollSpeed = 10;
        }
    }

    public void keyReleased(int keyCode) {
        // Releasing any key returns to the slow pace of 1 pixel per frame.
        scrollSpeed = 1;
    }

    public void run() {
        System.gc();
        // The loop ends by itself once the canvas is hidden, and showNotify starts it again.
        if (!isShown())
            return;
        scrollY += scrollSpeed;        
        if (scrollY < 0)
            scrollY = 0;
        repaint();
        serviceRepaints();
        MainMidlet.display.callSerially(this);
    }

    public void showNotify() {
        MainMidlet.display.callSerially(this);
    }
    
    public void resetScroll() {
        // -1 makes the next run step of 1 bring scrollY back to 0.
        scrollY = -1;
    }

    int scrollY;
    int scrollSpeed = 1;
    
    final String creditsText =    "PUBLISHER TEAM\n\n"
            +"Producer:\n"
            +"Alan Brook\n\n"
            +"Associate Producer:\n"
            +"Ben Carter\n\n"
            +"Product Manager:\n"
            +"Clara Dunn\n\n"
            +"Associate Legal\nCounsel:\n"
            +"Diana Ellis\n\n"
            +"Senior Tester:\n"
            +"Evan Ford\n\n"
            +"Testers:\n"
            +"Frank Green\n"
            +"George Hill\n"
            +"Helen Irving\n"
            +"Ian Jacobs\n"
            +"Julia Kent\n\n"
            +"QA Technician:\n"
            +"Kevin Lane\n\n"
            +"QA Database\nAdministrator:\n"
            +"Laura Mills\n\n"
            +"QA Manager:\n"
            +"Nina Owens\n\n"
            +"Director of\nQuality Assurance:\n"
            +"Oscar T. Price\n\n"
            +"DEVELOPER TEAM\n\n"
            +"Programmers:\n"
            +"Peter Quinn\n"
            +"Robert Stone\n\n"
            +"Designer:\n"
            +"Peter Quinn\n\n"
            +"Artists:\n"
            +"Sam Turner\n"
            +"Tom Underwood\n\n"
            +"Technical Writer:\n"
            +"Vera Walsh\n\n"
            +"Testing:\n"
            +"Walter Young\n"
            +"Yvonne Adler\n"
            +"Zack Baker\n\n"
            +"Producers:\n"
            +"Chris Dale\n"
            +"Daniel Everett\n\n"
            +"Executive Producer:\n"
            +"Edward Fisher\n";
}
