import org.junit.Test;

/** Job 13: Exit from the pause menu quits at once when the game's score does not place. */
public class PauseExitTest extends MidletHost {
	@Test
	public void exitWithAScoreThatDoesNotPlaceQuits() throws Exception {
		startToMainMenu();
		newGame();
		game.score = 50;
		fromPauseMenu(5);
		waitFor(MidletHost::quit);
	}
}
