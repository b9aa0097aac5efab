import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AllOpponentsTest extends GameTest {

    @Test
    public void beatingAllEightEndsOnTheFinalScreenWithTheHighScore() throws Exception {
        start(0);
        newGame(true); // the cheat code wins each round with one hit
        for (int stage = 0; stage < 8; stage++) {
            assertEquals(stage, get("stage"));
            winRound();
            waitForRound();
            winRound();
            if (stage < 7) {
                waitFor("the next opponent", () -> screen() == 2);
                press(LEFT_SOFT_KEY);
                waitForRound();
            }
        }
        // The last board adds the 10000 bonus to the time, health and board bonus.
        assertEquals(10 * (get("roundTimer") / 10) + 2000 + 1000 + 10000, roundBonus());
        waitFor("the final screen", () -> screen() == 12);
        int score = get("score");
        waitFor("the main menu", () -> screen() == 1);
        assertEquals(score, get("highScore"));
    }
}
