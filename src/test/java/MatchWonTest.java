import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MatchWonTest extends GameTest {

    @Test
    public void twoWonRoundsLeadToTheNextOpponent() throws Exception {
        start(0);
        newGame(false);
        // Round 1 with one attack let through: 10 points for each health point left, and the
        // board's 1000.
        while (nextMove() > 2) {
            answer(true);
        }
        answer(false);
        winRound();
        assertEquals(10 * (get("roundTimer") / 10) + 650 + 1000, roundBonus());
        waitForRound();
        assertEquals(2, get("roundNumber"));
        // Round 2 at full health: 1000 more.
        winRound();
        assertEquals(10 * (get("roundTimer") / 10) + 2000 + 1000, roundBonus());
        waitFor("the next opponent's loading screen", () -> screen() == 2);
        assertEquals(1, get("stage"));
        press(LEFT_SOFT_KEY);
        waitForRound();
        assertEquals(1, get("roundNumber"));
        assertEquals(0, get("playerWins"));
        assertEquals(100, get("opponentHealth"));
    }
}
