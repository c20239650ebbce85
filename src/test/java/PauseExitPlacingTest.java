import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: Exit from the pause menu with a placing score asks for a name, then quits. */
public class PauseExitPlacingTest extends MidletHost {
	@Test
	public void exitWithAPlacingScoreTakesANameThenQuits() throws Exception {
		startToMainMenu();
		newGame();
		game.score = 2000;
		fromPauseMenu(5);
		enterName("Max");
		waitFor(() -> current() == midlet.highScoreScreen);
		press(midlet.exitConfirmCmd);
		waitFor(MidletHost::quit);
		assertEquals("Max", new HighScoreCanvas().scoreName[0]);
	}
}
