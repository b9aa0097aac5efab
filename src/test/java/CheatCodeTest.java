/*
 * Plays a game with the cheat code on: an attack let through leaves health at 100, and one hit
 * drops the opponent to 0 and wins the round. Entering the code again before the next game
 * switches it off, so the same attack costs 35 and the hit takes 10.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CheatCodeTest extends GameTest {

    /** Lets one attack through with a wrong key, then lands a hit; returns both healths after. */
    static int[] attackAndHit() throws InterruptedException {
        // Openings (types 3-5) are skipped with wrong keys, which cost nothing, so the wrong
        // answer after the loop falls on an attack.
        while (nextMove() >= 3) {
            answer(false);
        }
        answer(false);
        int playerHealth = get("playerHealth");
        while (nextMove() <= 2) {
            answer(true);
        }
        answer(true);
        return new int[]{playerHealth, get("opponentHealth")};
    }

    @Test
    public void cheatCodeMakesThePlayerUnbeatableUntilEnteredAgain() throws Exception {
        start(0);
        newGame(true);
        int[] health = attackAndHit();
        assertEquals(100, health[0]);
        assertEquals(0, health[1]);
        waitFor("the round end", () -> screen() == 9);
        assertEquals(1, get("roundResult"));

        waitForRound();
        // Pauses and then quits to the main menu, so newGame can enter the code once more.
        press(LEFT_SOFT_KEY, RIGHT_SOFT_KEY);
        newGame(true);
        health = attackAndHit();
        assertEquals(65, health[0]);
        assertEquals(90, health[1]);
    }
}
