import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the whole game on one thread: menus, fights against eight opponents
 * in turn, and the score store. State lives in screenState and subState. keyPressed and updateGame
 * read and write the same static fields.
 */
final class FighterGameCanvas extends FullCanvas implements Runnable {

    private String[] texts;
    private int[] imageOffsets; // start offsets of the images in the image data
    private byte[] imageData;
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    static Random random = new Random();
    private static Image[] sprites; // image array
    private int animFrame; // current frame of the animated sprite
    private long lastAnimTime; // time the animated sprite last changed frame
    private int[][] leftSpritePos = new int[2][12]; // coordinates of sprite graphics for the player on the left side of screen
    private int[][] rightSpritePos = new int[2][12]; // see above, for the CPU on the right side
    private String[] softKeyLabels;
    private boolean running;
    private int attackState; /* 0:no attack 
    1:player is attacking CPU, 
    2:CPU is attacking player */
    private int attackOffset; // horizontal shake offset of the character being hit
    private int effectTimer; // time left to show effect
    private static int playerMove; // key number of the player's last move (-1 for other keys)
    private static int playerAnim; // animation shown when the player makes a move
    private static int enemyMove; // key the player has to press to answer the CPU's move
    private static int enemyAnim; // animation shown when the CPU makes a move
    private boolean infiniteMode;
    private boolean showContinue= true;
    private static int comboNumber; //the combo count of the player
    static int highScore;
    static int savedBonus;
    private static final int[] cheatCode = {Canvas.KEY_POUND, Canvas.KEY_NUM7, Canvas.KEY_NUM2,
        Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM3};
    private int cheatIndex;
    private static int hitDamage; // damage dealt to the player by a CPU hit
    private static int playerHealth; // health of player (%)
    private static int opponentHealth; // health of CPU (%)
    private boolean hitBlocked; // if the defender blocked the last move: the player answered the CPU's attack or missed the CPU
    private static int readyTimer; // time the message after a lost match is shown
    private static int stage; // enemy stage
    private static int score; // player score
    static int subState;
    private static int screenState = 0; //state of screen
    static String displayText;
    private int lastKey;
    private static int inputCooldown; // how many frames player has to wait until they can make an input again
    private static int playerWins; // rounds won by the player in the current match
    private static int opponentWins; // rounds won by the opponent in the current match
    private static long lastFrameTime;
    private static int hitStreak; // combo streak
    private static int comboTextOffset; // offset from combo number to where it is shown
    private static int pauseTimer; // time to pause after a round has ended
    private static int screenCleared; // whether the screen has been cleared and drawn new background
    private static final String[] characterNames = {
        "Ken", "Sakura", "Charlie", "Dhalsim", "Chun Li", "Zangief", "Sagat", "Bison"
    };
    private int menuSelection;
    private String[] menuItems;
    private Image logoImage;
    private Main midlet;

    private boolean introShown; // whether the pause before the menu has been done
    private static int moveTimer; // timer counting down to zero, when it reaches zero the CPU will make an offensive move
    private static int enemyAttack; // type of the CPU's next move (0-2 attack the player, 3-5 open for a player attack)
    private static int introTimer; // time the round intro is shown at the start of every round
    private static int roundNumber; // the current round number of the match
    private static int roundEndFlag; // set once the bonus screen has handled the round result
    private static int roundResult; // result of the round: 1: player won, 2: CPU won
    private static int damage; // damage dealt to the CPU by a successful player hit
    private static int countdown; // frames the final screen is shown before returning to the menu
    private static int roundTimer; // time left in the round, in frames
    private static int messageTimer; // frame counter of the bonus screen


    public FighterGameCanvas(Main mid) {
        softKeyLabels = (new String[]{
            " ", " "});
        logoImage = null;
        introShown = false;
        menuSelection = 0;
        menuItems = null;
        running = true;
        lastKey = 0;
        infiniteMode = false;
        cheatIndex = 0;
        midlet = mid;
        Display.getDisplay(mid).setCurrent(this);
    }

    private void setSoftKey(int i, String s) {
        softKeyLabels[i] = s;
    }

    private void loadAssets() throws Exception {
        loadScores();
        menuItems = loadStrings();

        readImageData(imageOffsets = new int[90], 89);

        sprites = new Image[89]; // initialize array of images

        // Loads index 0 (first stage background), 8..13 (player poses) and 62..88 (effects, key
        // icons and interface). Backgrounds 1..7 and the opponent images 14..61 are loaded per
        // stage by loadCharacterSprites.
        for (int i = 0; i < 89; i++) {
            // load necessary sprite images
            if (i == 0 || (i >= 8 && i <= 13) || i >= 62) {
                // load first stage background, player sprites and effect/interface sprites
                sprites[i] = createSprite(i);

            }
        }
    }

    private Image createSprite(int i) {
        Image img = null;
        try {
            // imageData holds the file from position imageOffsets[0] on, so image i starts at
            // imageOffsets[i] - imageOffsets[0] in the buffer. Its length is the gap to the next
            // offset.
            img = Image.createImage(imageData, imageOffsets[i] - imageOffsets[0],
                    imageOffsets[i + 1] - imageOffsets[i]);
        } catch (Exception le) {
            img = null;
        } finally {
            // Collect after each decode so the next image has as much free memory as possible.
            System.gc();
        }
        return img;
    }

    private void readImageData(int[] imgArr, int nrImg) throws Exception {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream("img"));

            for (int i = 0; i < nrImg; i++) {
                imgArr[i] = dis.readInt();
            }

