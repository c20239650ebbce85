/*
 * Walks the menus and screens around play in one MIDlet, started once for the class. Because the
 * tests share it, each one first reaches a known screen. toMainMenu stops the game and shows the
 * main menu on the host's event thread, and toOptions goes on into options through the menu
 * itself. Checks read the canvases' fields, and read the game's private stopped flag by reflection
 * to see whether play is halted. Tests that change static settings such as launchCount or
 * startLevel put them back at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2, 3, 5, 6, 8 to 11 and 16: the menus and screens around a game. */
public class MenusTest extends MidletHost {
	@BeforeClass
	public static void start() throws Exception {
		startToMainMenu();
	}

	static void toMainMenu() throws Exception {
		onEvents(() -> {
			// The stop and the switch run in one event, so no game step runs between them.
			game.stopAndWait();
			MainMidlet.display.setCurrent(midlet.mainMenu);
		});
		waitFor(() -> current() == midlet.mainMenu);
	}

	static boolean stopped() throws Exception {
		// stopped is private to the game canvas, so it is read by reflection.
		return (Boolean) get(game, "stopped");
	}

	static void toOptions() throws Exception {
		toMainMenu();
		// Item 4 of the main menu opens the options.
		choose(midlet.mainMenu, 4, midlet.selectCmd);
		waitFor(() -> current() == midlet.optionsMenu);
	}

	@Test
	public void aKeyAfterLoadingSkipsTheAboutLines() {
		// startToMainMenu pressed a key once loading was done, which puts the about lines below
		// -1000, past where StartUpTest's unskipped scroll stays.
		assertTrue(splash.scrollY <= -1000);
	}

	@Test
	public void mainMenuWrapsAndSelects() throws Exception {
		toMainMenu();
		MenuCanvas menu = midlet.mainMenu;
		menu.selectedItem = 2;
		// Up from item 2 wraps to 5 and down from 5 comes back to 2, so the keys move only through
		// items 2 to 5.
		key(menu.getKeyCode(Canvas.UP));
		assertEquals(5, menu.selectedItem);
		key(menu.getKeyCode(Canvas.DOWN));
		assertEquals(2, menu.selectedItem);
		key(menu.getKeyCode(Canvas.DOWN));
		assertEquals(3, menu.selectedItem);
		// Item 3 is the high-score table.
		press(midlet.selectCmd);
		waitFor(() -> current() == midlet.highScoreScreen);
	}

	@Test
	public void newGameShowsTheTipsWhileFewGamesAndLoads() throws Exception {
		// Each case is tipCount, launchCount, and 1 if the tips show: they show at 0/0 and 1/4 but
		// not at tipCount 2 or at launchCount 5.
		int[][] cases = { { 0, 0, 1 }, { 1, 4, 1 }, { 2, 0, 0 }, { 0, 5, 0 } };
		for (int[] c : cases) {
			toMainMenu();
			midlet.tipCount = c[0];
			HighScoreCanvas.launchCount = c[1];
			choose(midlet.mainMenu, 2, midlet.selectCmd);
			if (c[2] == 1) {
				waitFor(() -> current() == midlet.tipScreen);
				press(midlet.continueCmd);
			}
			waitFor(() -> current() == game && game.state == 1 && !stopped());
		}
		// launchCount is static and read by later tests.
		HighScoreCanvas.launchCount = 0;
	}

	@Test
	public void pauseStopsPlayAndBackOrContinueResumesTheSameGame() throws Exception {
		newGame();
		game.score = 77;
		for (int i = 0; i < 2; i++) {
			press(midlet.pauseCmd);
			waitFor(() -> current() == midlet.pauseMenu);
			assertTrue(stopped());
			assertEquals(1, midlet.pauseMenu.selectedItem);
			// BACK on the first pass and SELECT on item 1 on the second both resume, and the score
			// staying 77 shows it is the same game.
			if (i == 0) press(midlet.backCmd);
			else press(midlet.selectPauseCmd);
			waitFor(() -> current() == game && !stopped());
			assertEquals(77, game.score);
		}
	}

	@Test
	public void helpStopsPlayAndScrollsItsRules() throws Exception {
		newGame();
		press(midlet.helpCmd);
		TextScreen help = midlet.helpScreen;
		waitFor(() -> current() == help);
		assertTrue(stopped());
		// scrollState goes from 2 to 3 when the text leaves the top and back to 2 when it returns.
		assertEquals(2, help.scrollState);
		key(help.getKeyCode(Canvas.DOWN));
		assertEquals(1, help.scrollOffset);
		assertEquals(3, help.scrollState);
		key(help.getKeyCode(Canvas.UP));
		assertEquals(0, help.scrollOffset);
		assertEquals(2, help.scrollState);
		press(midlet.helpOkCmd);
		waitFor(() -> current() == game && !stopped());
		// a word wider than a line is cut there, and no character is lost
		String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
		// A word of 40 W is wider than a line, so it is split over several lines.
		TextScreen wide = new TextScreen("T", "A " + word + " b");
		assertTrue(wide.lines.length > 3);
		// Joining the lines and removing spaces gives back every character in order.
		assertEquals("A" + word + "b", String.join("", wide.lines).replace(" ", ""));
	}

