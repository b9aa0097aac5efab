/*
 * Checks the five-entry language menu: 2 moves up and 8 moves down, wrapping at both ends, and 5
 * loads the chosen entry's texts and opens the main menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class LanguageMenuTest extends GameTest {

    @Test
    public void movesWithWrapAndLoadsTheChosenLanguage() throws Exception {
        start(0);
        assertArrayEquals(new String[]{"English", "Deutsch", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol"},
                (String[]) field("menuItems"));

        // Up from 0 wraps to 4, down from 4 wraps to 0, and two downs reach 2, the French entry.
        press(Canvas.KEY_NUM2);
        assertEquals(4, get("menuSelection"));
        press(Canvas.KEY_NUM8);
        assertEquals(0, get("menuSelection"));
        press(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(2, get("menuSelection"));

        press(Canvas.KEY_NUM5);
        assertEquals(1, screen());
        String[] texts = (String[]) field("texts");
        assertEquals("Nouvelle partie", texts[13]);
        assertEquals("Meilleur score", texts[17]);
        assertEquals("Quitter", ((String[]) field("softKeyLabels"))[1]);
    }
}