            // Entry 89 is an end offset, so image 88 can take its length from offsets[89] -
            // offsets[88] like every other image. The buffer below is sized from the same value.
            imgArr[89] = 145138; //to simplify creating image when reading the last image
            int bufSize = 145138 - imgArr[0];  // size of all image data
            imageData = new byte[bufSize];
            for (int i = 0; i < bufSize; i++) {
                imageData[i] = dis.readByte();
            }

        } catch (Exception e) {
        }
        try {
            dis.close();
        } catch (Exception e) {
        }
    }

    /* change the screen state and set the soft key labels and
     state variables for the new screen */
    final private void setScreen(int state, int substate) {
        screenState = state;
        subState = substate;
        switch (screenState) { // state
            // set labels for softkeys based on state

            case 1:

                this.setSoftKey(0, "");
                this.setSoftKey(1, this.texts[39]);
                break;
            case 2:

                this.setSoftKey(0, "");
                this.setSoftKey(1, "");
                break;
            case 3:

                this.setSoftKey(0, "");
                this.setSoftKey(1, this.texts[41]);
                break;
            case 4:

            // Case 4 falls through to case 5 and shares its soft keys.
            case 5:
                this.setSoftKey(0, "");
                if (subState == 0) {
                    setSoftKey(1, "");
                } else {
                    setSoftKey(1, this.texts[40]);
                }
                break;

            case 6: // set up variables at the start of a new game
                score = 0;
                readyTimer = 0;
                pauseTimer = 0;
                // Start values, until the stage table replaces them on the first CPU move: 10
                // damage per player hit and 35 per CPU hit. Three unblocked CPU hits empty the
                // player's health.
                damage = 10;
                hitDamage = 35;
                enemyMove = -1;
                enemyAttack = -1;
                opponentWins = 0;
                playerWins = 0;
                stage = 0;
                roundNumber = 1;
                playerAnim = 0;
                enemyAnim = 0;
                break;
            case 7:
                // set up variables at the start of every round
                if (subState == 0) {
                    // Only subState 0 starts a fresh round. Resuming from pause passes 1 and keeps
                    // all round values.
                    attackState = 0;
                    attackOffset = 0;
                    effectTimer = 0;
                    screenCleared = 0;
                    roundResult = 0;
                    playerHealth = 100;
                    opponentHealth = 100;
                    // 35 frames: the round sprite is shown while introTimer is 15 or more (21
                    // frames), then sprite 75 for the last 14.
                    introTimer = 35;
                    enemyMove = 0;
                    roundEndFlag = 0;
                    hitStreak = 1;
                    comboTextOffset = 0;
                    // 999 frames display as 99 (roundTimer / 10). At 83 ms per frame that is about
                    // 83 seconds.
                    roundTimer = 999;
                }
                this.setSoftKey(0, texts[42]);
                this.setSoftKey(1, " ");
                break;

            case 8: // pause screen
                // comboNumber 1 stops the combo text from drawing.
                comboNumber = 1;
                setSoftKey(0, this.texts[41]);
                setSoftKey(1, this.texts[40]);
                break;


            case 9: // pause for 20 frames after the round ends
                this.setSoftKey(0, "");
                this.setSoftKey(1, "");
                pauseTimer = 20;
                break;

            case 10: // show bonus board after winning a round
                if (subState == 0) {
                    // The bonus board always runs with subState at least 1. This value is passed
                    // on to the final screen.
                    subState = 1;
                }
                messageTimer = 65;
                this.setSoftKey(0, "");
                this.setSoftKey(1, "");
                break;

            case 11: // message after losing the match
                //set the timer
                readyTimer = 40;
                playerAnim = 0;
                setSoftKey(0, "");
                setSoftKey(1, "");
                break;

            case 12: // final screen after beating all opponents
                setSoftKey(0, "");
                setSoftKey(1, "");
                break;


            case 16: // continue screen after losing a match
                this.setSoftKey(0, this.texts[20]);
                this.setSoftKey(1, this.texts[19]);
                break;

        }

    }

    /**
     * Key handling depends on screenState. Screens without a case store the key in lastKey for
     * takeLastKey.
     */
    public final void keyPressed(int key) {
        /* treat the key presses for the cheat mode */
        if (screenState == 1) {
            // Keys are matched in order against cheatCode while the main menu shows. Any other key
            // restarts the match from the first entry, and that key itself is not rechecked as a
            // first entry.
            if (cheatCode[cheatIndex] == key) {
                cheatIndex++;
                if (cheatIndex == cheatCode.length) {
                    infiniteMode = !infiniteMode;
                    // Nothing in this class sets showContinue back to true, so once the code is
                    // entered the help screen always goes to text 12.
                    showContinue = false;
                    cheatIndex = 0;
                }
            } else {
                cheatIndex = 0;
            }
        }
        // Quitting from the menu is the only place scores are saved, so a high score set in play
        // is kept only if the game is left this way.
        if (key == -7 && (screenState == 1 || screenState == 0)) {
            // save score to RMS and quit on key press
            saveScores();
            running = false;
            midlet.destroy();
        }

        switch (screenState) {

            case 1:
                if ((key == -5 || key == Canvas.KEY_NUM5)) {
                    switch (subState) {
                        case 0:
                            this.setScreen(6, subState);
                            break;
                    }
                    return;
                }
                break;

            case 3:
                if (key == -1 || key == -2 || key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM8) {
                    subState++;
                    if (subState > 1) {
                        subState = 0;
                    }
                } else if (key == -7 || (key == -5 && subState == 1)) {
                    setScreen(1, 2);
                    return;
                } else if (key == -5 && subState == 0) {
                    if (showContinue) {
                        setScreen(4, 0);
                    }
                    else {setScreen(5, 1);}
                    return;
                }

                break;




            case 5:
                if (subState == 1) {
                    if (key == -5 || key == Canvas.KEY_NUM5 || key == -7) {
                        this.setScreen(1, 2);
                        return;
                    }
                }
                break;
            case 7: // move keys during the match

                if (key == -6) {
                    // left soft key pauses the game
                    this.setScreen(8, subState);
                    return;
                } else if (inputCooldown == 0 && playerHealth > 0 && opponentHealth > 0 && introTimer == 0) {
                    playerMove = 0;
                    playerAnim = 0;
                    // Blocks further moves for 5 frames. updateGame counts this down.
                    inputCooldown = 5;
                    // Each key also sets the CPU's reaction animation, which is drawn while the
                    // effect timer runs.
                    if (key == Canvas.KEY_NUM7) {
                        playerMove = 7;
                        enemyAnim = 3;

                    }
                    if (key == Canvas.KEY_NUM9) {
                        playerMove = 9;
                        enemyAnim = 0;

                    }
                    if (key == Canvas.KEY_NUM4) {
                        playerMove = 4;
                        enemyAnim = 2;

                    }
                    if (key == Canvas.KEY_NUM6) {
                        playerMove = 6;
                        enemyAnim = 0;

                    }
                    if (key == Canvas.KEY_NUM1) {
                        playerMove = 1;
                        enemyAnim = 1;

                    }
                    if (key == Canvas.KEY_NUM3) {
                        playerMove = 3;
                        enemyAnim = 0;

                    }
                    if (key == Canvas.KEY_NUM5) {
                        playerMove = 5;
                        enemyAnim = 1;

                    }
                    if (key == Canvas.KEY_NUM2) {
                        playerMove = 2;
                        enemyAnim = 1;

                    }
                    if (key == Canvas.KEY_NUM8) {
                        playerMove = 8;
                        enemyAnim = 1;

                    }
                    // Other keys count as a wrong move. Keys not listed here leave playerMove at
                    // 0, and updateGame ignores them.
                    if (key == Canvas.KEY_POUND || key == Canvas.KEY_STAR || key == Canvas.KEY_NUM0
                            || key == -1 || key == -2 || key == -3 || key == -4 || key == -5) {
                        // other keys count as a wrong move

                        playerMove = -1;
                        enemyAnim = 1;
                        return;
                    }

                }
                break;
            case 15:
                // move between items in menu

                if (key == Canvas.KEY_NUM2 || key == -1) {
                    // Wraps around the five menu items, 0..4.
                    menuSelection = (menuSelection == 0 ? 4 : menuSelection - 1);

                }
                if (key == Canvas.KEY_NUM8 || key == -2) {
                    menuSelection = (menuSelection == 4 ? 0 : menuSelection + 1);

                }
                if ((key == Canvas.KEY_NUM5) || key == -5) { // press fire
                    loadLanguageTexts(menuSelection);
                    setScreen(1, 0);
                    return;
                }
                break;



            case 8:
                if (key == -6) { // go back to gameplay pressing softkey left
                    setScreen(7, 1);
                    return;
                } else if (key == -7) { // exit to main menu
                    if (highScore < score) { // beat highscore, register it
                        highScore = score;
                    }
                    setScreen(1, 0);
                    return;
                }
                break;
            case 16:
                if (key == -6) { // go back to main menu pressing softkey left
                    setScreen(1, 0);
                    return;
                } else if (key == -7) { // play again from the current stage
                    // setScreen(6) resets every match value, stage included, so stage is saved
                    // first and restored before the round starts. Sprites already loaded for this
                    // stage are kept, because state 6 in updateGame is skipped.
                    int oldStage = stage;
                    score = 0;
                    setScreen(6, 0);
                    stage = oldStage;
                    setScreen(7, 0);
                    return;
                }
                break;
            default:
                lastKey = key;
                break;
        }
    }

    /**
     * Returns the stored key and clears it in the same call, so each press is consumed once.
     */
    private int takeLastKey() {
        try {
            return lastKey;
        } finally {
            lastKey = 0;
        }
    }

    public final void run() {
        try {
            this.logoImage = Image.createImage("/logo.png");
        } catch (Exception ex) {
        }


        try {
            this.logoImage = Image.createImage("/small_logo.png");
        } catch (Exception ex) {
        }

        setScreen(14, 0);
        this.repaint();

        try {
            loadAssets();
            setScreen(15, 0);
        } catch (Exception ex1) {
            System.out.println("run " + ex1);
            running = false;
            midlet.destroy();
        }

        lastFrameTime = System.currentTimeMillis();
        while (running) {
            long nextFrame;
            // The frame period is 83 ms. nextFrame is the elapsed time minus 83, so after a 30 ms
            // frame it is -53 and the thread sleeps 53 ms. A frame that ran longer than 83 ms gets
            // no sleep at all.
            if ((nextFrame =
                    System.currentTimeMillis() - lastFrameTime - 83L) < 0L) {
                try {
                    Thread.sleep(-nextFrame);
                } catch (Exception e) {
                }
            }
            lastFrameTime = System.currentTimeMillis();
            updateGame();
            repaint();
        }
        midlet.destroy();
    }

    /**
     * Advances one frame of the current screen. Called every 83 ms from run.
     */
    private void updateGame() {

        switch (screenState) {
            case 4:
                setScreen(5, 0);
                break;
            case 6:

                loadCharacterSprites(0);
                setScreen(7, 0);
                break;
            case 7:
                if (introTimer != 0) {
                    introTimer--;
                    if (introTimer == 0) {
                        screenCleared = 0;
                        // Setting -1 rather than 0 matters. The next frame decrements it to -2,
                        // which skips the unanswered-attack penalty (it fires only on exactly 0)
                        // and goes straight to generating the first CPU move of the round.
                        moveTimer = -1;
                    }
                    break;
                }

                roundTimer--;
                if (roundTimer < 0) {
                    roundTimer = 0;
                }

                if (inputCooldown != 0) {
                    inputCooldown--;
                }

                moveTimer--;
                if (moveTimer == 0) {
                    // the player did not answer the CPU's attack in time
                    if (enemyAttack == 0 || enemyAttack == 1 || enemyAttack == 2) {
                        if (!infiniteMode) {
                            // In infinite mode the player never loses health.
                            playerHealth -= hitDamage;
                        }
                        attackState = 2;
                        hitBlocked = false;
                        effectTimer = 7;
                        attackOffset = -1;
                        inputCooldown = 7;
                        // set CPU animation depending on which 
                        // of the offensive moves CPU is making
                        enemyAnim =
                                (enemyAttack == 0 ? 1 : (enemyAttack == 1 ? 2 : 3));

                    }
                }
                if (moveTimer <= 0) { // generate new move from CPU
                    // generate new attack command id

                    enemyAttack = random.nextInt() % 6;
                    enemyMove = random.nextInt() % 5;
                    if (enemyAttack < 0) { // ensure randomly generated number is not negative
                        enemyAttack = -enemyAttack;


                    }
                    enemyMove += 5; // expected keys run from 1..9



                    // change enemyMove for early stages to avoid the keys 2, 5 and 8

                    if (stage <= 2) {
                        if (enemyMove == 2) {
                            enemyMove = 1;
                        } else if (enemyMove == 8) {
                            enemyMove = 7;
                        } else if (enemyMove == 5) {
                            enemyMove = 3;
                        }
                    }
                    // Reaction window and damage by stage: 40 frames below 2; 25 frames and 8
                    // damage below 4; 20 and 6 below 6; 19 and 6 with 40 received (45 in round 2)
                    // at stage 6; 18 and 8 with 50 (55 in round 2) at stage 7.
                    if (stage < 2) {
                        moveTimer =
                                40;
                    } else if (stage < 4) {
                        moveTimer =
                                25;
                        damage = 8;
                    } else if (stage < 6) {
                        moveTimer =
                                20;
                        damage = 6;
                    } else if (stage < 7) {
                        // final 2 stages get harder
                        moveTimer =
                                19;
                        damage = 6;
                        hitDamage =
                                40;
                        if (roundNumber == 2) {
                            hitDamage += 5;
                        }
                    } else {
                        moveTimer =
                                18;
                        damage = 8;
                        hitDamage =
                                50;
                        if (roundNumber == 2) {
                            hitDamage += 5;
                        }
                    }
                }

                // treat the player keys
                if (playerMove != 0) {
                    if (enemyAttack == 0 || enemyAttack == 1 || enemyAttack == 2) {
                        attackState = 2; // CPU attacks player
                        if (enemyMove == playerMove) { // success
                            // moveTimer counts down, so the points depend on what is left of it.
                            // Answering with 30 frames left adds 70.
                            score += 100 - moveTimer; // more points for countering 
                            // a move quickly as opposed to taking longer to counter
                            hitStreak = 1; // reset streak
                            comboTextOffset = 0;

                            effectTimer = 7;
                            hitBlocked = true;

                            if (enemyAttack == 0) {
                                enemyAnim = 1;

                            } else if (enemyAttack == 1) {
                                enemyAnim = 2;

                            } else {
                                enemyAnim = 3;

                            }

                        } else { // failed counter
                            if (!infiniteMode) {
                                playerHealth -= hitDamage;
                            }

                            effectTimer = 7;
                            attackOffset = -1;
                            hitBlocked = false;
                            if (enemyAttack == 0) {
                                enemyAnim = 1;

                            } else if (enemyAttack == 1) {
                                enemyAnim = 2;

                            } else {
                                enemyAnim = 3;

                            }

                        }
                    } // player attacks CPU
                    else if (enemyAttack == 3 || enemyAttack == 4 || enemyAttack == 5) {
                        attackState = 1;
                        int anim = 0;
                        if (enemyMove == playerMove) {
                            // In infinite mode one landed hit empties the CPU's health.
                            opponentHealth = (infiniteMode ? 0 : opponentHealth - damage);
                            effectTimer = 7; // time the hit sprite is shown on the CPU
                            attackOffset = -1; // shake the CPU sprite while it is hit
                            hitBlocked = false;
                            score += 100 - moveTimer; // more points for hitting quickly
                            // Streak 3 adds 200 on top of the base points and shows combo 3. A
                            // miss or a block resets the streak to 1.
                            score += 100 * (hitStreak - 1); // add score for combo hit streak
                            comboNumber = hitStreak;
                            hitStreak++;
                            // The combo text starts this many pixels right of its final place.
                            // paint subtracts 5 per frame until it reaches 0.
                            comboTextOffset = font.stringWidth(
                                    texts[25] + " 10") + 5;

                            anim = (enemyAttack == 3 ? 1 : (enemyAttack == 4 ? 2 : 3));

                        } else { // failed to hit CPU
                            hitStreak = 1; // reset streak
                            comboTextOffset = 0;
                            effectTimer = 7;
                            hitBlocked = true;
                            anim = (enemyAttack == 3 ? 1 : (enemyAttack == 4 ? 2 : 3));

                        }

                        playerAnim = anim;
                    }
                    playerMove = 0;
                    // Zeroing moveTimer makes the next frame decrement it to -1. A new CPU move is
                    // then drawn without passing through the penalty branch, which only runs on
                    // exactly 0.
                    moveTimer = 0;

                }

                // death of player and / or CPU
                if (playerHealth < 0) {
                    playerHealth = 0;
                }
                if (opponentHealth < 0) {
                    opponentHealth = 0;
                }
                if (opponentHealth > 0) { // opponent not dead, check player state
                    if (playerHealth <= 0) { // opponent wins the round
                        roundResult = 2; // result of the current round (CPU wins)
                        setScreen(9, 0);
                        break;
                    } else if (roundTimer == 0) { // time ran out. The fighter with more health wins,
                        // the player wins on equal health
                        roundResult = (playerHealth >= opponentHealth ? 1 : 2);
                        setScreen(9, 0);
                        break;
                    }
                } else { // opponent dead
                    roundResult = 1;
                    setScreen(9, 0);
                    break;
                }



                // attackOffset starts at -1 and flips sign every frame, giving a 1 px shake for
                // about six frames. When the timer reaches 0 the shake and attackState are cleared
                // together.
                if (effectTimer != 0) { // animate the effect by flipping offset
                    effectTimer--;
                    if (effectTimer == 0) {
                        attackOffset = 0;
                        attackState = 0;
                    } else {
                        attackOffset = -attackOffset;
                    }
                }
                break;


            case 9: // round end screen

                if (pauseTimer == 0) {
                    // The round count advances whatever the result, so a 1-1 match plays round 3.
                    roundNumber++;

                    inputCooldown = 0;
                    roundEndFlag = 0;
                    if (roundResult == 1) { // player won round 
                        playerWins++;
                        // add bonus points for time left
                        score += roundTimer / 10 * 10;
                        // bonus points for health left
                        score += playerHealth * 10;
                        if (playerHealth == 100) { // health bonus
                            score += 1000;
                        }
                        setScreen(10, 0);
                        break; // ...to the bonus board screen
                    } else {
                        // CPU wins the round
                        opponentWins++;
                        // Two lost rounds end the match. After one loss a new round starts with
                        // health reset.
                        if (opponentWins >= 2) { // player lost the match
                            setScreen(11, 0);
                            break;
                        } else { // play a new round
                            setScreen(7, 0);
                            break; // ...to the next round
                        }
                    }
                } else { // continue counting down until pauseTimer is zero
                    pauseTimer--;
                }
                break;
            case 10:
                // on the first frame advance to the next opponent if the match is won
                if (roundEndFlag == 0) {
                    roundEndFlag = 1;
                    score += 1000; // bonus score is added
                    if (playerWins >= 2) { // player won match, go to the next enemy

                        stage++;
                        roundNumber = 1;
                        if (stage >= 8) { // all enemies defeated
                            // 45 frames of the final screen, about 3.7 seconds at 83 ms per frame.
                            countdown = 45; // frames the final screen is shown
                            score += 10000; // bonus points for beating the last enemy
                        }
                    }

                    break;
                }
                comboNumber = 1;
                if (messageTimer == 0) {

                    // go to the next round or next match
                    if (stage >= 8 && playerWins == 2) {
                        setScreen(12, subState);
                        break; // to the final screen
                    }
                    // roundNumber is 1 only after a match was won, so new opponent sprites load
                    // only between matches.
                    if (roundNumber == 1) {
                        loadCharacterSprites(stage);
                    }
                    if (playerWins >= 2) { // need to reset if the player won the match

                        playerWins = 0;
                        opponentWins = 0;

                    }

                    setScreen(7, 0);
                    break; // to the next round / match
                } else {
                    messageTimer--;
                }
                break;
            case 11:
                // message after losing the match
                if (readyTimer == 0) {
                    if (highScore < score) { // beat highscore, register it
                        highScore = score;
                    }
                    setScreen(16, 0);
                    break; // to the continue screen
                } else {
                    readyTimer--; // count down readyTimer
                }
                break;
            case 12:
                // count down to zero
                countdown--;

                if (countdown <= 0) { // final screen ended
                    if (highScore < score) { // beat highscore, register it
                        highScore = score;
                    }

                    setScreen(1, 0);
                    break; // to main menu
                }
                break;
        }

    }

    /* draw animated frame for a sprite, spriteIndex is the index of the first sprite frame in the set
     x is the x position for the animation, y is the y position for the animation
     repeat determines if the animation advances to the next frame*/
    private void drawAnimatedSprite(Graphics g, int spriteIndex, int x, int y,
            boolean repeat) {

        // An animation uses four consecutive sprites from spriteIndex and advances at most once
        // every 100 ms.
        g.drawImage(sprites[spriteIndex + animFrame], x, y, 0);
        if (repeat && System.currentTimeMillis() - lastAnimTime > 100L) {
            animFrame++;
            if (animFrame > 3) {
                animFrame = 0;
            }

            lastAnimTime = System.currentTimeMillis();
        }
    }

    /**
     * Chooses and draws the player pose: hit poses 4 and 5 while the CPU attacks, otherwise the
     * move pose for animation 1..3.
     */
    private void drawPlayer(Graphics g) {
        int i = 0;
        if (attackState == 2) { // CPU is attacking the player, draw player hit sprite if blocked or hit
            // hitBlocked true means the defender was not hurt: the player blocked (attackState 2)
            // or the player's move missed the CPU (attackState 1). That gives pose 4 and effect
            // sprite 63. A landed hit gives pose 5 and sprite 62.
            i = (hitBlocked ? 4 : 5);
        } else { // the player has made a move, animate it while the effect timer runs
            // Attack poses show while effectTimer is 3 to 7, the first five of its seven frames.
            // Afterwards pose 0 is drawn.
            if (effectTimer - 2 > 0) {
                switch (playerAnim) {
                    case 0:
                    default:
                        i = 0;
                        break;
                    case 1:
                        i = 1;
                        break;
                    case 2:
                        i = 2;
                        break;
                    case 3:
                        i = 3;
                        break;
                }

            }
        }

        int x = leftSpritePos[0][i];
        int y = leftSpritePos[1][i];
        if (attackState == 2) { // if CPU attacking player, animate it
            x += attackOffset;
        }
        // Player poses are sprites 8..13.
        g.drawImage(sprites[8 + i], x, y, 0);
    }

    private void drawOpponent(Graphics g) {
        // choose sprite to draw for the CPU
        int i = 0;
        if (attackState == 1) { // player is attacking CPU, draw CPU hit sprite if blocked or hit
            // Same rule as for the player: with attackState 1, hitBlocked true means the player
            // missed the CPU.
            i = (hitBlocked ? 4 : 5);
        } else { // CPU has made a move, animate it while the effect timer runs
            if (effectTimer - 2 > 0) {
                switch (enemyAnim) {
                    case 0:
                    default:
                        i = 0;
                        break;
                    case 1:
                        i = 1;
                        break;
                    case 2:
                        i = 2;
                        break;
                    case 3:
                        i = 3;
                        break;
                }
            }
        }

        int x = rightSpritePos[0][i];
        int y = rightSpritePos[1][i];
        // if the player is attacking the CPU, shake the CPU sprite
        if (attackState == 1) {
            x -= attackOffset;
        }
        // Each opponent owns six sprites from 14 + stage * 6. Stage 7 uses 56..61.
        g.drawImage(sprites[14 + stage * 6 + i], x, y, 0);
    }

    public final void paint(Graphics g) {
        int sizeStr = 0; // width of string
        int extraH = 0; // additional height for string display
        g.setFont(font); // set font
        switch (screenState) {
            case 1: // main menu screen
                sizeStr = 0;
                g.setColor(0, 3, 93); // background color
                g.fillRect(0, 0, 176, 190); // fill screen
                g.drawImage(sprites[88], 8, 8, 0); // game logo

                g.setColor(255, 255, 255); // white text for menu items, etc
                extraH = 93 + (font.getHeight() + 2);
                g.drawString(texts[17], (176 - font.stringWidth(texts[17])) / 2, extraH, Graphics.TOP | Graphics.LEFT);

                // write highscore

                displayText = String.valueOf(highScore);
                extraH += font.getHeight() + 4;
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);


                switch (subState) {
                    case 0:
                        displayText = texts[13];
                        break;


                }

                sizeStr = font.getHeight() + 4;
                extraH += font.getHeight();
                
                // hor. blue bar
                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3);

                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);
                g.setColor(0, 3, 152);
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);
                g.setColor(255, 255, 255);
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH + 2, Graphics.TOP | Graphics.LEFT);

                break;



            case 2: // loading screen
                g.setColor(0, 3, 93);

                g.fillRect(0, 0, 176, 190);
                sizeStr = 2 + (font.getHeight() + 2);
                extraH = 92 - font.getHeight();
                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3); //top bar

                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3); //bottom bar
                g.setColor(0, 3, 152);
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3); // middle bar
                g.setColor(255, 255, 255);
                // display opponent's name on loading screen
                g.drawString(characterNames[stage], (176 - font.stringWidth(characterNames[stage])) / 2, extraH + 2, Graphics.TOP | Graphics.LEFT);
                break;

            case 3: // help screen
                String[] helpLines = wrapText(texts[18], 166);
                g.setColor(0, 3, 93);
                g.fillRect(0, 0, 176, 190);

                g.setColor(255, 255, 255);
                sizeStr = 8; // y coordinate for the text
                for (int i = 0; i < helpLines.length; i++) {

                    g.drawString(helpLines[i], (176 - font.stringWidth(helpLines[i])) / 2, sizeStr += font.getHeight() + 2,
                            Graphics.TOP | Graphics.LEFT);
                }



                displayText = String.valueOf(highScore);
                g.setColor(0xFF, 0x9C, 0x01);
                extraH = sizeStr + font.getHeight() + 4;
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);
                
                extraH += font.getHeight() + 2 + (subState == 0 ? 0 : (font.getHeight() + 2));

                sizeStr = font.getHeight() + 4;
                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3);// top bar
                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);// bottom bar
                g.setColor(0, 3, 152);// middle bar
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);
                // Sprites 84..87 animate beside the selected option.
                drawAnimatedSprite(g, 84, 10, extraH + ((sizeStr - 9) / 2), true);

                // move the text up when the second option is selected
                if (subState == 1) {
                    // Moves both lines up by one line height, so the selected option sits in the
                    // bar.
                    extraH -= (font.getHeight() + 2);
                }
                g.setColor(255, 255, 255);

                g.drawString(texts[19], (176 - font.stringWidth(texts[19])) / 2, extraH, Graphics.TOP | Graphics.LEFT);

                g.drawString(texts[20], (176 - font.stringWidth(texts[20])) / 2, extraH += (font.getHeight() + 3), Graphics.TOP | Graphics.LEFT);
                break;

            case 4: // text screens
            case 5:
                // Text 10 or 11 is picked by subState. After the cheat code, text 12 is always
                // used.
                int idx = (showContinue ? (subState == 0 ? 10 : 11) : 12);
                String[] arrayText = wrapText(texts[idx], 166);
                g.setColor(0, 3, 93);
                g.fillRect(0, 0, 176, 190);
                sizeStr = 2 + (arrayText.length) * (font.getHeight() + 2);
                extraH = (190 - sizeStr) / 2;
                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3);// top bar 
                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);// bottom bar
                g.setColor(0, 3, 152);
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);// middle bar
                sizeStr = extraH + font.getHeight();
                g.setColor(255, 255, 255);

                for (int i = 0; i < arrayText.length; i++) {

                    g.drawString(arrayText[i], (176 - font.stringWidth(arrayText[i])) / 2, sizeStr + (font.getHeight() + 2) * i, Graphics.TOP
                            | Graphics.LEFT);
                }

                break;


            case 7: // actual match
            case 8: // pause screen
            case 9: // end of round
            case 11: // lost match
                // Cleared only once per round, when setScreen or the end of the intro resets
                // screenCleared. Later frames paint over the previous one.
                if (screenCleared == 0) { // clear screen once before drawing the background
                    g.setColor(0);

                    g.fillRect(0, 0, 176, 190);
                    screenCleared = 1;
                }

                // Stage backgrounds are sprites 0..7, indexed by stage.
                g.drawImage(sprites[stage], 0, 0, 0); // background

                // the character being hit by the CPU is drawn in front
                if (attackState == 2) {

                    // draw player, draw opponent
                    drawPlayer(g);
                    // Drawn after the player, so the CPU overlaps the player while it attacks.
                    // Otherwise the player is drawn last.
                    drawOpponent(g);
                } else {

                    drawOpponent(g);

                    drawPlayer(g);
                }



                if (effectTimer != 0) {
                    /* draw hit effects for the duration of effectTimer */

                    if (hitBlocked && effectTimer - 3 > 0) {

                        if (attackState == 2) {
                            // Effect slots are indexed by animation 1..3, so 9 + anim - 1 picks
                            // slot 9, 10 or 11. Animation 0 is not drawn here, because a move
                            // always sets 1..3.
                            g.drawImage(sprites[63], leftSpritePos[0][9 + enemyAnim - 1],
                                    leftSpritePos[1][9 + enemyAnim - 1], 0);
                        } else {

                            g.drawImage(sprites[63], rightSpritePos[0][9 + playerAnim - 1],
                                    rightSpritePos[1][9 + playerAnim - 1], 0);
                        }
                    }

                    if (hitBlocked == false && effectTimer - 2 > 0) {

                        if (attackState == 2) {
                            g.drawImage(sprites[62], leftSpritePos[0][6 + enemyAnim - 1],
                                    leftSpritePos[1][6 + enemyAnim - 1], 0);
                        } else {

                            g.drawImage(sprites[62], rightSpritePos[0][6 + playerAnim - 1],
                                    rightSpritePos[1][6 + playerAnim - 1], 0);
                        }
                    }
                }
                // draw the key symbol for the CPU's move so the player knows what to press
        
                if (playerMove == 0 && introTimer == 0 && enemyMove >= 1) {
                    // enemyMove is -1 at game start and 0 at round start, so no icon shows before
                    // the first CPU move of a round.
                    if (inputCooldown == 0 && effectTimer == 0) {
                        if (enemyAttack == 0) {
                            // Key icons are sprites 64..72 for keys 1..9. Attacks (0..2) put the
                            // icon at x = 2 at one of three heights, and openings (3..5) put it at
                            // x = 156.
                            g.drawImage(sprites[enemyMove + 64 - 1], 2, 61, 0);
                        }
                        else if (enemyAttack == 1) {
                            g.drawImage(sprites[enemyMove + 64 - 1], 2, 99, 0);
                        }
                        else if (enemyAttack == 2) {
                            g.drawImage(sprites[enemyMove + 64 - 1], 2, 136, 0);
                        }
                        else if (enemyAttack == 3) {
                            g.drawImage(sprites[enemyMove + 64 - 1], 156, 61, 0);
                        }
                        else if (enemyAttack == 4) {
                            g.drawImage(sprites[enemyMove + 64 - 1], 156, 99, 0);
                        }
                        else if (enemyAttack == 5) {
                            g.drawImage(sprites[enemyMove + 64 - 1], 156, 136, 0);
                        }
                    }
                }

                // draw health meter for opponent and player for the match

                extraH = font.getHeight() + 4;
                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(4, extraH, 62, 8); // outline (white)
                g.setColor(0, 0, 0);
                g.fillRect(5, extraH + 1, 60, 6); // inside (black)

                g.setColor(0xFF, 0xFF, 0xFF);
                g.fillRect(110, extraH, 61, 8); // outline (white)
                g.setColor(0, 0, 0);
                g.fillRect(111, extraH + 1, 59, 6); // inside (black)

                //player
                idx = playerHealth * 60 / 100;


                if (playerHealth <= 15) { // <=15% player health (red)
                    g.setColor(0xFF, 0x00, 0x00);
                } else { // yellow colour health bar
                    g.setColor(0xFF, 0xFF, 0x00);
                }
                // The player bar is anchored at its right end. 39 px start at x = 26 and end at
                // 65.
                g.fillRect(5 + 60 - idx, extraH + 1, idx, 6);

                //opponent

                idx = opponentHealth * 60 / 100;
                if (opponentHealth <= 15) { // <=15% opponent health (red)

                    g.setColor(0xFF, 0x00, 0x00);
                } else { // yellow colour health bar
                    g.setColor(0xFF, 0xFF, 0x00);
                }
                g.fillRect(111, extraH + 1, idx, 6);
                if (comboTextOffset > 0 && comboNumber != 1) { // draw combo text if at least 2 combo streak
                    // shift y coordinate of combo text below health bar
                    sizeStr = extraH + (8 + font.getHeight());

                    // Slides the combo text in from the right by 5 px per paint. It stops once the
                    // offset reaches 0.
                    comboTextOffset -= 5;
                    g.setColor(0xFF, 0xFF, 0xFF);
                    displayText = String.valueOf(comboNumber) + " " + texts[25];
                    g.drawString(displayText, 176 - font.stringWidth(displayText) + comboTextOffset, sizeStr, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xFF, 0, 0);
                    g.drawString(displayText, 176 - font.stringWidth(displayText) + comboTextOffset, sizeStr - 1, Graphics.TOP | Graphics.LEFT);
                }

                // Timer outline

                g.setColor(0xFF, 0xFF, 0xFF);
                displayText = texts[28] + ": ";
                //outline
                g.drawString(displayText, 3, 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 3, 3 - 2, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 3 - 1, 3 - 2, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 3 + 1, 3 - 1, Graphics.TOP | Graphics.LEFT);
                //inside
                g.setColor(0, 0xFF, 0);
                g.drawString(displayText, 3, 3 - 1, Graphics.TOP | Graphics.LEFT);


                extraH = 3 + font.stringWidth(displayText);
                // timer down
                displayText = String.valueOf(roundTimer / 10);
                //outline
                g.setColor(0xFF, 0xFF, 0xFF);
                g.drawString(displayText, extraH, 3, Graphics.TOP | Graphics.LEFT); // 3
                g.drawString(displayText, extraH, 3 - 2, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, extraH - 1, 3 - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, extraH + 1, 3 - 1, Graphics.TOP | Graphics.LEFT);
                //inside

                g.setColor(0, 0, 0xFF);
                g.drawString(displayText, extraH, 3 - 1, Graphics.TOP | Graphics.LEFT);
                //draw V
                extraH = 2 * font.getHeight() + 4;
                if (playerWins >= 1) {
                    g.setColor(0xFF, 0xFF, 0xFF);
                    displayText = "V";
                    //outline
                    g.drawString(displayText, 6, extraH - 6, Graphics.TOP | Graphics.LEFT);
                    //inside
                    g.setColor(0xFF, 0, 0);
                    g.drawString(displayText, 5, extraH - 6, Graphics.TOP | Graphics.LEFT);
                }
                if (opponentWins >= 1) {
                    g.setColor(0xFF, 0xFF, 0xFF);
                    displayText = "V";
                    //outline
                    g.drawString(displayText, 176 - 5 - font.stringWidth(displayText), extraH - 6, Graphics.TOP | Graphics.LEFT);
                    //inside
                    g.setColor(0xFF, 0, 0);
                    g.drawString(displayText, 176 - 6 - font.stringWidth(displayText), extraH - 6, Graphics.TOP | Graphics.LEFT);
                }

                extraH = 89; // y coordinate of images drawn in the middle of the screen

                if (introTimer != 0) { // show intro sprites at the start of every round
                    if (introTimer < 15) {

                        g.drawImage(sprites[75], 63, extraH, 0);
                        displayText = texts[24];
                    }

                    else { // round sprite and round number
                        g.drawImage(sprites[76], 57, extraH, 0);
                        // Round numbers 1, 2 and 3 use sprites 77, 78 and 79.
                        g.drawImage(sprites[77 + roundNumber - 1], 108, extraH, 0);
                    }
                }

                // readyTimer starts at 40, so the message shows for its last 29 frames.
                if (readyTimer != 0 && readyTimer < 30) { // message after losing the match
                    sizeStr = 190 - font.getHeight();
                    sizeStr = sizeStr / 2;

                    g.setColor(0xFF, 0xFF, 0xFF);
                    displayText = texts[23];
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr + 1, Graphics.TOP
                            | Graphics.LEFT);
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr - 1, Graphics.TOP
                            | Graphics.LEFT);
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2 - 1, sizeStr, Graphics.TOP
                            | Graphics.LEFT);
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2 + 1, sizeStr, Graphics.TOP
                            | Graphics.LEFT);
                    g.setColor(0xFF, 0x00, 0x00);

                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr, Graphics.TOP
                            | Graphics.LEFT);
                }

                if (pauseTimer != 0) {
                    if (roundResult != 2) { // decide which sprite to draw based on round result
                        g.drawImage(sprites[73], 59, extraH, 0);
                    } else {
                        g.drawImage(sprites[74], 55, extraH, 0);
                    }
                }

                /* draw score for player */
                if (score >= 9999999) {
                    // maximum number of digits for score (7 digits)
                    score = 9999999;
                }
                displayText = String.valueOf(score);
                g.setColor(0, 0, 0);
                g.drawString(displayText, 176 - 5 - font.stringWidth(displayText), 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 176 - 5 - font.stringWidth(displayText), 3 - 2, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 176 - 6 - font.stringWidth(displayText), 3 - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(displayText, 176 - 4 - font.stringWidth(displayText), 3 - 1, Graphics.TOP | Graphics.LEFT);

                g.setColor(0xFF, 0xFF, 0xFF);
                // The score is red whenever it equals the high score too, including 0 against 0 at
                // the start.
                if (highScore <= score) { // red if we break a new highscore
                    g.setColor(0xFF, 0, 0);
                }
                g.drawString(displayText, 176 - 5 - font.stringWidth(displayText), 3 - 1, Graphics.TOP | Graphics.LEFT);


                if (screenState == 8) { // pause overlay

                    g.setColor(0, 0, 0);
                    g.fillRect(0, (190 - font.getHeight()) / 2, 176, 12);
                    g.setColor(0xFF, 0, 0);

                    displayText = texts[27];
                    g.drawString(texts[27], (176 - font.stringWidth(texts[27])) / 2 + 1, (190 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                    g.setColor(0xFF, 0xFF, 0xFF);
                    g.drawString(texts[27], (176 - font.stringWidth(texts[27])) / 2, (190 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                }

                break;

            case 10: // bonus board

                sizeStr = 0;
                // The board is built up only on the paints where messageTimer is exactly 60, 55
                // and 50. Other frames leave the screen as it is.
                if (messageTimer == 60) {

                    g.setColor(0, 3, 93);
                    g.fillRect(0, 0, 176, 190);
                    sizeStr = 2 + font.getHeight();

                    extraH = font.getHeight();
                   
                    g.setColor(0, 3, 119);
                    g.fillRect(0, extraH, 176, sizeStr / 3);// top bar 
                    g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);// bottom bar
                    g.setColor(0, 3, 152);
                    g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);// middle bar
                    if (playerWins<2)
                    {g.setColor(0xFF, 0x00, 0x00);
                     displayText = texts[21];
                    }
                    else
                    {g.setColor(0xFF, 0xFF, 0x00);
                     displayText = texts[22];
                    }
                    
                    

                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xFF, 0xFF, 0xFF);
                    extraH += (font.getHeight() + 2);

                    displayText = texts[31];
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);
                }


                sizeStr = 190 - (font.getHeight() + 2);

                sizeStr = sizeStr / 2;

                if (messageTimer == 55) {
                    g.setColor(0xFF, 0, 0);
                    displayText = (playerHealth == 100 ? texts[35] : texts[36]);

                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr, Graphics.TOP | Graphics.LEFT);

                    g.setColor(0xFF, 0xFF, 0xFF);

                    // At full health updateGame added 100 * 10 + 1000 = 2000, the number shown
                    // here. Otherwise it shows 10 per health point.
                    displayText = String.valueOf((playerHealth == 100 ? 2000 : 10 * playerHealth));
                    sizeStr += (font.getHeight() + 2);
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr, Graphics.TOP | Graphics.LEFT);
                }


                sizeStr = 190 - 3 * font.getHeight();

                if (messageTimer == 50) {
                    g.setColor(0xFF, 0, 0);
                    displayText = texts[37];
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, sizeStr, Graphics.TOP | Graphics.LEFT);


                    g.setColor(0xFF, 0xFF, 0xFF);

                    displayText = String.valueOf(10 * (roundTimer / 10));
                    sizeStr += (font.getHeight() + 2);
                    g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2 + 1, sizeStr, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 12: // final screen
                // write running score as well
                sizeStr = 0;

                g.setColor(0, 3, 93);
                g.fillRect(0, 0, 176, 190);
                sizeStr = 2 + font.getHeight();

                extraH = 0 + 2;

                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3);// top bar 
                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);// bottom bar
                g.setColor(0, 3, 152);
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);// middle bar

                g.setColor(0xFF, 0xFF, 0xFF);

                displayText = texts[33];
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);
                displayText = texts[32];
                extraH += 2 * font.getHeight();
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);
                displayText = texts[34];
                extraH += 2 * font.getHeight() + 10;
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH, Graphics.TOP | Graphics.LEFT);





                displayText = String.valueOf(score);
                g.drawString(displayText, (176 - font.stringWidth(displayText)) / 2, extraH + (font.getHeight()) + 2, Graphics.TOP | Graphics.LEFT);
                break;



            case 14: // splash screen
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 208); // cover the whole screen
                g.drawImage(logoImage, (176 - logoImage.getWidth()) / 2, (208 - logoImage.getHeight()) / 2, 0);
                break;


            case 15: // selection menu
                logoImage = null;

                if (!introShown) // pause once after the splash screen
                {
                    try {
                        // Blocks this paint for one second, once, right after the splash screen.
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                    introShown = true;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 208); // cover the whole screen

                /* write menu choices */
                for (int i = 0; i < 5; ++i) {

                    g.setColor(0xFF, 0xFF, 0xFF);
                    if (menuSelection == i) { // selected menu item
                        g.setColor(0xFF, 0xFF, 0x00);
                    }

                    // The five items sit at y = 15, 53, 91, 129 and 167.
                    g.drawString(menuItems[i], (176 - font.stringWidth(menuItems[i])) / 2, 15 + 38 * i, Graphics.TOP | Graphics.LEFT);
                }

                break;

            case 16: // continue screen
                g.setColor(0, 3, 93);
                g.fillRect(0, 0, 176, 190);
                sizeStr = 2 + (font.getHeight() + 2);

                extraH = 92 - font.getHeight();
                g.setColor(0, 3, 119);
                g.fillRect(0, extraH, 176, sizeStr / 3);// top bar 
                g.fillRect(0, extraH + (2 * sizeStr / 3), 176, sizeStr / 3);// bottom bar
                g.setColor(0, 3, 152);
                g.fillRect(0, extraH + (sizeStr / 3), 176, sizeStr / 3);// middle bar

                g.setColor(0xFF, 0xFF, 0xFF);
                g.drawString(texts[38], (176 - font.stringWidth(texts[38])) / 2, extraH + 4, Graphics.TOP | Graphics.LEFT);
                break;

        }
        if (screenState != 14 && screenState != 15) {

            /* write softkey labels at the bottom of the screen */
            g.setColor(0xFF, 0xFF, 0xFF);
            // The game area is 176x190. The bottom 18 px strip up to y = 208 holds the soft-key
            // labels.
            g.fillRect(0, 190, 176, 18);
            g.setColor(0, 0, 0);
            g.drawString(softKeyLabels[0], 0, 208, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(softKeyLabels[1], 176, 208, Graphics.RIGHT | Graphics.BOTTOM);
        }

    }

    /**
     * Splits msg into lines narrower than w pixels at spaces and newlines.
     */
    private static String[] wrapText(String msg, int w) {
        int s = 0, p = 0, lines = 0;
        // Holds at most 10 lines.
        String[] ret = new String[10];
        /* look for white space characters */
        for (int i = 0; i < msg.length(); i++) {
            // s is the last break character seen. When the text up to the current one reaches w,
            // the line ends at s and the next starts after it. A newline always ends a line.
            if (msg.charAt(i) == ' ' || msg.charAt(i) == '\n') {
                /* check if string up to i is wider than w */
                if (font.stringWidth(msg.substring(p, i)) >= w) {
                    ret[lines++] = msg.substring(p, s);
                    p = s + 1;
                } else if (msg.charAt(i) == '\n') {
                    ret[lines++] = msg.substring(p, i);
                    p = i + 1;
                }
                s = i;
            }
        }
        /* check if the rest is wider than w */
        if (font.stringWidth(msg.substring(p, msg.length() - 1)) >= w) {
            ret[lines++] = msg.substring(p, s);
            p = s;
        }
        ret[lines++] = msg.substring(p);
        /* resize */
        String retr[] = new String[lines];
        System.arraycopy(ret, 0, retr, 0, retr.length);
        return retr;
    }

    private final String[] loadStrings() {
        int i;
        texts = new String[5];

        DataInputStream is = null;

        try {
            is = new DataInputStream(getClass().getResourceAsStream("all.txt"));

            // Only the five menu strings are read here. Their array also stays in texts until
            // loadLanguageTexts replaces it.
            for (i = 0; i < 5; ++i) {
                texts[i] = is.readUTF();
            }

        } catch (Throwable le) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return texts;
    }

    private final void loadLanguageTexts(int language) {

        texts = new String[43];

        DataInputStream is = null;
        String line = null;
        int i = 0;
        // The first five strings are the menu items. Each menu choice then selects its own block
        // of 43 strings.
        int firstOfLanguage = 5 + language * 43;
        try {
            is = new DataInputStream(getClass().getResourceAsStream("all.txt"));

            for (int j = 0; j < firstOfLanguage; ++j) {
                is.readUTF();
            }


            // readUTF never returns null. The loop ends on the exception thrown at the end of the
            // data or once 43 strings are stored, and that exception is swallowed below.
            for (line = is.readUTF(); line != null; line = is.readUTF()) {
                texts[i] = line;
                ++i;
            }

        } catch (Throwable le) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads the high score and savedBonus. Any failure sets both to 0.
     */
    private static void loadScores() {
        RecordStore rs = null;
        try {
            try {
                //Open the record store, create it if it does not exist
                rs = RecordStore.openRecordStore("RB", true);
                if (rs.getNumRecords() == 0) {
                    //no score recorded yet
                    highScore = 0;
                    savedBonus = 0;
                } else {
                    //the first int of the first record is the high score
                    byte[] frs = rs.getRecord(1);
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(frs,
                            0, 4));
                    highScore = dis.readInt();
                    //the second int of the record
                    dis = new DataInputStream(new ByteArrayInputStream(frs, 4, 4));
                    savedBonus = dis.readInt();
                    dis.close();
                }
            } finally {
                //Close the record store
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
        } catch (Exception e) {
            /* If exception is thrown, initialize global variables to
             * default value
             * */
            System.out.println(e);
            highScore = 0;
            savedBonus = 0;
        }
    }

    private static void saveScores() {
        RecordStore rs = null;
        try {
            try {
                //delete the old record store
                RecordStore.deleteRecordStore("RB");
                //Create a new record store
                rs = RecordStore.openRecordStore("RB", true);
                //write the current high score first
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeInt(highScore);
                //then the second value
                dos.writeInt(savedBonus);
                byte[] data = bos.toByteArray();
                rs.addRecord(data, 0, data.length);
            } finally {
                //close the record store
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the opponent and background of spriteSet, frees the others, and recomputes all sprite
     * and effect positions. It then waits on the loading screen for a key or the timeout.
     */
    private void loadCharacterSprites(int spriteSet  //the index of character to use
            ) {
        // Saved because setScreen(2) and the progress steps overwrite both values.
        int oldState = screenState;
        int oldSubState = subState;
        int img;
        long timeMs = System.currentTimeMillis();
        int timeout = 5000; // how long to wait for the user to press a key before continuing

        // The loading screen is shown while the old sprites are freed and the new ones are
        // decoded. The caller's state is restored at the end.
        this.setScreen(2, 0);
        // remove indices 14-61 except 14+spriteSet*6..14+spriteSet*6+5

        for (img = 14; img <= 61; img++) {
            // Only the six images of the chosen character, 14 + spriteSet*6 to 14 + spriteSet*6 +
            // 5, survive. The rest of 14..61 is released before decoding so that both sets never
            // occupy memory together.
            if (sprites[img] != null && (img < 14 + spriteSet * 6 || img > 14 + spriteSet * 6 + 5)) {
                sprites[img] = null;
            }
        }
        // remove the stage backgrounds 0..7 except the current one
        for (img = 0; img <= 7; img++) {
            // Only the background of the chosen stage is kept.
            if (sprites[img] != null && img != 0 + spriteSet) {
                sprites[img] = null;
            }
        }
        // Collect the freed images before decoding the new ones, to lower peak memory.
        System.gc();
        try {
            img = 14 + 6 * spriteSet;
            for (int i = 0; i < 6; i++) {
                if (sprites[img] == null)
                {
                    sprites[img] = createSprite(img);
                }
                img++;
                // Each step advances the loading progress. 6 opponent images, 1 background and the
                // position table make 8 steps.
                subState++;
                repaint();
            }
            img = 0 + spriteSet;
            if (sprites[img] == null)
            {
                sprites[img] = createSprite(img);
            }
            subState++;
            repaint();

        } catch (Exception e) {
        }
        for (int i = 0; i < 6; i++) {
            leftSpritePos[0][i] = 19;
            // Body poses are bottom-aligned at y = 145, whatever their height.
            leftSpritePos[1][i] = 145 - sprites[8 + i].getHeight();
            // Right poses are right-aligned with a 15 px margin plus 8 px (poses 0..3), 6 px (pose
            // 4) or 4 px (pose 5). A 50 px wide pose 0 gives x = 176 - 50 - 15 - 8 = 103.
            rightSpritePos[0][i] = 176 - sprites[spriteSet * 6 + 14 + i].getWidth() - 15 - (i < 4 ? 8 : (i == 4 ? 6 : 4));
            rightSpritePos[1][i] = 145 - sprites[spriteSet * 6 + 14 + i].getHeight();
        }
        for (int i = 0; i < 3; i++) {
            leftSpritePos[0][6 + i] = 31;
            // Slots 6..8 hold the landed-hit effect positions for animations 1..3, and slots 9..11
            // the block effect positions. On the left, y is 56, 92, 128 here and 62, 98, 134
            // below. The right side scales by the opponent sprite height instead of 72.
            leftSpritePos[1][6 + i] = 128 - (72 * (2 - i) / 2);
            rightSpritePos[0][6 + i] = 176 - 15 - sprites[19 + 6 * spriteSet].getWidth() / 2 - 17;
            rightSpritePos[1][6 + i] = 128 - (sprites[19 + 6 * spriteSet].getHeight() * (2 - i) / 2);
            leftSpritePos[0][9 + i] = 27;
            leftSpritePos[1][9 + i] = 134 - (72 * (2 - i) / 2);
            rightSpritePos[0][9 + i] = 176 - 15 - sprites[18 + 6 * spriteSet].getWidth() / 2 - 15;
            rightSpritePos[1][9 + i] = 134 - (sprites[18 + 6 * spriteSet].getHeight() * (2 - i) / 2);
        }
        subState++;
        repaint();
        // Screen 2 has no case in keyPressed, so any key lands in lastKey through the default
        // branch and ends this wait early. Otherwise the wait ends after timeout ms. The game loop
        // is blocked the whole time.
        while (System.currentTimeMillis() - timeMs < timeout && takeLastKey() == 0) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
        // Returns to the caller's state and subState. The loading steps above changed subState.
        this.setScreen(oldState, oldSubState);

    }
}
