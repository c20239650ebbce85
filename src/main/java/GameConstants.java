/**
 * Shared constants that any class implementing this interface reads without qualification: board
 * and screen geometry, game states, soft-command codes, key codes and the per-piece tables. The
 * piece tables are parallel arrays indexed by the same id, so one id selects a row of size, color
 * and block offsets together, and each keeps an empty or zero entry at index 0. HighScoreCanvas
 * and TextScreen take their clip sizes, row layout, table length and command codes from here.
 */
interface GameConstants
{
   public static final int BOARD_COLUMNS = 10;
   public static final int BOARD_ROWS = 20;
   public static final int START_ROW = 6;
   public static final int PREVIEW_SIZE = 8;
   public static final int BOARD_OFFSET_X = 8;
   /**
    * The rules text in LocalizedStrings.rules_controls also promises a new level after ten lines,
    * so the two should change together.
    */
   public static final int LINES_PER_LEVEL = 10;
   public static final int SPEED_STEPS = 9;
   public static final int MAX_LEVEL = 11;
   
   // Piece color constants
   public static final int E = 0;
   /**
    * Piece ids index size_figure, FigureColor and figureBlocks; id 0 is the empty cell and the empty
    * row 0.
    */
   public static final int I = 1;
   public static final int T = 2;
   public static final int S = 3;
   public static final int Z = 4;
   public static final int L = 5;
   public static final int J = 6;
   public static final int O = 7;
   public static final int REPEAT_DELAY = 8;

    //figure dimensions and offsets
   public static final int[][] size_figure =
    {
      {},
      { 4, 1, -1, 0, -1, 0, -2, 0 },   //I
      { 3, 2, -1, 0, -1, -1, -1, 0 },  //T
      { 3, 2, -1, 0, -1, 0, -1, -1 },  //S
      { 3, 2, -1, 0, -1, 0, -1, -1 },  //Z
      { 2, 3, 0, -1, 0, -1, -1, -1 },  //L
      { 2, 3, -1, -1, -1, -1, 0, -1 }, //J
      { 2, 2, 0, 0, 0, -1, -1, -1 }    //O
    };

   // Colors for pieces  
   public static final int[] FigureColor =
   {
      0x0000,
      0xFFFF,
      0xCC00CC,
      0xFF0000,
      0x00FF00,
      0xFF9900,
      0x0000FF,
      0xCCCC00
   };
   
   // Layout constants
   public static final int SCREEN_MARGIN = 12;
   public static final int TOP_MARGIN = 27;
   public static final int TIMER_PERIOD = 486;
   
   //super rotation selection table
   public static final byte[][] SelectSuperRotation = 
   {
	   {},
	   {2, 3, 4, 5},
	   {-1, 1, -1 , 0},
	   {-1, 0, -1 , 1},
	   {-1, 0, -1 , 1},
	   {0, -1, 1, -1},
	   {1 , -1, 0 , -1}
   };
   //super rotation offsets
   public final static byte[][][] SuperRotation = 
   {
	   { {0, 0}, {-1, 0}, {-1, 1}, {0, -2}, {-1, -2}}, //0
	   { {0, 0}, {1 , 0}, {1 , 1}, {0, -2}, {1 , -2}}, //1
	   { {0, 0},  {-1, 0}, {2, 0} }, //2
	   { {-1, 0}, {0, 0}, {0, -1}, {0, 2} }, //3
	   {{-1, -1}, {1 , -1}, {-2, -1}, {1 , 0}, {-2, 0} }, //4
	   { {0, -1}, {0, 1}, {0, -2}}, //5
	   {{0, 0}} //6
   };
   //rotation directions
   public static final byte[][] Directing = 
   {
	   {1 , 1, 0, 1},		//0 
	   {-1 , 1, 1, 0},  	//1
	   {-1, -1, 0, 1},  	//2
	   {1 , -1, 1, 0}   	//3	
   };
   
   //coordinates of the blocks that form each figure
   public static final byte[][][] figureBlocks = 
   {	   
	  {},	   
	  { {-1, 0}, {1,  0}, { 2,  0} }, //I
	  { {-1, 0}, {0 , 1}, { 1,  0} }, //T
	  { {-1, 0}, {0 ,-1}, { 1, -1} }, //S
	  { { 1, 0}, {0 ,-1}, {-1, -1} }, //Z
	  { {0 ,-1}, {0 , 1}, { 1,  1} }, //L
	  { {0 ,-1}, {0 , 1}, {-1,  1} }, //J
	  { { 1, 0}, {0 ,-1}, { 1, -1} }  //O
   };
   
