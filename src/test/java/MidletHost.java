import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's Headless host, once per test JVM, and drives it as the host
 * does: keys and soft keys go through the host's DisplayAccess on its event thread.
 */
abstract class MidletHost {
	static MainMidlet midlet;
	static SplashCanvas splash;
	static TetrisCanvas game;

	static void launch() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "MainMidlet" });
		midlet = MainMidlet.instance;
		game = midlet.gameScreen;
		waitFor(() -> current() instanceof SplashCanvas);
		splash = (SplashCanvas) current();
	}

	/** Starts the MIDlet, skips the about lines with a key once loading is done, waits for the main menu. */
	static void startToMainMenu() throws Exception {
		launch();
		waitFor(() -> splash.loadStep >= 100);
		key(Canvas.KEY_NUM5);
		waitFor(() -> current() == midlet.mainMenu);
	}

	/** New Game as the pause menu and the result form hand it on, past the tips. */
	static void newGame() throws Exception {
		onEvents(() -> {
			game.stopAndWait();
			game.score = 0;
			midlet.commandAction(midlet.newGameCmd, null);
		});
		if (current() == midlet.tipScreen) press(midlet.continueCmd);
		waitFor(() -> current() == game && game.state == 1);
	}

	/** Ends a new game with the given score: the next figure locks above an almost full field. */
	static void gameOver(long score) throws Exception {
		newGame();
		onEvents(() -> {
			game.score = score;
			byte[][] field = field();
			for (int x = 0; x < 9; x++) for (int y = 0; y < 20; y++) field[x][y] = 3;
			set(game, "currentFigure", 0);
		});
		waitFor(() -> game.state == 2);
	}

	static byte[][] field() throws Exception {
		return (byte[][]) get(game, "field");
	}

	static Displayable current() {
		return MainMidlet.display.getCurrent();
	}

	interface Check {
		boolean holds() throws Exception;
	}

	static void waitFor(Check condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the action on the host's event thread, then lets the host show the screen it set. */
	static void onEvents(Step action) throws Exception {
		Throwable[] failure = new Throwable[1];
		for (Step step : new Step[] { action, () -> { } }) {
			CountDownLatch done = new CountDownLatch(1);
			MainMidlet.display.callSerially(() -> {
				try {
					step.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				done.countDown();
			});
			assertTrue("the host's event thread did not run", done.await(10, TimeUnit.SECONDS));
			if (MainMidlet.instance == null) break; // the MIDlet quit: its display no longer runs events
		}
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw (Exception) failure[0];
	}

	static DisplayAccess host() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** A soft key: the command must be on the current screen. */
	static void press(Command c) throws Exception {
		Displayable d = current();
		assertTrue(c.getLabel() + " is not a soft key of " + d, commands(d).contains(c));
		onEvents(() -> host().commandAction(c, d));
	}

	static void key(int keyCode) throws Exception {
		host().keyPressed(keyCode);
		onEvents(() -> { });
	}

	static void release(int keyCode) throws Exception {
		host().keyReleased(keyCode);
		onEvents(() -> { });
	}

	/** Picks a menu item as the player does: the selection, then the soft key. */
	static void choose(MenuCanvas menu, int item, Command soft) throws Exception {
		waitFor(() -> current() == menu);
		menu.selectedItem = item;
		press(soft);
	}

	/** PAUSE in play, then the item of the pause menu. */
	static void fromPauseMenu(int item) throws Exception {
		press(midlet.pauseCmd);
		choose(midlet.pauseMenu, item, midlet.selectPauseCmd);
	}

	/** Types the name into the result form and confirms it with OK. */
	static void enterName(String name) throws Exception {
		waitFor(() -> current() instanceof Form);
		((TextField) ((Form) current()).get(1)).setString(name);
		press(midlet.confirmCmd);
	}

	static boolean quit() {
		return MainMidlet.instance == null && MIDletBridge.getCurrentMIDlet() != midlet;
	}

	static Vector<?> commands(Displayable d) {
		try {
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			return (Vector<?>) m.invoke(d);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static int pixel(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	/** The text a screen paints, each string on a line of its own. */
	static String painted(Canvas canvas) throws Exception {
		Recorder g = new Recorder();
		Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(canvas, g);
		return g.text.toString();
	}

	/** A Graphics that draws nothing and keeps the strings painted on it. */
	static class Recorder extends Graphics {
		final StringBuilder text = new StringBuilder();
		Font font = Font.getDefaultFont();

		public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
		public void setFont(Font f) { font = f; }
		public Font getFont() { return font; }
		public void clipRect(int x, int y, int w, int h) { }
		public void setClip(int x, int y, int w, int h) { }
		public void drawImage(Image i, int x, int y, int anchor) { }
		public void drawLine(int x1, int y1, int x2, int y2) { }
		public void fillRect(int x, int y, int w, int h) { }
		public void setColor(int rgb) { }
		public void setColor(int r, int g, int b) { }
	}
}
