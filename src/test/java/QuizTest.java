/*
 * Plays a whole training quiz and answers the first 17 questions correctly. For each question it
 * checks that the question has not been asked before, that the shown answers are the row's four
 * answers in some order, and that correctIndex points at the answer that row[0] names. With 30
 * questions, 17 right is 56.67%, which is shown truncated as 56%, and afterwards all records still
 * read 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class QuizTest {

    @Test
    public void trainingQuizAsksNewShuffledQuestionsAndShowsTheTruncatedScore() {
        Phone.startAtMenu();
        RockQuizCanvas canvas = Phone.canvas;
        Phone.startQuiz(0);
        Set<Integer> asked = new HashSet<Integer>();
        Phone.playQuiz(17, () -> {
            assertTrue("question asked twice", asked.add(canvas.questionIndex));
            String[] row = canvas.quizData[canvas.questionIndex];
            // Columns 2 to 5 of a row hold its answers, and row[0] is the index of the right
            // answer among them.
            String[] rowAnswers = Arrays.copyOfRange(row, 2, 6);
            String[] shown = canvas.shuffledAnswers.clone();
            assertEquals(rowAnswers[Integer.parseInt(row[0])], shown[canvas.correctIndex]);
            Arrays.sort(rowAnswers);
            Arrays.sort(shown);
            assertArrayEquals(rowAnswers, shown);
        });
        Phone.await(() -> "Всего вопросов - 30".equals(canvas.infoLines[0])
                && "Ваш результат - 56%".equals(canvas.infoLines[2]));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Инфо");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Результаты");

        // training saves no record
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.awaitPage("Рекорды");
        Phone.await(() -> "Легко - 0%".equals(canvas.infoLines[4])
                && "Средне - 0%".equals(canvas.infoLines[5]) && "Сложно - 0%".equals(canvas.infoLines[6]));
    }
}
