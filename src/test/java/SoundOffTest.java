/*
 * Presses POUND on the splash to turn the sound off, then checks that a running hard quiz still
 * holds the splash's player, which stays prefetched and never starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundOffTest {

    @Test
    public void poundOnTheSplashSwitchesSoundOffSoNoMusicStarts() {
        Phone.start();
        RockQuizCanvas canvas = Phone.canvas;
        Phone.press(Phone.POUND);
        assertFalse(canvas.soundOn);
        Player player = canvas.player;
        Phone.await(() -> canvas.splashStage == 2);
        Phone.press(Phone.SELECT);
        Phone.await(() -> "Rock MONSTER".equals(canvas.title));
        Phone.startQuiz(2);
        // A timeLeft below 20000 shows that the question timer has already ticked.
        Phone.await(() -> canvas.timeLeft < 20000);
        assertSame(player, canvas.player);
        assertEquals(Player.PREFETCHED, player.getState());
    }
}
