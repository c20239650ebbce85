import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the host starts the MIDlet; loading, the two splashes and the about lines lead to the main menu. */
public class StartUpTest extends MidletHost {
	@Test
	public void loadingAndSplashesLeadToTheMainMenu() throws Exception {
		launch();
		waitFor(() -> splash.loadStep == 7);
		assertNotNull(midlet.highScoreScreen);
		assertNotNull(TetrisCanvas.elements_images[7]);
		waitFor(() -> splash.splashImage != null);
		waitFor(() -> splash.loadStep > 100 && splash.scrollY < 0);
		assertEquals(splash, current());
		waitFor(() -> current() == midlet.mainMenu);
		// the lines scrolled to their end, no key skipped them
		assertTrue(splash.scrollY < splash.scrollLimit && splash.scrollY > -1000);
	}
}
