/*
 * Checks the splash: the logo moves down and rests at y 120 once the prompt stage is reached, a
 * SELECT before that stage is ignored, and the painted background has the splash colour. A SELECT
 * at the prompt then opens the menu with its seven items and three empty slots, and a new player
 * starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoSlidesInAndSelectAtThePromptOpensTheMenuWithMusic() {
        Phone.start();
        RockQuizCanvas canvas = Phone.canvas;
        Phone.await(() -> canvas.splashStage == 1);
        int startY = canvas.logoY;
        Phone.press(Phone.SELECT);
        assertEquals("SELECT before the prompt does nothing", 0, canvas.screen);
        Phone.await(() -> canvas.splashStage == 2);
        assertTrue(startY < 120);
        assertEquals(120, canvas.logoY);
        // The canvas is painted into a 240 by 320 off-screen image so that the pixel at (2, 2) can
        // be read back.
        Image shown = Image.createImage(240, 320);
        canvas.paint(shown.getGraphics());
        int[] pixel = new int[1];
        shown.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        // The mask removes the alpha byte and leaves only the RGB value to compare.
        assertEquals("the splash background is on screen", 0x101020, pixel[0] & 0xFFFFFF);

        Player splashPlayer = canvas.player;
        Phone.press(Phone.SELECT);
        String[] items = {"Тест", "Помощь", "Рекорды", "Об авторах", "О программе", "Музыка",
                "Выход", "", "", ""};
        Phone.await(() -> "Rock MONSTER".equals(canvas.title) && Arrays.equals(items, canvas.menuItems));
        Phone.await(() -> canvas.player != splashPlayer && canvas.player.getState() == Player.STARTED);
    }
}
