/*
 * Drives the main menu, the quiz settings, a quiz's timer and exit confirmation, the partner links
 * page and the music by pressing keys on one MIDlet that is started once for the whole class. All
 * tests share that running canvas, so each one returns to the main menu with the cursor at 0
 * before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each test starts and ends at the main menu with the cursor on "Тест". */
public class MenuTest {
    /**
     * Set once in startHost and read by every test.
     */
    static RockQuizCanvas canvas;

    @BeforeClass
    public static void startHost() {
        Phone.startAtMenu();
        canvas = Phone.canvas;
    }

    @Test
    public void cursorStopsAtBothEndsAndItemsOpenTheirPages() {
        // Seven DOWN presses from 0 stop at 6, the last of the seven items, so the final press is
        // held back by the bound.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(6, canvas.cursor);
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        assertEquals(0, canvas.cursor);
        String[] headers = {"Помощь", "Рекорды", "Об авторах", "О программе", "Музыка"};
        for (int i = 0; i < headers.length; i++) {
            // Each pass moves one item down and alternates SELECT with the left soft key, so both
            // keys are shown to open an item: i = 0 opens "Помощь" at index 1 with SELECT, and i =
            // 1 opens "Рекорды" at index 2 with the left soft key.
            Phone.press(Phone.DOWN, i % 2 == 0 ? Phone.SELECT : Phone.LEFT_SOFT);
            Phone.awaitPage(headers[i]);
            if (i == 1) {
                // no record store exists yet, so every record reads as 0
                Phone.await(() -> "Легко - 0%".equals(canvas.infoLines[4])
                        && "Средне - 0%".equals(canvas.infoLines[5]) && "Сложно - 0%".equals(canvas.infoLines[6]));
            }
            // The right soft key returns to the menu without moving the cursor, so the next DOWN
            // reaches the next item.
            Phone.press(Phone.RIGHT_SOFT);
            Phone.await(() -> canvas.screen == 1);
        }
        // After the five pages the cursor is on index 5, so five UP presses bring it back to 0.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        assertEquals(0, canvas.cursor);
    }

    @Test
    public void quizSettingsStepWithinTheirBounds() {
        Phone.press(Phone.SELECT);
        Phone.await(() -> "Тест".equals(canvas.title));
        // DOWN selects the question-count item, and one RIGHT changes 30 to 35, so each step is 5.
        Phone.press(Phone.DOWN, Phone.RIGHT);
        Phone.await(() -> "35 вопросов".equals(canvas.menuItems[1]));
        // From 35, seven steps reach 70, so the eighth press is held at the upper bound.
        for (int i = 0; i < 8; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(70, canvas.questionCount);
        // From 70, eight steps reach 30, so the ninth press is held at the lower bound.
        for (int i = 0; i < 9; i++) {
            Phone.press(Phone.LEFT);
        }
        assertEquals(30, canvas.questionCount);
        // Four LEFT presses take the difficulty item to its lowest value, "Тренировка", from any
        // starting value.
        Phone.press(Phone.DOWN, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
        Phone.await(() -> "Тренировка".equals(canvas.menuItems[2]));
        String[] levels = {"Легко", "Средне", "Сложно"};
        for (int i = 0; i < levels.length; i++) {
            Phone.press(Phone.RIGHT);
            String level = levels[i];
            Phone.await(() -> level.equals(canvas.menuItems[2]));
        }
        // A fourth RIGHT after "Сложно" leaves difficulty at 3, its highest value.
        Phone.press(Phone.RIGHT);
        assertEquals(3, canvas.difficulty);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> "Rock MONSTER".equals(canvas.title));
        assertEquals(0, canvas.cursor);
    }

    @Test
    public void unansweredQuestionRunsOutOnHardButNeverInTraining() {
        Phone.startQuiz(3);
        // The time from starting a hard quiz to its time-out is measured and then used as the
        // waiting window for the training run.
        long start = System.currentTimeMillis();
        assertTrue(Phone.waitFor(() -> canvas.screen == 2 && "Время закончилось".equals(canvas.infoLines[4]), 20000));
        long limit = System.currentTimeMillis() - start;
        // A question that runs out counts as answered but not as correct.
        assertEquals(1, canvas.answeredCount);
        assertEquals(0, canvas.correctCount);
        // After the time-out page, the game moves on to the next question without a key press.
        Phone.await(() -> canvas.screen == 3);
        Phone.leaveQuiz();

        Phone.startQuiz(0);
        // In training, the question screen must still be showing after the measured hard limit
        // plus one second.
        assertFalse(Phone.waitFor(() -> canvas.screen != 3, limit + 1000));
        assertEquals(0, canvas.answeredCount);
        Phone.leaveQuiz();
    }

    @Test
    public void leavingAQuizAsksFirstAndNoKeepsTheQuestion() {
        Phone.startQuiz(0);
        Phone.answer(true);
        Phone.await(() -> canvas.screen == 2);
        Phone.await(() -> canvas.screen == 3);
        int question = canvas.questionIndex;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Выход в меню");
        // On the confirmation page the right soft key means no, which returns to the same question
        // and keeps both counts.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, canvas.screen);
        assertEquals(question, canvas.questionIndex);
        assertEquals(1, canvas.answeredCount);
        assertEquals(1, canvas.correctCount);
        // Leaving with yes resets both counts to 0.
        Phone.leaveQuiz();
        assertEquals(0, canvas.answeredCount);
        assertEquals(0, canvas.correctCount);
    }

    @Test
    public void partnerPageOpensBothLinksAndReturnsToHelp() {
        Phone.press(Phone.DOWN, Phone.SELECT);
        Phone.awaitPage("Помощь");
        Phone.press(Phone.LEFT_SOFT);
        Phone.awaitPage("Инфо");
        Phone.press(Phone.UP);
        // UP and DOWN on the partner page each request one link, which is seen as a host message
        // ending in ": " and the URL.
        assertTrue(Phone.urlRequested("http://partner-one.example"));
        Phone.press(Phone.DOWN);
        assertTrue(Phone.urlRequested("http://partner-two.example/index.php?action=mobile"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Помощь");
        // The right soft key returns to the menu with the cursor still on "Помощь" at index 1, so
        // one UP brings it back to 0.
        Phone.press(Phone.RIGHT_SOFT, Phone.UP);
        assertEquals(0, canvas.cursor);
    }

    @Test
    public void menuAndQuizEachStartTheirOwnMusic() {
        // The menu's player is kept so the test can check that starting a quiz closes it and
        // starts a new one, and that leaving the quiz starts a third.
        Player menuPlayer = canvas.player;
        Phone.startQuiz(0);
        Phone.await(() -> canvas.player != menuPlayer && canvas.player.getState() == Player.STARTED);
        assertEquals(Player.CLOSED, menuPlayer.getState());
        Player quizPlayer = canvas.player;
        Phone.leaveQuiz();
        Phone.await(() -> canvas.player != quizPlayer && canvas.player.getState() == Player.STARTED);
    }
}
