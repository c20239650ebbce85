import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 15: with a French locale the strings and the _fr images are the French ones. */
public class FrenchTest extends MidletHost {
	@Test
	public void aFrenchLocaleGivesFrenchStringsAndImages() throws Exception {
		System.setProperty("microedition.locale", "fr-FR");
		startToMainMenu();
		assertEquals(1, MainMidlet.localeIndex);
		assertEquals("QUITTER", midlet.exitCmd.getLabel());
		assertEquals("Nouvelle partie", midlet.mainMenu.MenuItem[2]);
		int french = pixel(Image.createImage("/game_screen_fr.png"));
		assertNotEquals(pixel(Image.createImage("/game_screen.png")), french);
		assertEquals(french, pixel(TetrisCanvas.backgroundImage));
		assertEquals(pixel(Image.createImage("/high_fr.png")), pixel(HighScoreCanvas.background));
		assertEquals("MEILLEUR", midlet.highScoreScreen.positionLabels[0]);

		// the best-score panel shows the best score in French too
		newGame();
		assertEquals("1500", painted(game).split("\n")[0]);
	}
}
