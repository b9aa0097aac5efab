/*
 * Plays one round without the cheat code, answering each CPU move so that every rule is checked: a
 * hit on an opening, a combo hit, a wrong key on an opening, a wrong key or a timeout on an
 * attack, and a block. The loop ends only when all five flags are set, whatever order the move
 * types come in.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FightTest extends GameTest {

    @Test
    public void answersHitOrBlockAndMistakesCostHealth() throws Exception {
        start(0);
        newGame(false);
        int streak = 0;
        boolean combo = false, blocked = false, wrongKey = false, timedOut = false, missed = false;
        while (!(combo && blocked && wrongKey && timedOut && missed)) {
            int attack = nextMove();
            int health = get("playerHealth"), opponent = get("opponentHealth"), score = get("score");
            if (attack >= 3 && !combo) { // an opening: the right key lands a hit
                answer(true);
                assertEquals(opponent - 10, get("opponentHealth"));
                int gained = get("score") - score;
                // streak counts the hits since the last block: the first one must score under 100,
                // and later ones must score over 100 and match comboNumber.
                if (streak++ == 0) {
                    assertTrue("hit scores " + gained, gained > 0 && gained < 100);
                } else { // a hit after a hit adds 100 for each hit before it
                    assertTrue("combo hit scores " + gained, gained > 100);
                    assertEquals(streak, get("comboNumber"));
                    combo = true;
                }
            } else if (attack >= 3) { // a wrong key on an opening misses and costs nothing
                answer(false);
                assertEquals(opponent, get("opponentHealth"));
                assertEquals(health, get("playerHealth"));
                missed = true;
            } else if (streak > 0 && !wrongKey) {
                answer(false);
                assertEquals(health - 35, get("playerHealth"));
                wrongKey = true;
            } else if (streak > 0 && !timedOut) {
                // Nothing is pressed here; health was read for this move, so the wait ends when
                // the attack lands on its own.
                waitFor("the unanswered attack", () -> get("playerHealth") < health);
                assertEquals(health - 35, get("playerHealth"));
                timedOut = true;
            } else { // an attack: the right key blocks it
                answer(true);
                assertEquals(health, get("playerHealth"));
                assertTrue(get("score") > score);
                streak = 0;
                blocked = true;
            }
        }
    }
}
