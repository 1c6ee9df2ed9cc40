/*
 * Stand-in for the host agent's stopwatch: measures from its creation to stop() and writes the
 * elapsed time to its logger at trace level.
 */
package org.zeroturnaround.javarebel;

public class StopWatch {

  private final Logger logger;
  private final String category;
  private final long start = System.nanoTime();

  StopWatch(Logger logger, String category) {
    this.logger = logger;
    this.category = category;
  }

  public void stop() {
    logger.trace("{} took {} us", category, (System.nanoTime() - start) / 1000);
  }
}
