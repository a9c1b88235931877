/*
 * Holds a shared fixed pool of three worker threads on which UrlConnectionLoader runs its network
 * calls, so at most three requests execute at once and further tasks queue.
 */
package network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logger {

  public final ExecutorService executor;

  public Logger() {
    executor = Executors.newFixedThreadPool(3);
  }

  /**
   * Holder idiom: the pool is created on first use, and class loading makes that initialization
   * thread-safe.
   */
  public static class Holder {

    public static final Logger instance = new Logger();

    public static Logger getInstance() {
      return instance;
    }
  }

  public static Logger getInstance() {
    return Holder.getInstance();
  }

  public void post(Runnable command) {
    executor.execute(command);
  }
}
