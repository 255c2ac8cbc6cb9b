import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() {
        Phone.startAtMenu();
        RockQuizCanvas gC = Phone.gC;
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.awaitPage("Выход");
        Phone.await(() -> "Выйти из приложения?".equals(gC.infoLines[4]));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> gC.screen == 1 && "Выход".equals(gC.menuItems[gC.cursor]));
        Phone.press(Phone.SELECT);
        Phone.awaitPage("Выход");
        Thread loop = gC.thread;
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(() -> !loop.isAlive());
        assertNull(Phone.midlet.gC);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