	@Test
	public void highScoresReturnToTheMenuTheyCameFrom() throws Exception {
		toMainMenu();
		choose(midlet.mainMenu, 3, midlet.selectCmd);
		waitFor(() -> current() == midlet.highScoreScreen);
		assertTrue(painted(midlet.highScoreScreen).startsWith("Ann\nAnn\n1500\n"));
		press(midlet.returnCmd);
		waitFor(() -> current() == midlet.mainMenu);

		newGame();
		// Item 3 of the pause menu opens the same table, and RETURN then goes back to the pause
		// menu.
		fromPauseMenu(3);
		waitFor(() -> current() == midlet.highScoreScreen);
		press(midlet.returnCmd);
		waitFor(() -> current() == midlet.pauseMenu);
	}

	@Test
	public void levelOptionCyclesAndTheNextGameStartsThere() throws Exception {
		toOptions();
		MenuCanvas options = midlet.optionsMenu;
		// Item 1 is the level: from 8, SELECT twice gives 9 and then wraps to 0, LEFT from 0 wraps
		// to 9, and RIGHT three times gives 0, 1, 2.
		options.selectedItem = 1;
		midlet.startLevel = 8;
		press(midlet.optionsSelectCmd);
		press(midlet.optionsSelectCmd);
		assertEquals(0, midlet.startLevel);
		key(options.getKeyCode(Canvas.LEFT));
		assertEquals(9, midlet.startLevel);
		key(options.getKeyCode(Canvas.RIGHT));
		key(options.getKeyCode(Canvas.RIGHT));
		key(options.getKeyCode(Canvas.RIGHT));
		assertEquals(2, midlet.startLevel);
		assertTrue(painted(options).contains("Level <2>"));
		press(midlet.optionsBackCmd);
		waitFor(() -> current() == midlet.mainMenu);

		newGame();
		// At level 2 the speed is 2430 / (90 - 16) = 2430 / 74, which is 32 in integer division;
		// waiting for it shows the game started at the chosen level.
		waitFor(() -> ((Number) get(game, "fallSpeed")).intValue() == 2430 / (90 - 8 * 2));
		assertEquals(2, get(game, "level"));
		// startLevel is shared by the class's later games.
		midlet.startLevel = 0;
	}

	@Test
	public void creditsScrollReturnByThemselvesOrOnOk() throws Exception {
		toOptions();
		CreditsCanvas credits = midlet.creditsScreen;
		// Item 2 is the credits; waiting until scrollY passes 20 shows they scroll by themselves.
		choose(midlet.optionsMenu, 2, midlet.optionsSelectCmd);
		waitFor(() -> current() == credits && credits.scrollY > 20);
		// With DOWN held the speed is 10, and the credits return to options without OK.
		key(credits.getKeyCode(Canvas.DOWN));
		assertEquals(10, credits.scrollSpeed);
		waitFor(() -> current() == midlet.optionsMenu);
		release(credits.getKeyCode(Canvas.DOWN));

		choose(midlet.optionsMenu, 2, midlet.optionsSelectCmd);
		waitFor(() -> current() == credits);
		// KEY_NUM2 scrolls back at -10, and its release restores the speed of 1.
		key(Canvas.KEY_NUM2);
		assertEquals(-10, credits.scrollSpeed);
		release(Canvas.KEY_NUM2);
		assertEquals(1, credits.scrollSpeed);
		press(midlet.creditsOkCmd);
		waitFor(() -> current() == midlet.optionsMenu);
	}

	@Test
	public void aboutScrollsAndOkReturnsToOptions() throws Exception {
		toOptions();
		TextScreen about = midlet.aboutScreen;
		// Item 3 of options is About.
		choose(midlet.optionsMenu, 3, midlet.optionsSelectCmd);
		waitFor(() -> current() == about);
		key(about.getKeyCode(Canvas.DOWN));
		assertEquals(1, about.scrollOffset);
		assertTrue(painted(about).contains(MainMidlet.strAbout[1]));
		press(midlet.aboutOkCmd);
		waitFor(() -> current() == midlet.optionsMenu);
	}

	@Test
	public void hostPauseStopsPlayAndStartResumesIt() throws Exception {
		newGame();
		// These are the calls the host makes when it pauses and resumes the MIDlet, run on its
		// event thread; play stops, then resumes on the game screen.
		onEvents(() -> MIDletBridge.getMIDletAccess(midlet).pauseApp());
		assertTrue(stopped());
		onEvents(() -> MIDletBridge.getMIDletAccess(midlet).startApp());
		assertFalse(stopped());
		assertEquals(game, current());
	}
}
