import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the game in MicroEmulator's headless phone and plays it through keyPressed while the
 * game's own run loop advances. Each test class runs in a JVM of its own (see the pom).
 */
abstract class GameTest {

    static final int LEFT_SOFT_KEY = -6;
    static final int RIGHT_SOFT_KEY = -7;
    static final int[] CHEAT_CODE = {Canvas.KEY_POUND, Canvas.KEY_NUM7, Canvas.KEY_NUM2,
        Canvas.KEY_NUM7, Canvas.KEY_NUM4, Canvas.KEY_NUM3};

    static FighterGameCanvas game;
    static Thread phone; // the thread that runs startApp, and so the game loop

    /**
     * Does what Headless.main does with "--rms memory --appclassloader system Main", with the
     * record store "RB" holding storedHighScore before the MIDlet starts (none if 0), and waits
     * for the language menu.
     */
    static void start(int storedHighScore) throws Exception {
        Headless headless = new Headless();
        Field emulatorField = Headless.class.getDeclaredField("emulator");
        emulatorField.setAccessible(true);
        final Common emulator = (Common) emulatorField.get(headless);
        emulator.initParams(new ArrayList<Object>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "Main")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        if (storedHighScore > 0) {
            RecordStore rs = RecordStore.openRecordStore("RB", true);
            byte[] data = record(storedHighScore);
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        }
        phone = new Thread(() -> emulator.initMIDlet(true));
        phone.start();
        waitFor("the language menu", () -> screen() == 15);
        game = (FighterGameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** The record the game keeps in "RB": the high score, then the saved bonus (0). */
    static byte[] record(int highScore) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(highScore);
        dos.writeInt(0);
        return bos.toByteArray();
    }

    static Object field(String name) {
        try {
            Field f = FighterGameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int get(String name) {
        return (Integer) field(name);
    }

    static int screen() {
        return get("screenState");
    }

    static void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (screen " + screen() + ")");
            }
            Thread.sleep(5);
        }
    }

    /**
     * From the language menu (English) or the main menu: enters the cheat code if asked, starts a
     * game, skips the loading wait with a key and waits for the end of the round intro.
     */
    static void newGame(boolean cheatCode) throws InterruptedException {
        if (screen() == 15) {
            press(Canvas.KEY_NUM5);
        }
        if (cheatCode) {
            press(CHEAT_CODE);
        }
        press(Canvas.KEY_NUM5);
        waitFor("the loading screen", () -> screen() == 2);
        press(Canvas.KEY_NUM0);
        waitForRound();
    }

    static void waitForRound() throws InterruptedException {
        waitFor("a round", () -> screen() == 7 && get("introTimer") == 0);
    }

    /**
     * Waits until the key icon of a CPU move shows and the game takes keys. Returns the move's
     * type (0-2 attack, 3-5 opening), or -1 when the round has ended.
     */
    static int nextMove() throws InterruptedException {
        waitFor("a CPU move", () -> screen() != 7 || (get("enemyMove") >= 1 && get("playerMove") == 0
                && get("inputCooldown") == 0 && get("effectTimer") == 0 && get("moveTimer") > 2));
        if (screen() != 7) {
            return -1;
        }
        assertTrue("the first three opponents ask no 2, 5 or 8", get("stage") > 2 || get("enemyMove") % 3 != 2);
        return get("enemyAttack");
    }

    /** Answers the shown move with its key, or with another one, and waits until the game took it. */
    static void answer(boolean right) throws InterruptedException {
        int move = get("enemyMove");
        press(Canvas.KEY_NUM0 + (right ? move : move % 9 + 1));
        waitFor("the answer to be taken", () -> get("playerMove") == 0);
    }

    /** Answers every move of the round with its key until the round ends. */
    static void winRound() throws InterruptedException {
        while (nextMove() >= 0) {
            answer(true);
        }
        assertTrue("round won", get("roundResult") == 1);
    }

    /** Waits for the end of a won round and returns what the round end and bonus board add. */
    static int roundBonus() throws InterruptedException {
        waitFor("the round end", () -> screen() == 9);
        int before = get("score");
        waitFor("the bonus board", () -> screen() == 10 && get("messageTimer") < 65);
        return get("score") - before;
    }
}
