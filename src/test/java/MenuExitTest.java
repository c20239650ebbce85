import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 2 and 14: EXIT on the main menu saves the table and quits; the next start reads it back. */
public class MenuExitTest extends MidletHost {
	@Test
	public void exitSavesTheTableThatTheNextStartReads() throws Exception {
		startToMainMenu();
		assertEquals(0, RecordStore.openRecordStore("tetris_record", false).getNumRecords());
		midlet.highScoreScreen.scoreName[4] = "Eve";
		press(midlet.exitCmd);
		waitFor(MidletHost::quit);

		assertEquals(1, RecordStore.openRecordStore("tetris_record", false).getNumRecords());
		HighScoreCanvas next = new HighScoreCanvas();
		assertArrayEquals(new String[] { "Ann", "Ben", "Carl", "Dora", "Eve" }, next.scoreName);
		assertEquals(1, HighScoreCanvas.launchCount);
	}
}
