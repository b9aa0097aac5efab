/*
 * Pauses during a shown CPU move and checks that the round and move timers stand still. It resumes
 * to the same move with the timers running again, then pauses and quits to the main menu, which
 * keeps the score as the high score.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PauseTest extends GameTest {

    @Test
    public void pauseHoldsTheRoundAndResumesOrLeaves() throws Exception {
        start(0);
        newGame(false);
        nextMove();
        answer(true);
        nextMove();
        press(LEFT_SOFT_KEY);
        assertEquals(8, screen());
        Thread.sleep(100);
        int roundTimer = get("roundTimer"), moveTimer = get("moveTimer"), move = get("enemyMove");
        Thread.sleep(1000);
        assertEquals(roundTimer, get("roundTimer"));
        assertEquals(moveTimer, get("moveTimer"));

        press(LEFT_SOFT_KEY);
        assertEquals(7, screen());
        // introTimer at 0 shows that resuming does not replay the round intro.
        assertEquals(0, get("introTimer"));
        assertEquals(roundTimer, get("roundTimer"));
        assertEquals(move, get("enemyMove"));
        waitFor("the round to go on", () -> get("roundTimer") < roundTimer);

        press(LEFT_SOFT_KEY, RIGHT_SOFT_KEY);
        assertEquals(1, screen());
        assertEquals(get("score"), get("highScore"));
    }
}