    /**
     * HighScoreCanvas and TextScreen clip painting to this width and SCREEN_HEIGHT, TextScreen
     * centers text at x 60 (half of 120), and HighScoreCanvas shortens a score until it fits in
     * this width.
     */
    public static final int SCREEN_WIDTH = 120;
    public static final int FULL_SCREEN_WIDTH = 160;
    public static final int SCREEN_HEIGHT = 145;
    /**
     * TextScreen clips to this 44 by 26 box at (38, 119) and shifts arrowImage left by
     * BUTTON_WIDTH per step, so scrollState 1, 2 and 3 put the image at x 38, -6 and -50 and show
     * its first, second or third 44-pixel frame.
     */
    public static final int BUTTON_WIDTH = 44;
    public static final int BUTTON_HEIGHT = 26;
    public static final int BUTTON_X = 38;
    public static final int BUTTON_Y = 119;
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_OVER = 3;
    public static final int STATE_MENU = 4;
    public static final int STATE_OPTIONS = 5;
    public static final int STATE_HELP = 6;
    public static final int STATE_ABOUT = 7;
    public static final int STATE_HIGH_SCORES = 8;
    public static final int STATE_LOADING = 9;
    public static final int STATE_SELECT = 10;//same value as STATE_CONTINUE
    public static final int STATE_CONTINUE = STATE_SELECT;
    
    public static final int ITEM_HEIGHT = 12;
    public static final int MENU_ITEM_COUNT = 4;
    public static final int OPTION_ITEM_COUNT = 4;
    public final static int PIXEL_SHIFT = 16;
    public static final int LINE_HEIGHT = 11;
    public static final int COLOR_NONE = 0x000000;
    public static final int COLOR_WHITE = 0xffffff;
    public static final int COLOR_TEXT = 0xffffff;
    public static final int COLOR_SHADOW = 0x000000;
    public static final int COLOR_RED = 0xFF0000;
    /**
     * Length of the highScore, scoreName and positionLabels arrays and the cap for launchCount; it
     * also sets how many long/UTF pairs the stored record holds, so changing it means changing
     * those array initializers and the stored layout together.
     */
    public static final int HIGH_SCORE_COUNT = 5;
    /**
     * Table row n is drawn at y = 40 + 14 * n, so the five rows sit at 40, 54, 68, 82 and 96.
     */
    public static final int ROW_SPACING = 14;
    public static final int ROW_START_Y = 40;
    public static final int SELECT_LEFT = 2;
    public static final int SELECT_RIGHT = 3;
    
    public static final int COMMAND_BACK = 11;
    public static final int COMMAND_OK = 12;
    public static final int COMMAND_NEW = 5;
    public static final int COMMAND_PAUSE = 8;
    /**
     * handleCommand shows the table with only the return command for this code and builds no
     * game-over form.
     */
    public static final int COMMAND_HIGH_SCORES = 4;
    /**
     * handleCommand tests bit 0x800. NEW_GAME and QUIT carry it, while RETURN (4100 = 0x1004) does
     * not.
     */
    public static final int COMMAND_RETURN = 4100;
    public static final int COMMAND_NEW_GAME = 2056;
    public static final int COMMAND_QUIT = 3072;
    /**
     * With this code handleCommand stores the current game score under the last player name and
     * saves, without changing the screen.
     */
    public static final int COMMAND_SAVE_SCORE = 4095;
    /**
     * With this code handleCommand reads the name typed into the game-over form.
     */
    public static final int COMMAND_ENTER_NAME = 0;
    public static final int FLAG_ALL = 15;
    public static final int FLAG_MASK = 7;
    public static final int FLAG_UP = 1;
    public static final int FLAG_DOWN = 2;
    public static final int COMMAND_MASK_SOFT = 24576;
    public static final int SHIFT_BITS = 8;
    
    /**
     * These equal the MIDP numeric key codes, which are the character codes of the digits, so '1'
     * is 49.
     */
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_3 = '3';
    public static final int KEY_4 = '4';
    public static final int KEY_6 = '6';
    public static final int KEY_8 = '8';
 
  
}
