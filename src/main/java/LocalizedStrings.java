/**
 * Text and image paths for each language, kept as arrays indexed by the LANG_* ids; callers pick
 * an entry with MainMidlet.localeIndex. Most arrays hold three entries in the order English,
 * French, Chinese. The image arrays name resources at the root of the application, and several
 * languages share one file. HighScoreCanvas joins the score strings into its game-over message,
 * and TextScreen wraps the longer help texts at their embedded newlines.
 */
interface LocalizedStrings {
   //supported languages
   public static final int LANG_ENGLISH = 0;
   /**
    * These ids are the indexes into every array below.
    */
   public static final int LANG_FRENCH  = 1;
   public static final int LANG_CHINESE = 2;

   //Strings that are presented as images in the game
   public static final String[]  loc_game_over_im = {"/game_over.png","/game_over.png","/game_over_ch.png"};
   /**
    * Resource paths starting at the application root; a language without its own picture reuses
    * another language's file.
    */
   public static final String[]  loc_loading_im ={"/loading.png","/loading_fr.png","/loading.png" };
   public static final String[]  loc_high = { "/high.png","/high_fr.png","/high_ch.png"};
   public static final String[]  loc_game_screen = {"/game_screen.png","/game_screen_fr.png","/game_screen_ch.png"};
   //Localized strings
   public static final String[] loc_game_over = new String[] {"GAME OVER", "PARTIE TERMINEE", "游戏结束"};
   /**
    * HighScoreCanvas appends the number straight after this text, which is why the first two
    * entries end with a space.
    */
   public static final String[] str_Score = new String[] {"Score: ", "Score: ", "得分"};
   /**
    * HighScoreCanvas builds "Score: " plus the score plus this plus a position label plus
    * loc_Enter, giving for example "Score: 600\nThis is the #3 score!\nEnter your name:".
    */
   public static final String[] loc_This_is_the = new String[]{"\nThis is the ","\nCeci est le ","\n这是 "};
   public static final String[] loc_Enter = new String[]{" score!\nEnter your name:"," score num\u00e9ro !!\nSaisissez votre nom"," \u5206!\n\u8bf7\u8f93\u5165\u59d3\u540d \u73a9\u5bb6\u540d"};
   /**
    * Used as the label of the first table position in place of "#1".
    */
   public static final String[] loc_HIGHEST = new String[]{"HIGHEST","MEILLEUR","\u6700\u9ad8"};
   /**
    * The default name that fills the name field before a player has typed one.
    */
   public static final String[] loc_Player = new String[]{"Player","Joueur","\u73a9\u5bb6\u540d"};
   /**
    * Appended after the score when it earns no place in the table.
    */
   public static final String[] loc_Try_again = new String[]{"\nTry again!","\nEssayez encore !!","\n再来一次!"};
   public static final String[] loading = new String[]{"Loading...","Chargement...","载入中..."};
   public static final String[] str_EXIT = new String[]{"EXIT","QUITTER","退出"};
   public static final String[] str_BACK = new String[]{"BACK","PRECED.","后退"};
   public static final String[] str_HELP = new String[]{"HELP","AIDE","帮助"};
   public static final String[] str_CANCEL = new String[]{"CANCEL","ANNUL.","取消"};
   /**
    * Each row starts with the heading, followed by the menu item labels in order.
    */
   public static final String[][] mainStr = new String[][] {
   {"MENU", "Continue", "New Game", "High Scores", "Options", "Exit"},
   {"MENU", "Continuer", "Nouvelle partie", "Meilleurs scores", "Options", "Quitter"},
   {"菜单", "继续", "新游戏", "最高分", "选项", "退出"}
   };
     /**
      * Each row starts with the heading, followed by the option labels.
      */
     public static final String[][] optionsStr = new String[] [] {
 {"OPTIONS", "Level", "Credits", "About"},
 {"OPTIONS", "Niveau", "Cr\u00e9dits", "A propos de"},
 {"选项", "级别", "制作小组", "关于"}

   };
     /**
      * The \n breaks become forced line breaks in TextScreen.wrapText, and longer lines are
      * wrapped there to the screen width.
      */
     public static final String[] tips= new String[] {
       "Use <Left/Right> or <4>, <6> to move a block left/right.\nUse <Up> or <3> to rotate a block clockwise.\nUse <1> to rotate a block counterclockwise.\nUse <Down> or <8> to soft drop a block down.\nUse <2> to hard drop a block down.",
       "Appuyer sur <Gauche>, <Droite> ou <4>, <6> pour d\u00e9placer les blocs de gauche \u00e0 droite\nAppuyer sur <Haut> ou <3> pour tourner les blocs dans le sens des aiguilles d'une montre.\nAppuyer sur <1> pour tourner les blocs dans le sens inverse des aiguilles d'une montre.\nAppuyer sur <Bas> ou <8> pour acc\u00e9l\u00e9rer la descente du bloc\nAppuyer sur  <2> pour faire tomber le bloc"
   };
     /**
      * Long enough that TextScreen turns on scrolling once it is wrapped.
      */
     public static final String[] rules_controls = new String[] {
       "Use <Left/Right> or <4>, <6> to move a block left/right.\nUse <Up> or <3> to rotate a block clockwise.\nUse <1> to rotate a block counterclockwise.\nUse <Down> or <8> to soft drop a block down.\nUse <2> to hard drop a block down.\nTo pause a game press PAUSE.\nThe object of Tetris is to stay alive as long as possible and try to beat the high score. Try to arrange the different shaped blocks falling from the top to the bottom to fill complete lines. If you succeed, they will be wiped out. The next figure that must appear is shown at the top right. You score points for each removed line. When you complete ten lines, you move on to the next level. The higher the level, the faster the blocks fall. The more lines you remove at once the more your gain. The game ends when the blocks stack up to the top of the playfield.",
       "Appuyer sur <Gauche>, <Droite> ou <4>, <6> pour d\u00e9placer les blocs de gauche \u00e0 droite\nAppuyer sur <Haut> ou <3> pour tourner les blocs dans le sens des aiguilles d'une montre.\nAppuyer sur <1> pour faire pivoter le bloc\nAppuyer sur <Bas> ou <8> pour acc\u00e9l\u00e9rer la descente du bloc\nAppuyer  <2> pour faire tomber le bloc\nPour interrompre une partie, appuyer sur PAUSE\nL'objectif de T\u00e9tris est de rester en vie le plus longtemps possible et de battre son record. Arrangez vous pour que les diff\u00e9rentes formes qui tombent forment des lignes compl\u00e8tes. Si vous y arrivez, elles dispara\u00eetront. Le bloc suivant est indiqu\u00e9 en haut a droite de votre \u00e9cran. Vous marquez des points pour chaque ligne qui dispara\u00eet. Lorsque vous avez compl\u00e9t\u00e9 10 lignes, vous acc\u00e9dez au niveau suivant et la vitesse de jeu augmente ! Plus vous faites dispara\u00eetre de lignes en une fois, plus vous marquerez de points ! Lorsque la pile de blocs atteint le haut de votre ecran, vous avez perdu..."
   };
     public static final String[] ABOUT = new String[]{"ABOUT", "A PROPOS DE", "关于"};
     public static final String[] STR_APP_NAME = new String[]{"TETRIS\u00ae", "TETRIS\u00ae", "俄罗斯方块\u00ae"};
     public static final String[] str_SELECT = new String[]{"SELECT", "SELECT", "选择"};
     public static final String[] str_OK = new String[]{"OK", "OK", "完成"};
     public static final String[] str_NEW = new String[]{"NEW", "Nouvelle", "新"};
     public static final String[] str_PAUSE = new String[]{"PAUSE", "PAUSE", "暂停"};

 }
