/*
 * Checks that the last main-menu item opens a confirmation page, that the right soft key backs out
 * to the menu with the cursor still on that item, and that the left soft key stops the game loop
 * and ends the MIDlet.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() {
        Phone.startAtMenu();
        RockQuizCanvas canvas = Phone.canvas;
        // Six DOWN presses move the cursor from "Тест" at index 0 to "Выход" at index 6.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.awaitPage("Выход");
        Phone.await(() -> "Выйти из приложения?".equals(canvas.infoLines[4]));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> canvas.screen == 1 && "Выход".equals(canvas.menuItems[canvas.cursor]));
        Phone.press(Phone.SELECT);
        Phone.awaitPage("Выход");
        // The loop thread is taken before confirming, so the test can wait on it after the MIDlet
        // has dropped its canvas.
        Thread loop = canvas.thread;
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(() -> !loop.isAlive());
        assertNull(Phone.midlet.canvas);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
