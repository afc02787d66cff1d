/*
 * Checks that Discovery keeps only the newest submitted scan. Scans built by the helper block on
 * latches, so the test can keep an older scan running while a newer one is submitted, then release
 * both in turn. The older result must never come out of poll, and busy stays true until the newer
 * completion has been polled.
 */
package com.pellavo.soundtrackselector.domain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class DiscoveryTest {
  /** A scan that signals its start, then waits for go, ignoring interrupts, and gives status. */
  static Discovery.Scan scan(String status, CountDownLatch started, CountDownLatch go) {
    return new Discovery.Scan() {
      public Library.Result run() {
        started.countDown();
        // The loop waits again after an interrupt, so even if the scan's thread is interrupted it
        // returns only once go is counted down.
        while (true) {
          try {
            go.await();
            return new Library.Result(List.of(), status);
          } catch (InterruptedException ignored) {
          }
        }
      }
      public void published() {}
    };
  }

  @Test @Timeout(10) void aNewerSubmitDropsTheOlderResult() throws Exception {
    try (Discovery discovery = new Discovery()) {
      CountDownLatch oldStarted = new CountDownLatch(1), oldGo = new CountDownLatch(1);
      CountDownLatch newStarted = new CountDownLatch(1), newGo = new CountDownLatch(1);
      discovery.submit(scan("old", oldStarted, oldGo));
      oldStarted.await();
      discovery.submit(scan("new", newStarted, newGo));
      oldGo.countDown();
      newStarted.await();
      assertNull(discovery.poll());
      assertTrue(discovery.busy());
      newGo.countDown();
      Discovery.Completion completion;
      while ((completion = discovery.poll()) == null) Thread.sleep(1);
      assertEquals("new", completion.result.status);
      assertFalse(discovery.busy());
      assertNull(discovery.poll());
    }
  }
}
