import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Runs the MIDlet in MicroEmulator's headless host, once per test JVM, and presses its keys. */
final class Phone {
    /**
     * These raw codes are passed straight to keyPressed. POUND is the standard '#' code.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, POUND = Canvas.KEY_POUND;

    /**
     * The host adds messages from its own thread, so every read and write locks this list.
     */
    static final List<String> messages = new ArrayList<String>();
    static Main midlet;
    static RockQuizCanvas canvas;

    static void start() {
        // The listener is registered before the host starts, so link requests made at any time are
        // recorded.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                synchronized (messages) {
                    messages.add(text);
                }
            }
        });
        // The cast below needs Main to come from the same class loader as the tests.
        Headless.main(new String[] {"--usesystemclassloader", "Main"});
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
    }

    /** Starts the host and goes from the splash into the main menu. */
    static void startAtMenu() {
        start();
        await(() -> canvas.splashStage == 2);
        press(SELECT);
        await(() -> "Rock MONSTER".equals(canvas.title));
    }

    /** From the main menu, sets the difficulty (0 to 3) in the Тест menu and starts a quiz. */
    static void startQuiz(int difficulty) {
        press(SELECT);
        await(() -> "Тест".equals(canvas.title));
        // DOWN DOWN reaches the difficulty item. Three LEFTs bring it to 0 from any level up to 3,
        // and the RIGHTs then count up from 0.
        press(DOWN, DOWN, LEFT, LEFT, LEFT);
        for (int i = 0; i < difficulty; i++) {
            press(RIGHT);
        }
        press(UP, UP, SELECT);
        await(() -> canvas.screen == 3);
    }

    static void answer(boolean right) {
        // A wrong answer is the next index: correct 3 gives 0.
        int target = right ? canvas.correctIndex : (canvas.correctIndex + 1) % 4;
        // Four answers span indices 0 to 3, so three steps always reach the target.
        for (int i = 0; i < 3 && canvas.answerIndex != target; i++) {
            press(canvas.answerIndex < target ? DOWN : UP);
        }
        press(SELECT);
    }

    /** Answers every question, the first {@code right} ones correctly, and waits for the results. */
    static void playQuiz(int right, Runnable eachQuestion) {
        for (int i = 0; i < canvas.questionCount; i++) {
            await(() -> canvas.screen == 3);
            if (eachQuestion != null) {
                eachQuestion.run();
            }
            answer(i < right);
            String verdict = i < right ? "Правильно" : "Неправильно";
            await(() -> canvas.screen == 2 && verdict.equals(canvas.infoLines[4]));
        }
        awaitPage("Результаты");
    }

    /** Leaves the running quiz through its confirmation page with "Да". */
    static void leaveQuiz() {
        press(RIGHT_SOFT);
        awaitPage("Выход в меню");
        await(() -> "Выйти в меню?".equals(canvas.infoLines[0]));
        press(LEFT_SOFT);
        await(() -> canvas.screen == 1 && "Rock MONSTER".equals(canvas.title));
    }

    /**
     * Presses each key between two frames: the loop rebuilds the menu text every frame, and a key
     * that lands while it does can be lost. Holding the canvas lock while the loop waits on it keeps
     * the loop from starting a frame until the key is handled.
     */
    static void press(int... keyCodes) {
        // The index advances only when a key was delivered. Otherwise the press is retried after a
        // yield.
        for (int i = 0; i < keyCodes.length; ) {
            synchronized (canvas) {
                Thread loop = canvas.thread;
                // TIMED_WAITING means the loop is waiting between frames. Without a loop thread,
                // the key is delivered at once.
                if (loop == null || loop.getState() == Thread.State.TIMED_WAITING) {
                    canvas.keyPressed(keyCodes[i++]);
                }
            }
            Thread.yield();
        }
    }

    /**
     * Polls every 5 ms and returns false on timeout or interrupt instead of throwing.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    static void await(BooleanSupplier condition) {
        if (!waitFor(condition, 10000)) {
            throw new AssertionError("the game never reached the expected state");
        }
    }

    static void awaitPage(String header) {
        await(() -> canvas.screen == 2 && header.equals(canvas.header));
    }

    static boolean urlRequested(String url) {
        return waitFor(() -> {
            synchronized (messages) {
                for (String m : messages) {
                    if (m.endsWith(": " + url)) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
    }
}
