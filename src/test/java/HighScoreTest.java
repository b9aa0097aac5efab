/*
 * Starts with 4321 stored in "RB" and checks that the main menu shows it as the high score. It
 * then overwrites the record with 0 and quits with the right soft key. The run loop thread must
 * end, the MIDlet must be gone, and the record's first int must be 4321 again.
 */
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HighScoreTest extends GameTest {

    @Test
    public void storedScoreIsShownAndSavedBackOnQuit() throws Exception {
        start(4321);
        press(Canvas.KEY_NUM5);
        assertEquals(1, screen());
        assertEquals(4321, get("highScore"));

        // Only the game's own save can put the score back into the store.
        RecordStore rs = RecordStore.openRecordStore("RB", false);
        rs.setRecord(1, record(0), 0, 8);
        rs.closeRecordStore();

        press(RIGHT_SOFT_KEY);
        // Waits at most five seconds for the startApp thread to return.
        phone.join(5000);
        assertFalse("game loop ended", phone.isAlive());
        assertFalse("MIDlet destroyed", MIDletBridge.getCurrentMIDlet() instanceof Main);
        rs = RecordStore.openRecordStore("RB", false);
        assertEquals(4321, new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt());
    }
}
