/*
 * Drives the end of a game through the running MIDlet and checks the high-score table it feeds.
 * One MIDlet is started for the whole class, and before each test its table is reset to five known
 * rows, from 1500 down to 100. A game is ended at a chosen score and OK leads to the result form.
 * The name typed there decides whether a row is inserted and where. The table's ranking, insertion
 * and score painting are also checked directly, by setting scores and calling the table's own
 * methods.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7 and 12: the result form, the name, the table; and the table's own rules. */
public class GameOverTest extends MidletHost {
	/**
	 * The MIDlet's own high-score screen, so each test reads and writes the same arrays the game
	 * uses.
	 */
	static HighScoreCanvas table;

	@BeforeClass
	public static void start() throws Exception {
		startToMainMenu();
		table = midlet.highScoreScreen;
	}

	@Before
	public void defaultTable() {
		// Copies into the existing arrays rather than replacing them, so the canvas keeps its
		// array objects; the rows are in falling order.
		System.arraycopy(new long[] { 1500, 1000, 500, 300, 100 }, 0, table.highScore, 0, 5);
		System.arraycopy(new String[] { "Ann", "Ben", "Carl", "Dora", "Ed" }, 0, table.scoreName, 0, 5);
		midlet.tipCount = 2;
	}

	/** Game over with the score, then OK on the game-over image: the result form. */
	static Form result(long score) throws Exception {
		// gameOver leaves the game in state 2 with the start soft key on it, and pressing that key
		// shows the form.
		gameOver(score);
		press(midlet.startCmd);
		waitFor(() -> current() instanceof Form);
		return (Form) current();
	}

	static String text(Form form) {
		// Item 0 of the result form is the message that names the place or asks to try again.
		return ((StringItem) form.get(0)).getText();
	}

	@Test
	public void aScoreThatDoesNotPlaceTriesAgain() throws Exception {
		// 100 only ties the last row, and a place needs a strictly higher score, so it does not
		// place.
		Form form = result(100);
		assertTrue(text(form), text(form).endsWith("Try again!"));
		press(midlet.returnCmd);
		waitFor(() -> current() == midlet.mainMenu);
	}

	@Test
	public void aPlacingScoreTakesANameAndBlinksInTheTable() throws Exception {
		// 700 beats 500 at index 2, and the message counts from one, so it says #3.
		Form form = result(700);
		assertTrue(text(form), text(form).contains("This is the #3 score!"));
		TextField name = (TextField) form.get(1);
		assertEquals(8, name.getMaxSize());
		assertEquals(table.playerName, name.getString());
		// A name of only blanks and a line break is refused: OK leaves the form on screen.
		name.setString(" \n ");
		press(midlet.confirmCmd);
		assertEquals(form, current());
		name.setString("Zed");
		press(midlet.confirmCmd);
		waitFor(() -> current() == table);
		assertArrayEquals(new long[] { 1500, 1000, 700, 500, 300 }, table.highScore);
		assertEquals("Zed", table.scoreName[2]);
		assertEquals(2, table.newEntryIndex);
		int phase = table.blinkPhase;
		waitFor(() -> table.blinkPhase != phase);
		// hidden while the phase falls and shown again, the row still blinks between 0 and 5
		boolean[] hidden = { false };
		// The blinkStep check and the switch away run in one event, so the step cannot change
		// between them; the loop repeats until a falling moment comes.
		waitFor(() -> {
			onEvents(() -> {
				if (table.blinkStep < 0) {
					MainMidlet.display.setCurrent(midlet.mainMenu);
					hidden[0] = true;
				}
			});
			return hidden[0];
		});
		onEvents(() -> MainMidlet.display.setCurrent(table));
		waitFor(() -> current() == table);
		// Leaves the blink time to run a few steps after the table is shown again.
		Thread.sleep(300);
		assertTrue("phase " + table.blinkPhase, table.blinkPhase >= 0 && table.blinkPhase <= 5);
		assertEquals(false, HighScoreCanvas.needsSave);
		press(midlet.returnCmd);
		waitFor(() -> current() == midlet.mainMenu);
		// the next form offers the name last given
		assertEquals("Zed", ((TextField) result(600).get(1)).getString());
		// CANCEL drops the 600, which would have gone to index 3 above 500, so that row keeps 500.
		press(midlet.cancelCmd);
		waitFor(() -> current() == midlet.mainMenu);
		assertEquals(500, table.highScore[3]);
	}

	@Test
	public void theTablePlacesStrictlyHigherScoresAndShiftsTheRest() throws Exception {
		// Against 1500, 1000, 500, 300, 100: 100 ties the last row and gets -1, 101 and 300 both
		// land at 4, 1500 ties the top and gets 1, and 1501 gets 0.
		long[] scores = { 100, 101, 300, 1500, 1501 };
		int[] places = { -1, 4, 4, 1, 0 };
		for (int i = 0; i < scores.length; i++) {
			game.score = scores[i];
			assertEquals(places[i], table.findPosition());
		}
		// insertScore uses the table's own score and playerName; 1000 ties Ben, so it goes below
		// him at index 2 and Ed falls off the end.
		table.score = 1000;
		table.playerName = "Tie";
		assertEquals(2, table.insertScore());
		assertArrayEquals(new String[] { "Ann", "Ben", "Tie", "Carl", "Dora" }, table.scoreName);
		assertEquals(-1, table.insertScore());
		// The findPosition loop left the shared game's score at 1501.
		game.score = 0;
	}

	@Test
	public void longScoresAreShortenedWithKMG() throws Exception {
		// Three sizes of score: the two long ones are cut, one with M after dropping six digits
		// and one with K after dropping three, and nine digits stay whole.
		table.highScore[0] = Long.MAX_VALUE;
		table.highScore[1] = 123456789012345L;
		table.highScore[2] = 123456789;
		table.newEntryIndex = -1;
		// each row paints its name, then its score, each twice for the outline
		String[] lines = painted(table).split("\n");
		assertEquals("Ann", lines[0]);
		assertEquals("9223372036854M", lines[2]);
		assertEquals("123456789012K", lines[6]);
		assertEquals("123456789", lines[10]);
	}

	@Test
	public void newGameFromThePauseMenuAsksForANameFirst() throws Exception {
		newGame();
		game.score = 2000;
		// 2000 beats 1500, so New Game from the pause menu first shows the result form.
		fromPauseMenu(2);
		enterName("Pia");
		waitFor(() -> current() == table);
		assertEquals("Pia", table.scoreName[0]);
		press(midlet.okStartCmd);
		waitFor(() -> current() == game && game.state == 1 && game.score == 0);

		// CANCEL starts the new game without the name; a score that does not place starts it at once
		for (long score : new long[] { 3000, 10 }) {
			game.score = score;
			fromPauseMenu(2);
			// 3000 also places and gets the form, where CANCEL is pressed; 10 does not place.
			if (score == 3000) press(midlet.cancelCmd);
			waitFor(() -> current() == game && game.state == 1 && game.score == 0);
		}
		// Neither later score entered the table, so Pia's 2000 stays on top.
		assertEquals("Pia", table.scoreName[0]);
		assertEquals(2000, table.highScore[0]);
	}
}
