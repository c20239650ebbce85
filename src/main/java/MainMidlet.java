/*
 * Drives the application's life cycle and sends commands from the screens it builds to one
 * listener, commandAction. The constructor picks the language index and builds only the game
 * canvas. SplashCanvas later calls createCommands and createScreens and sets highScoreScreen, so
 * those fields stay null until loading reaches those steps. commandAction tells commands apart by
 * object identity, switches the Display between screens, and passes score work to highScoreScreen,
 * whose lastCommand later decides what cancelCmd does. startApp, pauseApp and destroyApp stop or
 * resume the game canvas and save scores on shutdown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements CommandListener, GameConstants, LocalizedStrings
{
	/**
	 * Set on the first startApp and cleared by destroyApp; SplashCanvas reads it to reach the
	 * midlet, and its loader thread stops once it is null.
	 */
	public static MainMidlet instance = null;
	public static Display display = null;
	/**
	 * Screen to go back to from high scores or options, so that whichever menu opened them, main
	 * or pause, is shown again.
	 */
	Displayable returnScreen = null;
	
	public TetrisCanvas gameScreen;
	public MenuCanvas mainMenu;
	public MenuCanvas pauseMenu;
	public MenuCanvas optionsMenu;
	public TextScreen helpScreen;
	public TextScreen aboutScreen;
	public CreditsCanvas creditsScreen;
	public HighScoreCanvas highScoreScreen;
	public TextScreen tipScreen;

	public Command selectPauseCmd;
	public Command selectCmd;
	public Command backCmd;
	public Command exitCmd;
	public Command pauseCmd;
	public Command helpCmd;
	public Command startCmd;
	public Command okStartCmd;
	public Command aboutOkCmd;
	public Command creditsOkCmd;
	public Command newGameCmd;
	public Command returnCmd;
	public Command cancelCmd;
	public Command confirmCmd;
	public Command helpOkCmd;
	public Command exitConfirmCmd;
	public Command continueCmd;
	public Command optionsSelectCmd;
	public Command optionsBackCmd;
	public Command exitAltCmd;
	public Command emptyCmd;

	public static Image logo;
	private boolean flag = false;
	/**
	 * Together with HighScoreCanvas.launchCount, decides whether a new game first shows tipScreen:
	 * tips appear only while tipCount < 2 and launchCount < 5.
	 */
	public int tipCount;
	public int startLevel;
	public static int localeIndex;// 言語
	
	/**
	 * Also scrolled by SplashCanvas, which draws every entry except the last three.
	 */
	public static final String[] strAbout = {
		"Tetris\u00ae;",
		"\u00A9 Arcwell 1987-2002.",
		"All Rights Reserved.",
		"Original",
		"Concept & Design by",
		"Pavel Novak.",
		"Sublicensed to",
		"Bluefin Inc.",
		"Developed by",
		"Grayloft, Inc.",
		"Grayloft and its logo",
		"are trademarks of",
		"Grayloft, Inc. Bluefin,",
		"Bluefin Wireless and",
		"it's logos are",
		"\u00AE of Bluefin Inc.",
		"All rights reserved.",
		"",
		"",
		"7-19575-70058-0"
	};
	
	public MainMidlet() {
		display = Display.getDisplay(this);
		try {
			localeIndex = 0;
			// Only a locale starting with "fr" selects index 1; a missing property or one shorter
			// than two characters throws, the exception is swallowed, and index 0 stays.
			if (System.getProperty("microedition.locale").substring(0, 2).equals("fr")) {
				localeIndex = 1;
			}
		} catch (Exception e) {
		}

		
		// Only the game canvas is built here; commands and the other screens are created later,
		// while SplashCanvas loads.
		gameScreen = new TetrisCanvas(this);
		gameScreen.setCommandListener(this);

		tipCount = 0;
		startLevel = 0;
	}

	public void startApp() {
		// A null instance means the first start, which shows the loader; later calls are resumes
		// after pauseApp and restart the game loop only if the game was on screen.
		if (instance == null) {
			instance = this;
			display.setCurrent(new SplashCanvas());
		} else if (display.getCurrent() == gameScreen) {
			gameScreen.restartOrRepaint();
		}
	}

	public void pauseApp() {
		if (display.getCurrent() == gameScreen) {
			gameScreen.stopAndWait();
		}
	}

	public void destroyApp(boolean unconditional) {
		// The instance check makes shutdown run once, even though exit paths call destroyApp
		// themselves before notifyDestroyed; highScoreScreen and gameScreen are null-checked for
		// exits during loading.
		if(instance != null)
		{
			if (highScoreScreen != null) {
				highScoreScreen.handleCommand(COMMAND_SAVE_SCORE);
			}
			if (gameScreen != null) {
				gameScreen.stopRunning();
			}
			instance = null;
		}
	}

	public void commandAction(Command c, Displayable d) {
		if ((c == selectCmd) || (c == selectPauseCmd)) {
			// Menu selections are 1-based, so item 1 maps to case 0; pauseCmd presets
			// pauseMenu.selectedItem to 1, so an immediate select resumes the game. The command
			// object, not the screen, decides which menu's selection is read.
			int itemIndex = (c == selectCmd ? mainMenu.selectedItem : pauseMenu.selectedItem) - 1;
			
			switch (itemIndex) {
			case 0:
				display.setCurrent(gameScreen);
				gameScreen.restartOrRepaint();
				break;
			case 1:
				// A cancel after COMMAND_NEW_GAME is handled by its case under cancelCmd.
				if (c == selectPauseCmd) {
					highScoreScreen.handleCommand(COMMAND_NEW_GAME);
				} else if ((tipCount >= 2) || (HighScoreCanvas.launchCount >= 5)) {
					// Start new game only
					gameScreen.onNewGame();
					gameScreen.restartOrRepaint();
					display.setCurrent(gameScreen);
				} else {
					// Tips show while tipCount < 2 and launchCount < 5, e.g. tipCount 1 and
					// launchCount 3; continueCmd on the tip screen then starts the game.
					tipScreen.resetScroll();
					display.setCurrent(tipScreen);
				}
				break;
			case 2:
				// High Scores
				returnScreen = display.getCurrent();
				// returnScreen was just set to the menu on screen, so returnCmd comes back to it.
				highScoreScreen.handleCommand(COMMAND_HIGH_SCORES);
				break;
			case 3:
				// Options
				returnScreen = display.getCurrent();
				display.setCurrent(optionsMenu);
				break;
			case 4:
				// Exit
				if (gameScreen.score != 0) {
					// A nonzero score goes through highScoreScreen first; if that ends in
					// cancelCmd, the COMMAND_QUIT case saves and exits. A zero score has nothing
					// to record, so records are saved and the app ends at once.
					highScoreScreen.handleCommand(COMMAND_QUIT);
				} else {
					highScoreScreen.saveRecords();
					destroyApp(true);
					notifyDestroyed();
				}
				break;
			default:
				break;
			}
		} else if (c == exitCmd) {
			highScoreScreen.saveRecords();
			destroyApp(true);
			notifyDestroyed();
		} else if (c == backCmd) {
			display.setCurrent(gameScreen);
			gameScreen.restartOrRepaint();
		} else if (c == pauseCmd) {
			gameScreen.stopAndWait();
			// The game loop is stopped before the pause menu is shown, and item 1 is preselected.
			pauseMenu.selectedItem = 1;
			display.setCurrent(pauseMenu);
		} else if (c == helpCmd) {
			gameScreen.stopAndWait();
			helpScreen.resetScroll();
			display.setCurrent(helpScreen);
		} else if (c == startCmd) {
			// 開始処理
			gameScreen.state = 1;
			
			// Help is removed and added again after pause, so the game canvas ends up with pause
			// and help and no startCmd.
			gameScreen.removeCommand(helpCmd);
			gameScreen.removeCommand(startCmd);
			gameScreen.addCommand(pauseCmd);
			gameScreen.addCommand(helpCmd);
			
			// RETURN goes through highScoreScreen; a cancel there lands on mainMenu through the
			// COMMAND_RETURN case.
			returnScreen = mainMenu;
			highScoreScreen.handleCommand(COMMAND_RETURN);
		} else if (c == helpOkCmd) {
			// Help screen 
			display.setCurrent(gameScreen);
			gameScreen.restartOrRepaint();
		} else if (c == aboutOkCmd) {
			display.setCurrent(optionsMenu);
		} else if (c == creditsOkCmd) {
			display.setCurrent(optionsMenu);
		} else if (c == newGameCmd) {
			if ((tipCount < 2) && (HighScoreCanvas.launchCount < 5)) {
				tipScreen.resetScroll();
				display.setCurrent(tipScreen);
			} else {
				gameScreen.onNewGame();
				gameScreen.restartOrRepaint();
				display.setCurrent(gameScreen);
			}
		} else if (c == returnCmd) {
			// Returns to the menu saved when high scores were opened, or to mainMenu after
			// startCmd.
			display.setCurrent(returnScreen);
		} else if (c == cancelCmd) {
			// Only the commands NEW_GAME, QUIT and RETURN last sent to highScoreScreen have a cancel
			// action. Any other command does nothing.
			switch (highScoreScreen.lastCommand) {
			case COMMAND_NEW_GAME:
				if ((tipCount < 2) && (HighScoreCanvas.launchCount < 5)) {
					tipScreen.resetScroll();
					display.setCurrent(tipScreen);
				} else {
					gameScreen.onNewGame();
					gameScreen.restartOrRepaint();
					display.setCurrent(gameScreen);
				}
				break;
			case COMMAND_QUIT:
				highScoreScreen.saveRecords();
				destroyApp(true);
				notifyDestroyed();
				break;
			case COMMAND_RETURN:
				display.setCurrent(mainMenu);
				break;
			}
		} else if (c == confirmCmd) {
			highScoreScreen.handleCommand(COMMAND_ENTER_NAME);
		} else if (c == okStartCmd) {
			if ((tipCount < 2) && (HighScoreCanvas.launchCount < 5)) {
				tipScreen.resetScroll();
				display.setCurrent(tipScreen);
			} else {
				gameScreen.onNewGame();
				gameScreen.restartOrRepaint();
				display.setCurrent(gameScreen);
			}
		} else if (c == exitConfirmCmd) {
			highScoreScreen.saveRecords();
			destroyApp(true);
			notifyDestroyed();
		} else if (c == exitAltCmd) {
			// Used only on the loading screen, where highScoreScreen may still be null, so records are
			// not saved here.
			destroyApp(true);
			notifyDestroyed();
		} else if (c == continueCmd) {
			// Only tipScreen carries continueCmd, so leaving the tips starts a fresh game.
			gameScreen.onNewGame();
			gameScreen.restartOrRepaint();
			display.setCurrent(gameScreen);
		} else if (c == optionsSelectCmd) {
			switch (optionsMenu.selectedItem - 1) {
			case 0:
				// Cycles 0 to 9 and wraps from 9 back to 0.
				startLevel = (startLevel + 1) % 10;
				break;
			case 1:
				// Credits
				creditsScreen.resetScroll();
				display.setCurrent(creditsScreen);
				break;
			case 2:
				aboutScreen.resetScroll();
				display.setCurrent(aboutScreen);
				break;
			default:
				break;
			}
		} else if (c == optionsBackCmd) {
			// returnScreen holds whichever menu opened options.
			display.setCurrent(returnScreen);
		}

	}
	
	void createCommands() {
		// Many commands share a label but are separate objects, because commandAction tells them
		// apart by identity; selectCmd and selectPauseCmd differ only so the handler knows which
		// menu's selection to read. Must run before createScreens, which attaches these fields to
		// screens.
		selectCmd = new Command(str_SELECT[localeIndex], Command.SCREEN, 1);
		selectPauseCmd = new Command(str_SELECT[localeIndex], Command.SCREEN, 1);
		backCmd = new Command(str_BACK[localeIndex], Command.SCREEN, 2);
		exitCmd = new Command(str_EXIT[localeIndex], Command.SCREEN, 2);
		pauseCmd = new Command(str_PAUSE[localeIndex], Command.SCREEN, 1);
		helpCmd = new Command(str_HELP[localeIndex], Command.SCREEN, 2);
		startCmd = new Command(str_OK[localeIndex], Command.SCREEN, 1);
		helpOkCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		aboutOkCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		creditsOkCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		newGameCmd = new Command(str_NEW[localeIndex], Command.ITEM, 2);
		returnCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		cancelCmd = new Command(str_CANCEL[localeIndex], Command.SCREEN, 2);
		confirmCmd = new Command(str_OK[localeIndex], Command.SCREEN, 1);
		okStartCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		exitConfirmCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		continueCmd = new Command(str_OK[localeIndex], Command.SCREEN, 2);
		optionsSelectCmd = new Command(str_SELECT[localeIndex], Command.SCREEN, 1);
		optionsBackCmd = new Command(str_BACK[localeIndex], Command.SCREEN, 2);
		exitAltCmd = new Command(str_EXIT[localeIndex], Command.SCREEN, 2);
		// Blank-labelled command that SplashCanvas adds next to exitAltCmd during loading.
		emptyCmd = new Command("", Command.SCREEN, 1);
	}
	
	void createScreens() {
		// Each screen built here registers this midlet as its listener, so their commands reach
		// commandAction.
		helpScreen = new TextScreen(str_HELP[localeIndex], rules_controls[localeIndex]);
		helpScreen.addCommand(helpOkCmd);
		helpScreen.setCommandListener(this);
		
		mainMenu = new MenuCanvas(mainStr[localeIndex], 1);
		mainMenu.addCommand(selectCmd);
		mainMenu.addCommand(exitCmd);
		mainMenu.setCommandListener(this);
		
		optionsMenu = new MenuCanvas(optionsStr[localeIndex], 0);
		optionsMenu.addCommand(optionsSelectCmd);
		optionsMenu.addCommand(optionsBackCmd);
		optionsMenu.setCommandListener(this);
		// The pause menu reuses the main menu's items, so both share the same case numbers in
		// commandAction.
		pauseMenu = new MenuCanvas(mainStr[localeIndex], 0);
		pauseMenu.addCommand(selectPauseCmd);
		pauseMenu.addCommand(backCmd);
		pauseMenu.setCommandListener(this);
		
		aboutScreen = new TextScreen(ABOUT[localeIndex], strAbout);
		aboutScreen.addCommand(aboutOkCmd);
		aboutScreen.setCommandListener(this);
		
		tipScreen = new TextScreen(STR_APP_NAME[localeIndex], tips[localeIndex]);
		tipScreen.addCommand(continueCmd);
		tipScreen.setCommandListener(this);
		
		creditsScreen = new CreditsCanvas();
		creditsScreen.addCommand(creditsOkCmd);
		creditsScreen.setCommandListener(this);
	}
}
