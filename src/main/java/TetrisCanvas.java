/*
 * Runs a falling-block game on a board held twice: in field, where 0 is empty and other values
 * name a figure kind, and as 6-pixel tiles in an offscreen buffer that setCell keeps in step. Once
 * started, run re-queues itself with callSerially. While state is 1, it spawns figures from a
 * shuffled bag, turns elapsed milliseconds into fixed-point fall distance, applies auto-repeated
 * keys and locks the figure when it can fall no further. lockFigure stamps cells, clears full rows
 * and scores them, or sets state 2 and stops the loop. paint composites background, buffer, moving
 * figure, next figure and counters.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TetrisCanvas extends Canvas implements Runnable, GameConstants
{
    public TetrisCanvas(MainMidlet parent)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        midlet = parent;
        random = new Random();
        buffer = Image.createImage(60, 120);
        bufferGraphics = buffer.getGraphics();
        // field is indexed as [column][row], with row 0 at the top.
        field = new byte[BOARD_COLUMNS][BOARD_ROWS];
        currentFigure = 0;

        // The key codes of the four game actions are read once here so that mapKey can turn them
        // into digit codes.
        GameCode = new int[4];
        GameCode[0] = getKeyCode(UP);
        GameCode[1] = getKeyCode(DOWN);
        GameCode[2] = getKeyCode(LEFT);
        GameCode[3] = getKeyCode(RIGHT);
    }

    public void paint(Graphics g)
    {
        g.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buffer, 8, 8, Graphics.TOP | Graphics.LEFT);
        g.clipRect(8, 8, 60, 145);
        
        if (currentFigure != 0)
        {
            // fallAccum is kept in 1/4096 pixel units
            drawFigure(g, currentFigure, rotation, 8+6*figureX+slideOffset, (int)(8+6*figureY + (fallAccum>>12)));
            // A 3-pixel marker below the board spans the columns the figure covers: figureWidth
            // cells, starting at the left-edge offset for the current rotation.
            int s = 8+figureX*6+6*size_figure[currentFigure][rotation+4];
            g.setColor(0xffffff);
            g.fillRect(s, 134, figureWidth*6, 3);
            g.setColor(FigureColor[currentFigure]);
            g.fillRect(s+1, 135, figureWidth*6-2, 1);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(0, 0, 0);
        g.fillRect(83, 8, 24, 30);
        // The next figure is centred in the 24 by 30 black box using its width and height from
        // size_figure plus two offset entries of that table. For example, a width of 2 adds
        // (4-2)*6/2 = 6 pixels.
        drawFigure(g, nextFigure, 0, 83 - 6*size_figure[nextFigure][4]+(4-size_figure[nextFigure][0])*6/2, 
                8 - 6*size_figure[nextFigure][7]+(5-size_figure[nextFigure][1])*6/2);
        g.setColor(255, 255, 255);
        g.setFont(font);
        if (state == 2) // game over
        {
            g.drawImage(gameOverImage, 38, 68, Graphics.HCENTER | Graphics.VCENTER);
        }
        drawScore(g, Long.toString(midlet.highScoreScreen.highScore[0]), 54);
        drawScore(g, Long.toString(score), 79);
        drawScore(g, Long.toString(lines), 103);
        drawScore(g, Long.toString(level), 130);
    }

    void drawScore(Graphics g, String string, int y) {
        // Each counter is clipped to its own 42 by 12 slot and centred at x 95.
        g.setClip(74, y, 42, 12);
        g.drawString(string, 95, y-1, Graphics.TOP | Graphics.HCENTER);
    }

    public void run()
    {
        // Once stopped, run neither repaints nor re-queues, so the loop ends until start is
        // called.
        if (!stopped) {
            if (state == 1) { // playing
                previousTime = currentTime;
                currentTime = System.currentTimeMillis();
                if (currentFigure == 0) {
                    // A new figure that overlaps the stack is lifted row by row. collides ignores
                    // cells above the board, so the lift ends once the figure is clear, and
                    // lockFigure later treats any cell still above row 0 as game over.
                    spawnFigure();
                    while (collides()) {
                        figureY--;
                    }
                } else {
                    boolean needLock = currentTime != previousTime;
                    boolean repeatNow = false;
                    if (heldKey != 0) {
                        // A repeat is due once the time since lastKeyTime exceeds dropDelay.
                        // keyPressed sets lastKeyTime 300 ms ahead, so the first repeat waits that
                        // much longer.
                        if (currentTime-lastKeyTime>dropDelay) {
                            repeatNow = true;
                        } else {
                            needLock = false; 
                        }
                    }

                    // At level 0, fallSpeed is 2430/90 = 27, so a 40 ms frame gives 1080 units,
                    // and a full cell of 24576 takes about 910 ms.
                    long step = ((currentTime - previousTime) * fallSpeed);
                    // The repeat delay stays 500 when the figure cannot advance this frame and
                    // becomes 150 once it moves.
                    dropDelay = 500;
                    while(step>0) {
                        // A due held key is retried at each step until it succeeds once, so it can
                        // act at any position reached in this frame.
                        if (repeatNow && handleHeldKey()) {
                            repeatNow = false;
                            needLock = false;
                            lastKeyTime = currentTime;
                        }
                        // fall in steps of at most one cell (24576 = 6 pixels)
                        long d;
                        if (fallAccum == 0) {
                            d = 24576;
                        } else {
                            // A negative fallAccum is first brought back to 0, so no step crosses
                            // a cell boundary. With fallAccum -20000 and step 30000, the first
                            // step is 20000 and the next is 10000, which starts the next cell.
                            d = -fallAccum;
                        }
                        if (step<d) d = step;
                        step -= d;
                        if (!advance(d)) break;
                        dropDelay = 150;
                        needLock = false;
                    }
                    // A figure locks only when time has passed and the first advance of the frame
                    // fails with no held key pending.
                    if (needLock) lockFigure();
                }
            }
            repaint();
            serviceRepaints();
            MainMidlet.display.callSerially(this);
        }
    }
    long currentTime, previousTime;
    
    public final void onNewGame()
    {
        MainMidlet.instance.tipCount++;
        reset(); 
    }

    private Image buffer;
    private Graphics bufferGraphics;
    public static Image backgroundImage, elements_images[], gameOverImage;
    public  MainMidlet midlet;

    private Font font;
    public long score;
    private int lines;
    private int level;
    public int state;
    private int dropStartY;

    private long lastKeyTime;
    private int heldKey;

    private byte[][] field;

    private int nextFigure;
    private int currentFigure;
    private int rotation;

    private int figureX;
    private int slideOffset;
    private int slideSpeed = 2;
    private int figureY;
    private long fallAccum;
    private int fallSpeed;
    private int figureWidth;

    private int GameCode[];

    private int dropDelay;
    private Random random;


    public void start()
    {
        stopped = false;
        // Both times are reset so that the first frame after a pause counts no elapsed time.
        currentTime = previousTime 
        = System.currentTimeMillis();
        // The new thread runs run only once; later frames come from callSerially.
        new Thread(this).start();
    }

    public void stopThread()
    {
        stopped = true;
    }


    public void stopRunning()
    {
        stopThread();
    }

    public void stopAndWait()
    {
        stopThread();
        try
        {
            Thread.sleep(100);
        }
        catch (Exception e)
        {
        }
    }

    public void restartOrRepaint()
    {
        try
        {
            Thread.sleep(100);
        }
        catch (Exception e)
        {
        }
        // After game over the loop stays stopped, and only a repaint is requested, keeping the
        // final board and the game-over image.
        if (state != 2)
        {
            start();
        }
        else
        {
            repaint();
        }
    }

    void reset()
    {
        // Clearing through setCell also blanks the offscreen buffer, not just field.
        for (int y = 0; y < BOARD_ROWS; y++)
        {
            for (int x = 0; x < BOARD_COLUMNS; x++)
            {
                setCell(0, x, y);
            }
        }
        currentFigure = 0;
        fillBag();
        nextFigure = takeFromBag();
        score = 0;
        lines = 0;
        // The level begins at the chosen start level; clearLines only ever raises it.
        level = midlet.startLevel;
        currentTime 
        = previousTime = System.currentTimeMillis();
        lastKeyTime = 0;
        heldKey = 0;
        state = 1;
        removeCommand(midlet.helpCmd);
        removeCommand(midlet.startCmd);
        addCommand(midlet.pauseCmd);
        addCommand(midlet.helpCmd);
    }
    private boolean stopped = false;

    private final void setCell(int t, int x, int y)
    {
        field[x][y] = (byte)t;
        if (t != 0)
        {
            bufferGraphics.drawImage(elements_images[t], x * 6, y * 6, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(x * 6, y * 6, 6, 6);
        }
    }
    int Bag[] = new int[8];
    int bagCount;
    void fillBag()
    {
        // The bag holds kinds 1 to 7 once each plus one extra random kind, giving eight draws per
        // refill. nextInt minus Integer.MIN_VALUE, computed as a long, lies in 0 to 2^32-1, so the
        // remainder is never negative.
        bagCount = 8;
        int i=0;
        for(;i<7; i++) Bag[i]=i+1;
        for(;i<8; i++) Bag[i] = (int) ((random.nextInt() - (long) Integer.MIN_VALUE) % 7L) + 1;
    }
    int takeFromBag() 
    {
        if (bagCount == 0) fillBag();
        // n picks among the bagCount slots that are still non-zero, and the loop returns the n-th
        // of them. For example, slots {0,2,3,0,5,6,7,4} with bagCount 6 and n 2 return 5 and zero
        // that slot.
        int n  = (int) ((random.nextInt() - (long) Integer.MIN_VALUE) % bagCount--);
        for (int z = 0; z<8;z++) {
            if (Bag[z] != 0) {
                if (n == 0) {
                    int result = Bag[z];
                    Bag[z] = 0;
                    return result;
                }
                n--;
            }
        }
        return 1;
    }

    
    void drawFigure(Graphics g, int knd, int side, int Xo, int Yo)
    {
        // For one rotation, Directing gives two signs and says which component of each stored
        // offset becomes x and which becomes y. Swapping and negating the three offsets in
        // figureBlocks therefore yields every rotation, and the fourth block is the pivot at the
        // origin. collides and lockFigure use the same mapping.
        byte a = Directing[side][0];
        byte b = Directing[side][1];
        byte aIdx = Directing[side][2];
        byte bIdx = Directing[side][3];
        byte[][] cellOffsets = figureBlocks[knd];
        for (int r = 0; r<3; r++)
        {
            byte[] offsets = cellOffsets[r];
            g.drawImage(elements_images[knd], Xo + a*offsets[aIdx]*6, Yo + b*offsets[bIdx]*6, 
            Graphics.LEFT | Graphics.TOP
            );
        } 
        g.drawImage(elements_images[knd], Xo, Yo, Graphics.LEFT | Graphics.TOP);
    }

    void updateFallSpeed()
    {
        // Speeds are in 1/4096 pixel per ms. Level 5 gives 2430/50 = 48, about 512 ms per cell,
        // and 1215 above MAX_LEVEL gives about 20 ms per cell.
        if (level>MAX_LEVEL) {
            fallSpeed = 1215;
        } else {
            fallSpeed = 2430 / (90 - 8 * level);
        }
    }
    
    void spawnFigure()
    {
        updateFallSpeed();
        currentFigure = nextFigure;
        rotation = 0;
        figureX = 5 + size_figure[currentFigure][2];

        figureY = size_figure[currentFigure][3];
        figureWidth = size_figure[currentFigure][0];
        fallAccum = 0;
        nextFigure = takeFromBag();
        // A dropStartY of -1 means no drop points are earned until a drop key is pressed.
        dropStartY = -1;
        dropDelay = 150;
    }

    int mapKey(int keyCode) {
        // Game actions are folded into digit codes so the rest of the class handles only digits:
        // up and 5 rotate as 3, down soft-drops as 8, and left and right move as 4 and 6.
        if (keyCode == GameCode[0]) return KEY_NUM3; //rotate
        if (keyCode == GameCode[1]) return KEY_NUM8; //drop
        if (keyCode == GameCode[2]) return KEY_NUM4;
        if (keyCode == GameCode[3]) return KEY_NUM6;
        if (keyCode == Canvas.KEY_NUM5) return KEY_NUM3; //rotate
        return keyCode;
    }

    public void keyReleased(int keyCode)
    {
       // Only a release during soft drop restores the level speed. A hard drop cleared heldKey, so
       // its speed lasts until the next spawn resets it.
       if (heldKey == KEY_NUM8){
           updateFallSpeed();
       }
       heldKey = 0;
    }

    public void keyPressed(int keyCode)
    {
        if (currentFigure == 0) return;
        keyCode = mapKey(keyCode);
        lastKeyTime = currentTime + 300;
        heldKey = keyCode;
        if (keyCode == KEY_NUM8) { //drop
            dropStartY = figureY;
            // Soft drop takes about 50 ms per cell, or the level speed where that is faster,
            // until release restores the level speed.
            fallSpeed = Math.max(fallSpeed, 486);
        } else if (keyCode == KEY_NUM2) {
            // Hard drop uses 24576 units per ms, one cell per ms, and heldKey is cleared so it
            // never auto-repeats.
            dropStartY = figureY;
            fallSpeed = 24576;
            heldKey = 0;
        } else if ( keyCode == KEY_NUM4 
                || keyCode == KEY_NUM6
                || keyCode == KEY_NUM1
                || keyCode == KEY_NUM3) {
            // Move and rotate keys act at once, and run repeats them while they are held.
            handleHeldKey();
        } else
            heldKey = 0;
        
    }
    
    boolean handleHeldKey() {
        if (heldKey == KEY_NUM4) {
            return moveHorizontal(-1);
        } else if (heldKey == KEY_NUM6) {
            return moveHorizontal(1);
        } else if (heldKey == KEY_NUM1) {
            return rotate(-1);
        } else if (heldKey == KEY_NUM3) {
            return rotate(1);
        }
        return false;
    }
    
    boolean rotate(int da)
    {
        // The O figure never rotates.
        if (currentFigure == O) return false;
        int oRotation = rotation;
        rotation = (rotation + da + 4) % 4;
        byte kickId = SelectSuperRotation[currentFigure][rotation];
        // A -1 in the table for the new rotation means the kick list of the old rotation is used.
        if (kickId == -1) kickId = SelectSuperRotation[currentFigure][oRotation];
        byte[][] kicks = SuperRotation[kickId];
        int prevFigureX = figureX;
        int prevFigureY = figureY;
        // Each kick offset is subtracted from the old position in turn, and the first position
        // without a collision wins. If none fits, rotation and position are restored.
        for (int i = 0; i < kicks.length; i++) {
            figureX = prevFigureX - kicks[i][0];
            figureY = prevFigureY - kicks[i][1];
            if (!collides()) {
                // With fallAccum negative, the figure is still drawn partly in the row above, so
                // that row must also be free.
                if (fallAccum <0) {
                    figureY--; 
                    if (collides()) continue;
                    figureY++;
                }
                // Even rotations take width entry 0 and odd rotations take entry 1.
                figureWidth = size_figure[currentFigure][rotation&1];
                return true;
            }
        }

        rotation = oRotation;
        figureX = prevFigureX;
        figureY = prevFigureY;
        return false;
    }

    boolean moveHorizontal(int dx)
    {
        figureX += dx;
        // A new move during a slide drops the old slide and makes later slides one pixel per step
        // faster.
        if (slideOffset != 0) {
            slideSpeed++;
            slideOffset = 0;
        }
        if (!collides()) {
            boolean fall = false;
            if (fallAccum <0) {
                figureY--; 
                fall = collides();
                figureY++;
            }
            if (!fall) {
                // The figure is drawn at its old column and slides in. Moving right gives -6,
                // which at slideSpeed 2 reaches 0 after three advance calls.
                slideOffset = -dx*6;
                return true;
            }
        }
        figureX -= dx;
        return false;
    }

    boolean advance(long dY)
    {
        fallAccum += dY;
        if (slideOffset > 0) {
            slideOffset -= slideSpeed;
            if (slideOffset <= 0) {
                slideOffset = 0;
                // Each finished slide takes back one raise, down to the starting speed of 2.
                if (slideSpeed > 2) slideSpeed--;
            }
        } else if (slideOffset < 0) {
            slideOffset += slideSpeed;
            if (slideOffset >= 0) {
                if (slideSpeed > 2) slideSpeed--;
                slideOffset = 0;
            }
        }
        // Crossing above 0 moves the logical row down at once and leaves fallAccum negative, so
        // the drawn figure lags up to a cell behind and catches up. If the new row collides, the
        // move is undone, fallAccum is reset to 0, and false tells run that the figure has landed.
        if (fallAccum > 0) {
            fallAccum -= 24576;
            ++figureY;
            if (collides()) {
                figureY--;
                fallAccum = 0;
                return false;
            }
        }
        return true;
    }

    boolean collides() {
        byte a = Directing[rotation][0];
        byte b = Directing[rotation][1];
        byte aIdx = Directing[rotation][2];
        byte bIdx = Directing[rotation][3];
        byte[][] cellOffsets = figureBlocks[currentFigure];
        for (int t = 0; t<4; t++)
        {
            int x = figureX;
            int y = figureY;
            // the fourth cell is the figure's pivot
            if (t != 3) {
                byte[] z = cellOffsets[t];
                x += a*z[aIdx];
                y += b*z[bIdx];
            }
            
            // Cells above the board count as free, but the side walls and the floor do not.
            if (x < 0 || x >= BOARD_COLUMNS || y >= BOARD_ROWS) return true;
            if (y >= 0) {
                if (field[x][y] != 0) return true;
            }
        }
        return false;
    }
    
    void lockFigure()
    {
        if (dropStartY != -1) {
            // Drop points are one per row fallen since the drop key was pressed.
            score+=  figureY-dropStartY;
        }
        boolean gameOver = false;

        byte a = Directing[rotation][0];
        byte b = Directing[rotation][1];
        byte aIdx = Directing[rotation][2];
        byte bIdx = Directing[rotation][3];
        byte[][] cellOffsets = figureBlocks[currentFigure];
        int rangeY1, rangeY2;
        rangeY1 = rangeY2 = figureY;
        for (int t = 0; t<4; t++)
        {
            
            byte[] z;
            int y, x;
            if (t == 3) {
                x = figureX;
                y = figureY;
            } else {
                z = cellOffsets[t];
                x = figureX + a*z[aIdx];
                y = figureY + b*z[bIdx];
                if (rangeY1 > y) rangeY1 = y;
                if (rangeY2 < y) rangeY2 = y;
            } 
            // Any cell off the board or on a filled cell ends the game, while the figure's other
            // cells are still stamped.
            if (x < 0 || x >=BOARD_COLUMNS 
                    || y<0 || y >=BOARD_ROWS) {
                gameOver = true;
            } else if (field[x][y] != 0) {
                gameOver = true;
            } else {
                setCell(currentFigure, x, y);
            }
        }
        if (gameOver)
        {
            state = 2;
            removeCommand(midlet.helpCmd);
            removeCommand(midlet.pauseCmd);
            addCommand(midlet.startCmd);
            addCommand(midlet.helpCmd);
            stopThread();     
        } else {
            // Only the rows this figure spans can have become full, so only those are checked.
            clearLines(rangeY1, rangeY2);
        }
        currentFigure = 0;
    }
    
    private static final int[] LINE_SCORES = {0, 40, 100, 300, 1200};

    private void clearLines(int rangeY1, int rangeY2) {
        int cleared = 0;
        for (int y = rangeY2; y >= rangeY1; y--) {
            boolean canDisappear = true;
            for (int x = 0; x < BOARD_COLUMNS; x++) {
                if (field[x][y] == 0) {
                    canDisappear = false;
                    break;
                }
            }
            if (!canDisappear) continue;
            ++cleared;
            // shift the rows above down by one cell
            Image bufferCopy = Image.createImage(buffer);
            bufferGraphics.clipRect(0, 6, 60, y*6);
            bufferGraphics.drawImage(bufferCopy, 0, 6, Graphics.TOP | Graphics.LEFT);
            bufferCopy = null;
            
            bufferGraphics.setClip(0, 0, 60, 120);
            for (int i = y; i>=1; i--)
            {
                for (int k = 0; k<BOARD_COLUMNS;k++)
                {
                    field[k][i] = field[k][i-1];
                }
            }
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, 60, 6);
            for (int k = 0; k<BOARD_COLUMNS; k++)
            {
                field[k][0] = 0;
            }
            y++; //check this line again
        }
        if (cleared != 0) {
            lines += cleared;
            // Two rows at level 3 give 100*(3+1) = 400. A figure spans at most four rows, so
            // cleared stays within the table.
            score += LINE_SCORES[cleared]*(level+1);
            int updatedLevel = lines / LINES_PER_LEVEL;
            // The level only ever rises, so a high start level holds until enough lines pass it.
            if (level < updatedLevel) level = updatedLevel;
        }
    }
}
