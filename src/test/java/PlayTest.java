import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: play, with the keys a player uses, on fields the tests prepare. */
public class PlayTest extends MidletHost {
	@BeforeClass
	public static void start() throws Exception {
		startToMainMenu();
	}

	static int num(String name) throws Exception {
		return ((Number) get(game, name)).intValue();
	}

	/** Puts the given figure in play at its start, as the next figure would come. */
	static void spawn(int figure) throws Exception {
		onEvents(() -> {
			set(game, "nextFigure", figure);
			game.spawnFigure();
		});
	}

	/** Empties the field, then fills its bottom rows but for the hole columns. */
	static void fill(int rows, int... holes) throws Exception {
		byte[][] field = field();
		onEvents(() -> {
			for (int x = 0; x < 10; x++) {
				for (int y = 0; y < 20; y++) field[x][y] = (byte) (y >= 20 - rows ? 3 : 0);
				for (int h : holes) if (h == x) for (int y = 0; y < 20; y++) field[x][y] = 0;
			}
		});
	}

	static void tap(int keyCode) throws Exception {
		key(keyCode);
		release(keyCode);
	}

	/** Hard-drops the figure; returns the score it earned beyond the rows it dropped to lockY. */
	static long hardDrop(int lockY) throws Exception {
		long before = game.score;
		int[] from = new int[1];
		// the row the drop starts from is read in the same event as the key, before any frame
		onEvents(() -> {
			game.keyPressed(Canvas.KEY_NUM2);
			from[0] = num("dropStartY");
		});
		release(Canvas.KEY_NUM2);
		waitFor(() -> game.score != before);
		onEvents(() -> { });
		return game.score - before - (lockY - from[0]);
	}

	static int leftmost() throws Exception {
		int figure = num("currentFigure");
		return num("figureX") + GameConstants.size_figure[figure][4 + num("rotation")];
	}

	@Test
	public void aGameRunsAndThePieceFallsWithTime() throws Exception {
		newGame();
		waitFor(() -> num("currentFigure") != 0);
		int y = num("figureY");
		Thread.sleep(3000);
		assertEquals(1, game.state);
		assertTrue(num("figureY") > y);
	}

	@Test
	public void movesStopAtTheWalls() throws Exception {
		newGame();
		spawn(GameConstants.T);
		int x = num("figureX");
		tap(game.getKeyCode(Canvas.LEFT));
		assertEquals(x - 1, num("figureX"));
		for (int i = 0; i < 10; i++) tap(Canvas.KEY_NUM4);
		assertEquals(0, leftmost());
		for (int i = 0; i < 10; i++) tap(Canvas.KEY_NUM6);
		assertEquals(10, leftmost() + num("figureWidth"));
	}

	@Test
	public void rotatesBothWaysAndKicksOffTheWall() throws Exception {
		newGame();
		spawn(GameConstants.T);
		tap(Canvas.KEY_NUM3);
		tap(game.getKeyCode(Canvas.UP));
		tap(Canvas.KEY_NUM5);
		assertEquals(3, num("rotation"));
		tap(Canvas.KEY_NUM1);
		assertEquals(2, num("rotation"));
		spawn(GameConstants.O);
		tap(Canvas.KEY_NUM3);
		assertEquals(0, num("rotation"));
		// an upright I at the left wall is pushed two columns out when it turns flat
		spawn(GameConstants.I);
		tap(Canvas.KEY_NUM3);
		for (int i = 0; i < 6; i++) tap(Canvas.KEY_NUM4);
		assertEquals(0, num("figureX"));
		tap(Canvas.KEY_NUM3);
		assertEquals(2, num("rotation"));
		assertEquals(2, num("figureX"));
	}

	@Test
	public void softDropHoldsUntilReleasedAndHardDropScoresItsRows() throws Exception {
		newGame();
		spawn(GameConstants.O);
		int y = num("figureY");
		key(Canvas.KEY_NUM8);
		Thread.sleep(500);
		assertTrue(num("figureY") - y >= 4);
		release(Canvas.KEY_NUM8);
		y = num("figureY");
		Thread.sleep(500);
		assertTrue(num("figureY") - y <= 1);

		fill(0);
		spawn(GameConstants.O);
		int next = num("nextFigure");
		assertEquals(0, hardDrop(19));
		assertTrue(field()[5][19] != 0 && field()[6][18] != 0);
		assertEquals(next, num("currentFigure"));

		// from level 11 the level speed is the faster, and soft drop keeps it
		set(game, "level", 11);
		spawn(GameConstants.O);
		key(Canvas.KEY_NUM8);
		assertEquals(1215, num("fallSpeed"));
		release(Canvas.KEY_NUM8);
	}

	@Test
	public void fullRowsClearAndScoreByCount() throws Exception {
		newGame();
		long[] scores = { 40, 100, 300, 1200 };
		for (int rows = 1; rows <= 4; rows++) {
			if (rows <= 2) {
				fill(rows, 5, 6);
				spawn(GameConstants.O);
			} else {
				fill(rows, 5);
				spawn(GameConstants.I);
				tap(Canvas.KEY_NUM3);
			}
			assertEquals(scores[rows - 1], hardDrop(rows <= 2 ? 19 : 17));
			assertEquals(rows == 1 ? 1 : rows == 2 ? 3 : rows == 3 ? 6 : 10, num("lines"));
		}
	}

	@Test
	public void levelRisesEveryTenLines() throws Exception {
		newGame();
		set(game, "lines", 9);
		fill(1, 5, 6);
		spawn(GameConstants.O);
		assertEquals(40, hardDrop(19));
		assertEquals(1, num("level"));
		fill(1, 5, 6);
		spawn(GameConstants.O);
		assertEquals(80, hardDrop(19));
		assertTrue(num("fallSpeed") > 2430 / 90);
	}

	@Test
	public void aPieceLockedAboveTheFieldEndsTheGame() throws Exception {
		gameOver(0);
		assertTrue(commands(game).contains(midlet.startCmd));
		assertFalse(commands(game).contains(midlet.pauseCmd));
	}
}
