/*
 * Wins the first match, then loses two rounds against the second opponent to reach the continue
 * screen. Continuing restarts that stage with score, opponent wins and health reset. Losing again
 * and choosing the left soft key returns to the main menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchLostTest extends GameTest {

    /** Answers every move with a wrong key until the round is lost. */
    static void loseRound() throws InterruptedException {
        waitForRound();
        while (nextMove() >= 0) {
            answer(false);
        }
        assertEquals(2, get("roundResult"));
    }

    @Test
    public void continueFightsTheSameOpponentOrLeaves() throws Exception {
        start(0);
        newGame(false);
        winRound();
        waitForRound();
        winRound();
        waitFor("the next opponent", () -> screen() == 2);
        press(LEFT_SOFT_KEY);
        assertTrue(get("score") > 0);

        loseRound();
        loseRound();
        waitFor("the lost message", () -> screen() == 11);
        waitFor("the continue screen", () -> screen() == 16);
        // By the time the continue screen shows, the score has already become the high score.
        assertEquals(get("score"), get("highScore"));
        press(RIGHT_SOFT_KEY);
        assertEquals(7, screen());
        assertEquals(1, get("stage"));
        assertEquals(0, get("score"));
        assertEquals(0, get("opponentWins"));
        assertEquals(100, get("playerHealth"));

        loseRound();
        loseRound();
        waitFor("the continue screen", () -> screen() == 16);
        press(LEFT_SOFT_KEY);
        assertEquals(1, screen());
    }
}
