import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundOffTest {

    @Test
    public void poundOnTheSplashSwitchesSoundOffSoNoMusicStarts() {
        Phone.start();
        RockQuizCanvas gC = Phone.gC;
        Phone.press(Phone.POUND);
        assertFalse(gC.soundOn);
        Player player = gC.player;
        Phone.await(() -> gC.splashStage == 2);
        Phone.press(Phone.SELECT);
        Phone.await(() -> "Rock MONSTER".equals(gC.title));
        Phone.startQuiz(2);
        Phone.await(() -> gC.timeLeft < 20000);
        assertSame(player, gC.player);
        assertEquals(Player.PREFETCHED, player.getState());
    }
}
