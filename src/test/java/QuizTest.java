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
        RockQuizCanvas gC = Phone.gC;
        Phone.startQuiz(0);
        Set<Integer> asked = new HashSet<Integer>();
        Phone.playQuiz(17, () -> {
            assertTrue("question asked twice", asked.add(gC.questionIndex));
            String[] row = gC.quizData[gC.questionIndex];
            String[] rowAnswers = Arrays.copyOfRange(row, 2, 6);
            String[] shown = gC.shuffledAnswers.clone();
            assertEquals(rowAnswers[Integer.parseInt(row[0])], shown[gC.correctIndex]);
            Arrays.sort(rowAnswers);
            Arrays.sort(shown);
            assertArrayEquals(rowAnswers, shown);
        });
        Phone.await(() -> "Всего вопросов - 30".equals(gC.infoLines[0])
                && "Ваш результат - 56%".equals(gC.infoLines[2]));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Инфо");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPage("Результаты");

        // training saves no record
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.awaitPage("Рекорды");
        Phone.await(() -> "Легко - 0%".equals(gC.infoLines[4])
                && "Средне - 0%".equals(gC.infoLines[5]) && "Сложно - 0%".equals(gC.infoLines[6]));
    }
}
