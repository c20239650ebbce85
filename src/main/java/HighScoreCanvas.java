/*
 * Shows and persists a five-entry high-score table kept in a MIDP record store. The constructor
 * reads the newest record (five long/UTF pairs and then an int counter) over the built-in
 * defaults, insertScore keeps the table in descending order and raises needsSave, and saveRecords
 * writes the same layout back only while that flag is set. handleCommand is the entry point from
 * MainMidlet: it attaches the right soft command, shows the table, or builds a game-over Form
 * whose name confirmation comes back as COMMAND_ENTER_NAME. While a fresh entry is highlighted,
 * run reschedules itself through callSerially to make its color pulse.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

class HighScoreCanvas extends Canvas implements Runnable, GameConstants, LocalizedStrings
{
    /**
     * Stored after the scores and raised by one on each load until it reaches HIGH_SCORE_COUNT.
     */
    static int launchCount = 0;
    static Image background;

    int blinkPhase = 0;
    /**
     * The store is opened by this name on every load and save, so a different name starts again
     * from the defaults below.
     */
    final String recordStoreName = "tetris_record";
    /**
     * -1 means no record has been written yet, which makes saveRecords add a record instead of
     * overwriting one.
     */
    int recordId = -1;
    /**
     * The defaults must stay in descending order, because findPosition and insertScore treat the
     * last slot as the lowest and scan upward from it.
     */
    final long[] highScore = { 1500, 1000, 500, 300, 100 };
    final String[] scoreName = { "Ann", "Ben", "Carl", "Dora", "Ed" };
    int lastCommand = 0;
    /**
     * Row of the place just earned, or -1; paint highlights only that row and run keeps animating
     * only while it is not -1.
     */
    int newEntryIndex;
    long score;
    TextField nameField;
    String playerName = LocalizedStrings.loc_Player[MainMidlet.localeIndex];
    static boolean needsSave = false;
    /**
     * Slot 0 is filled from loc_HIGHEST in the constructor, because it depends on the locale.
     */
    final String[] positionLabels = { null, "#2", "#3", "#4", "#5" };
    /**
     * Suffixes for division by 1000, 1000000 and 1000000000 in paint.
     */
    final char[] unitSuffixes = { 'K', 'M', 'G' };
    /**
     * Either +1 or -1; run flips it at the ends so blinkPhase bounces between 0 and 5.
     */
    int blinkStep = 1;

    HighScoreCanvas() throws Exception
    {
        RecordStore store = null;

        try
        {
            store = RecordStore.openRecordStore(recordStoreName, true);

            // An empty store keeps the defaults and flags a save, so the first saveRecords adds
            // the record.
            if (store.getNumRecords() == 0)
            {
                needsSave = true;
            }
            else
            {
                // The id just below the next one to be assigned is read here and later overwritten
                // by saveRecords.
                recordId = store.getNextRecordID();
                if (recordId > 0)
                {
                    recordId--;
                }
				byte[] data = store.getRecord(recordId);
                if (data != null)
                {
                    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
                    DataInputStream dataInput = new DataInputStream(byteInput);

                    // Fields are read in exactly the order saveRecords writes them; any change to
                    // one side must be mirrored in the other.
                    for (int idx = 0; idx < HIGH_SCORE_COUNT; idx++)
                    {
                        highScore[idx] = dataInput.readLong();
                        scoreName[idx] = dataInput.readUTF();
                    }

                    launchCount = dataInput.readInt();

                    // launchCount grows by one per load up to HIGH_SCORE_COUNT, forcing a rewrite
                    // on each load until it gets there.
                    if (launchCount < HIGH_SCORE_COUNT)
                    {
                        launchCount++;
                        needsSave = true;
                    }
                }                
            }
        }
        finally
        {
            // The store is closed even when reading throws, and the exception still leaves the
            // constructor.
            if (null != store)
            {//finally always executed
                store.closeRecordStore();
            }
        }

        setCommandListener(MainMidlet.instance);
        positionLabels[0] = LocalizedStrings.loc_HIGHEST[MainMidlet.localeIndex];
    }

    /**
     * Every exception is swallowed; if writing fails before needsSave is cleared, the flag stays
     * set and the next call tries again.
     */
    void saveRecords()
    {
        if (needsSave)
        {
            RecordStore store = null;
            try
            {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);

                for (int idx = 0; idx < HIGH_SCORE_COUNT; idx++)
                {
                    dataOut.writeLong(highScore[idx]);
                    dataOut.writeUTF(scoreName[idx]);
                }

                dataOut.writeInt(launchCount);
                store = RecordStore.openRecordStore(recordStoreName, true);
                byte[] bytes = byteOut.toByteArray();
                // The first save keeps the id that addRecord returns, so later saves overwrite
                // that same record.
                if (recordId == -1)
                {
                    recordId = store.addRecord(bytes, 0, bytes.length);
                }
                else
                {
                    store.setRecord(recordId, bytes, 0, bytes.length);
                }
                dataOut.close();
                byteOut.close();
                needsSave = false;
            }
            catch (Exception e)
            {
            }

            // Closing sits in its own try so that it still happens after a failed write.
            try
            {
                if (null != store)
                {
                    store.closeRecordStore();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    long toLong(int value)
    {
        return value;
    }

    void handleCommand(int command)
    {
        // The game score is copied and then zeroed so that the same points cannot be entered a
        // second time.
        if (command == COMMAND_SAVE_SCORE)
        {
            score = MainMidlet.instance.gameScreen.score;
            MainMidlet.instance.gameScreen.score = 0;
            insertScore();
            saveRecords();
            return;
        }
        else if (command == COMMAND_ENTER_NAME)
        {
            // Newlines become spaces and the ends are trimmed; an empty name returns at once, so
            // the form stays up until a real name is entered.
            playerName = nameField.getString().replace('\n', ' ').trim();
            
            if (playerName.length() == 0)
            {
                return;
            }
            insertScore();
        }
        else
        {
            // The soft commands are rebuilt only when the command changes; all three are removed
            // first, so at most one of them is attached.
            newEntryIndex = -1;

            if (lastCommand != command)
            {
                lastCommand = command;

                removeCommand(MainMidlet.instance.returnCmd);
                removeCommand(MainMidlet.instance.okStartCmd);
                removeCommand(MainMidlet.instance.exitConfirmCmd);

                if (lastCommand == COMMAND_HIGH_SCORES)
                {
                    addCommand(MainMidlet.instance.returnCmd);
                }
                else if (lastCommand == COMMAND_RETURN)
                {
                    addCommand(MainMidlet.instance.returnCmd);
                }
                else if (lastCommand == COMMAND_NEW_GAME)
                {
                    addCommand(MainMidlet.instance.okStartCmd);
                }
                else if (lastCommand == COMMAND_QUIT)
                {
                    addCommand(MainMidlet.instance.exitConfirmCmd);
                }
            }
        }
        // After a high-scores request or a confirmed name the table itself is shown; every other
        // command goes through the game-over path.
        if ((lastCommand == COMMAND_HIGH_SCORES) || (command == COMMAND_ENTER_NAME))
        {
            MainMidlet.display.setCurrent(this);
        }
        else
        {
            // findPosition reads the live game score, so it must run before that score is copied
            // and zeroed on the next two lines.
            newEntryIndex = findPosition();
            score = MainMidlet.instance.gameScreen.score;
            MainMidlet.instance.gameScreen.score = 0;
            // No place earned and the command is QUIT or carries bit 0x800 (COMMAND_NEW_GAME 2056 =
            // 0x808, COMMAND_QUIT 3072 = 0xC00): the form is skipped.
            if ((-1 == newEntryIndex) && ((command == COMMAND_QUIT) || ((command & 0x800) != 0)))
            {
                if (command == COMMAND_QUIT)
                {
                    MainMidlet.instance.commandAction(MainMidlet.instance.exitCmd, null);
                    return;
                }
                else
                {
                    MainMidlet.instance.commandAction(MainMidlet.instance.newGameCmd, null);
                    return;
                }
            }

            
            if (MainMidlet.instance != null)
            {
                Form form = new Form(LocalizedStrings.loc_game_over[MainMidlet.localeIndex]);
                StringBuffer buffer = new StringBuffer(LocalizedStrings.str_Score[MainMidlet.localeIndex]).append(score);
                // Without a place the form offers only return; with a place it adds a field of at
                // most 8 characters filled with the last name used, plus confirm and cancel.
                if (newEntryIndex == -1)
                {
                    buffer.append(LocalizedStrings.loc_Try_again[MainMidlet.localeIndex]);
                    nameField = null;
                    form.addCommand(MainMidlet.instance.returnCmd);
                }
                else
                {
                    buffer.append(LocalizedStrings.loc_This_is_the[MainMidlet.localeIndex]).append(positionLabels[newEntryIndex]).append(LocalizedStrings.loc_Enter[MainMidlet.localeIndex]);
                    nameField = new TextField(null, playerName, 8, TextField.ANY);
                    form.addCommand(MainMidlet.instance.confirmCmd);
                    form.addCommand(MainMidlet.instance.cancelCmd);
                }
                form.append(buffer.toString());

                if (nameField != null)
                {
                    form.append(nameField);
                }
                form.setCommandListener(MainMidlet.instance);
                MainMidlet.display.setCurrent(form);
            }
        }
        // The save is skipped unless needsSave is set, for example when the constructor or
        // insertScore has raised it.
        saveRecords();
    }

    /**
     * Starts at the last slot and moves up while the score beats the one above, so a tie stays
     * below the existing entry. With 1500, 1000, 500, 300, 100 and a score of 600, the index goes
     * from 4 to 3 to 2 and stops below 1000, returning 2, which is shown as "#3".
     */
    int findPosition()
    {
        if (MainMidlet.instance.gameScreen.score > highScore[HIGH_SCORE_COUNT - 1])
        {
            int position = HIGH_SCORE_COUNT - 1;
            while ((position > 0) && (MainMidlet.instance.gameScreen.score > highScore[position - 1]))
            {
                position--;
            }
            return position;
        }
        return -1;
    }

    /**
     * Uses the same scan as findPosition on the copied score, shifting each lower entry down one
     * slot, so the old last entry drops out; score is zeroed after the insert.
     */
    int insertScore()
    {
        if (score > highScore[HIGH_SCORE_COUNT - 1])
        {
            int pos = HIGH_SCORE_COUNT - 1;
            while ((pos > 0) && (score > highScore[pos - 1]))
            {
                highScore[pos] = highScore[pos - 1];
                scoreName[pos] = scoreName[pos - 1];
                pos--;
            }
            highScore[pos] = score;
            scoreName[pos] = playerName;
            score = 0;
            needsSave = true;
            return pos;
        }
        return -1;
    }

    /**
     * Restarts the pulse from phase 0 and schedules run; hideNotify does nothing, because run
     * stops rescheduling once the canvas is no longer shown.
     */
    public void showNotify()
    {
        blinkPhase = 0;
        blinkStep = 1;
        MainMidlet.display.callSerially(this);
    }

    public void hideNotify()
    {
    }

    protected void paint(Graphics graphics)
    {
        graphics.clipRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(74, 74, 86);
        graphics.fillRect(59, 79, 2, 2);
        for (int row = 0; row < HIGH_SCORE_COUNT; row++)
        {
            if (row != newEntryIndex)
            {
                drawOutlinedString(graphics, scoreName[row], 5, ROW_SPACING * row + ROW_START_Y, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                // The green channel goes from 100 to 255 as blinkPhase runs from 0 to 5, drawn
                // without the outline.
                graphics.setColor(255, 100 + 31 * blinkPhase, 0);
                graphics.drawString(scoreName[row], 5, ROW_SPACING * row + ROW_START_Y, Graphics.TOP | Graphics.LEFT);
            }

            int stringWidth = graphics.getFont().stringWidth(scoreName[row]);
		    long divisor = 1;
		    int unit = 0;
            String label = null;
		    // Tries the full value, then thousands with K, millions with M and billions with G,
		    // and keeps the first label that fits beside the name with 12 pixels to spare; integer
		    // division turns 1500 into "1K". If none fits, the G form is kept.
		    for (unit = 0; unit < 4; unit++)
		    {
			    label = new StringBuffer().append("").append(highScore[row]/ divisor).toString();
			    if(unit != 0)
				    label = new StringBuffer().append(label).append(unitSuffixes[unit - 1]).toString();
			    if(graphics.getFont().stringWidth(label)+stringWidth+12 < SCREEN_WIDTH)
				    break;
			    divisor *= 1000;
		    }  
           
            if (row != newEntryIndex)
            {                               
                drawOutlinedString(graphics, label, 115, ROW_SPACING * row + ROW_START_Y, Graphics.TOP | Graphics.RIGHT);
            }
            else
            {
                graphics.drawString(label, 115, ROW_SPACING * row + ROW_START_Y, Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * Draws a green copy one pixel down and right, then the yellow text on top at the given
     * position.
     */
    void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor)
    {
        for (int pass = 1; pass >= 0; pass--)
        {
            if (pass == 0)
            {
                graphics.setColor(255, 255, 0);
            }
            else
            {
                graphics.setColor(0x00C000);
            }
            graphics.drawString(text, x + pass, y + pass, anchor);
        }
    }

    /**
     * Asks for garbage collection on every frame, and forces the repaint to finish before the next
     * call is queued.
     */
    public void run()
    {
        System.gc();
        if ((-1 != newEntryIndex) && isShown())
        {
            blinkPhase += blinkStep;
            if (blinkPhase == 5)
            {
                blinkStep = -1;
            }
            else if (blinkPhase == 0)
            {
                blinkStep = 1;
            }
            repaint();
            serviceRepaints();
            MainMidlet.display.callSerially(this);
        }
    }
}
