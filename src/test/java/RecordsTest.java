/*
 * Plays two easy quizzes: 17 right answers give 56% and set the record, then 0 right shows 0%
 * while the results still report 56%, and the records page lists 56% only under "Легко".
 */
import org.junit.Test;

public class RecordsTest {

    @Test
    public void aHigherScoreIsSavedAndALowerOneKeepsTheRecord() {
        Phone.startAtMenu();
        RockQuizCanvas canvas = Phone.canvas;
        Phone.startQuiz(1);
        Phone.playQuiz(17, null);
        Phone.await(() -> "сложности - 56%".equals(canvas.infoLines[5]));
        Phone.press(Phone.LEFT_SOFT);

        Phone.startQuiz(1);
        Phone.playQuiz(0, null);
        Phone.await(() -> "Ваш результат - 0%".equals(canvas.infoLines[2])
                && "сложности - 56%".equals(canvas.infoLines[5]));
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.awaitPage("Рекорды");
        Phone.await(() -> "Легко - 56%".equals(canvas.infoLines[4])
                && "Средне - 0%".equals(canvas.infoLines[5]) && "Сложно - 0%".equals(canvas.infoLines[6]));
    }
}
