package unnamed;

import java.util.concurrent.CountDownLatch;

/** A CompletionListener that a waiting thread blocks on: each completion counts the latch down. */
public class LatchCompletionListener implements CompletionListener {

    public final CountDownLatch latch;

    public LatchCompletionListener(int count) {
        latch = new CountDownLatch(count);
    }
}
