/*
 * Loads the game's images, commands and screens one step per pass of a background thread while
 * drawing a progress bar, then shows two splash images and scrolls the about text before handing
 * over to the main menu. loadStep drives the whole sequence: steps 0 to 6 load, 7 and 8 show
 * splash images, and 100 onward scrolls; paint reads the same counter to choose what to draw. The
 * thread waits while the canvas is hidden and ends when MainMidlet.instance becomes null or the
 * main menu is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas implements Runnable, LocalizedStrings {
	int loadStep = 0;
	Image loadingImage;
	Image splashImage;
	
	int scrollY = 0;
	final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Scrolling ends once scrollY drops below this; with 20 entries it is 160 minus 18 line
	 * heights, e.g. -56 for a 12-pixel font, reached after 19 ticks of 3 pixels (-57).
	 */
	final int scrollLimit = (160 - (MainMidlet.strAbout.length - 3 + 1) * smallFont.getHeight());
	
	final MainMidlet midlet;
	
	SplashCanvas() {
		// Built by startApp just after instance is set, so this is the running midlet.
		midlet = MainMidlet.instance;
		
		new Thread(this).start();
	}
	
	public void keyPressed(int keyIndex) {
		// A key during scrolling jumps below scrollLimit for any font under 64 pixels high, so the
		// next tick shows the main menu.
		if (loadStep >= 100) {
			scrollY = -1000;
		}
	}
	
	@Override
	public void run() {
		while (MainMidlet.instance != null) {
			try {
				// Loading waits while another screen is current, checking every 200 ms.
				if (!isShown()) {
					Thread.sleep(200);
					continue;
				}
				
				if (loadStep == 0) {
					loadingImage = Image.createImage(LocalizedStrings.loc_loading_im[MainMidlet.localeIndex]);
					// Commands are created in step 0 because createScreens in step 1 attaches
					// them.
					midlet.createCommands();
					
					// exitAltCmd lets the user quit during loading. Its handler does not touch
					// highScoreScreen, which is only created in step 6.
					addCommand(midlet.emptyCmd);
					addCommand(midlet.exitAltCmd);
					setCommandListener(midlet);
				} else if (loadStep == 1) {
					midlet.createScreens();
				} else if (loadStep == 2) {
					TextScreen.arrowImage = Image.createImage("/arrows.png");
					TextScreen.topImage = Image.createImage("/menu01.png");
				} else if (loadStep == 3) {
					TextScreen.bottomImage = Image.createImage("/menu02.png");
					HighScoreCanvas.background = Image.createImage(LocalizedStrings.loc_high[MainMidlet.localeIndex]);
				} else if (loadStep == 4) {
					TetrisCanvas.backgroundImage = Image.createImage(LocalizedStrings.loc_game_screen[MainMidlet.localeIndex]);
					MenuCanvas.cursorImage = Image.createImage("/Items.png");
				} else if (loadStep == 5) {
					final String[] imageNames = { null, "/sky_blue.png", "/purple.png", "/red.png", "/green.png", "/orange.png", "/dark_blue.png", "/yellow.png" };
					TetrisCanvas.elements_images = new Image[8];
					for (int i = 1; i < 8; i++) {
						TetrisCanvas.elements_images[i] = Image.createImage(imageNames[i]);
					}
					TetrisCanvas.gameOverImage = Image.createImage(LocalizedStrings.loc_game_over_im[MainMidlet.localeIndex]);
				} else if (loadStep == 6) {
					midlet.highScoreScreen = new HighScoreCanvas();
				} else if (loadStep == 7) {
					// Clearing loadingImage and setting splashImage switches paint to the splash
					// branch; the bar already showed 7 of 7 after step 6.
					loadingImage = null;
					splashImage = Image.createImage("/thq.png");
					
					this.removeCommand(midlet.exitAltCmd);
					this.removeCommand(midlet.emptyCmd);
					
					this.repaint();
					Thread.sleep(2000);
				} else if (loadStep == 8) {
					splashImage = Image.createImage("/intro.png");
					
					this.repaint();
					Thread.sleep(2000);
					
					// Set to 100 so the increment below makes it 101, and keyPressed and paint
					// treat the canvas as scrolling.
					loadStep = 100;
				} else {
					// Every 50 ms the text moves up 3 pixels.
					Thread.sleep(50);
					scrollY -= 3;
					if (scrollY < scrollLimit) {
						MainMidlet.display.setCurrent(MainMidlet.instance.mainMenu);
						return;
					}
				}
				
				// Reached only when the step succeeded; an exception skips it, so the failing step
				// is tried again on the next pass.
				loadStep++;
				
				this.repaint();
				this.serviceRepaints();
				
				System.gc();
			} catch (Exception e) {
			}
		}
	}
	
	public void paint(Graphics g) {
		if (loadStep >= 100) {
			// The scroller draws in a fixed 120 by 160 area.
			g.setClip(0, 0, 120, 160);
			g.setColor(74, 74, 86);
			g.fillRect(0, 0, 120, 160);
			
			g.setColor(0xFFFF00); // yellow
			g.setFont(smallFont);
			
			final int lineHeight = g.getFont().getHeight();
			for (int i = 0; i < MainMidlet.strAbout.length - 3; i++) {
				// Lines already above the top are skipped.
				if (scrollY + i * lineHeight + 40 / 10 < 0) {
					
				} else {
					g.drawString(MainMidlet.strAbout[i], 60, scrollY + i * lineHeight + 40 / 10, Graphics.HCENTER | Graphics.TOP);
				}
			}
			
			return;
		} else if (splashImage == null) {
			// Nothing is drawn until step 0 has loaded loadingImage.
			if (loadingImage == null) return;
			
			
			final Font loadFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			
			g.setColor(0xFFFFFF);// 背景を白にする
			g.fillRect(0, 0, getWidth(), getHeight());
			
			if (loadingImage != null) {
				g.drawImage(loadingImage, 0, 2, Graphics.LEFT | Graphics.TOP);
			}
			
			// Draw "Loading ..."
			g.setColor(0x000000); // 文字列は黒
			g.setFont(loadFont);
			g.drawString(LocalizedStrings.loading[MainMidlet.localeIndex], getWidth() / 2, 117, Graphics.HCENTER | Graphics.TOP);
			
			// Draw progress bar outline
			g.drawRect(0, 128, getWidth() - 1, loadFont.getHeight() + 2);
			
			// Draw progress bar fill
			final int width = (getWidth() - 1) * loadStep / 7;
			
			// Progress is loadStep out of 7; e.g. step 3 on a 120-pixel-wide screen gives a
			// 51-pixel bar and "42 %".
			final String progressStr = (loadStep * 100 / 7) + " %";
			g.setFont(loadFont);
			
			// The label is drawn twice: first in black across the whole bar, then clipped to the
			// filled part in white, so the text stays readable over both halves.
			g.setGrayScale(0); // text color
			// progress box
			for (int i = 0; i < 2; i++) {
				// progress text
				g.drawString(progressStr, 60, 130, Graphics.HCENTER | Graphics.TOP);
				
				if (i == 0) {
					g.setClip(1, 129, width, loadFont.getHeight() + 1);
					g.setGrayScale(85); // big box
					g.fillRect(1, 129, width, loadFont.getHeight() + 1);
					g.setGrayScale(255); // text color
				}
			}
		} else {
			
			g.setColor(0xFFFFFF);// 背景を白にする
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// VCENTER puts the image's vertical centre on row 80.
			g.drawImage(splashImage, 0, 80, Graphics.VCENTER | Graphics.LEFT);
		}
	}
}
