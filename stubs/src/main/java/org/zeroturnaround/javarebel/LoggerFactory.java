/*
 * Stand-in for the host agent's logger factory. Its loggers write each message to the console as
 * "[product] LEVEL prefix: message", with each "{}" of a format replaced by the next argument. The
 * system property rebel.log sets the lowest level written (trace, debug, info, warn or error;
 * info when unset); "off" silences all output.
 */
package org.zeroturnaround.javarebel;

import java.util.Arrays;
import java.util.List;

public class LoggerFactory {

  private static final Logger ROOT = new ConsoleLogger(null, null);

  public static Logger getInstance() {
    return ROOT;
  }

  public static Logger getLogger(String product) {
    return new ConsoleLogger(product, null);
  }

  static class ConsoleLogger implements Logger {
    private static final List<String> LEVELS = Arrays.asList("TRACE", "DEBUG", "INFO", "WARN", "ERROR");
    private static final int TRACE = 0, DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;

    private final String product;
    private final String prefix;

    ConsoleLogger(String product, String prefix) {
      this.product = product;
      this.prefix = prefix;
    }

    private boolean on(int level) {
      String setting = System.getProperty("rebel.log", "info").toUpperCase();
      return "OFF".equals(setting) ? false : level >= Math.max(LEVELS.indexOf(setting), 0);
    }

    private void write(int level, Throwable e, String message, Object... args) {
      if (!on(level))
        return;
      StringBuilder sb = new StringBuilder();
      if (product != null)
        sb.append('[').append(product).append("] ");
      sb.append(LEVELS.get(level)).append(' ');
      if (prefix != null)
        sb.append(prefix).append(": ");
      String text = String.valueOf(message);
      int from = 0;
      for (Object arg : args) {
        int at = text.indexOf("{}", from);
        if (at < 0)
          break;
        sb.append(text, from, at).append(arg);
        from = at + 2;
      }
      System.out.println(sb.append(text.substring(from)));
      if (e != null)
        e.printStackTrace(System.out);
    }

    public void error(String message) { write(ERROR, null, message); }
    public void error(String format, Object arg) { write(ERROR, null, format, arg); }
    public void error(String format, Object arg1, Object arg2) { write(ERROR, null, format, arg1, arg2); }
    public void error(String format, Object... args) { write(ERROR, null, format, args); }
    public void error(String message, Throwable e) { write(ERROR, e, message); }
    public void error(Throwable throwable) { write(ERROR, throwable, String.valueOf(throwable)); }

    public void warn(String message) { write(WARN, null, message); }
    public void warn(String format, Object arg) { write(WARN, null, format, arg); }
    public void warn(String format, Object arg1, Object arg2) { write(WARN, null, format, arg1, arg2); }
    public void warn(String format, Object... args) { write(WARN, null, format, args); }
    public void warn(String message, Throwable e) { write(WARN, e, message); }

    public void info(String message) { write(INFO, null, message); }
    public void info(String format, Object arg) { write(INFO, null, format, arg); }
    public void info(String format, Object arg1, Object arg2) { write(INFO, null, format, arg1, arg2); }
    public void info(String format, Object... args) { write(INFO, null, format, args); }
    public void info(String message, Throwable e) { write(INFO, e, message); }

    public void debug(String message) { write(DEBUG, null, message); }
    public void debug(String format, Object arg) { write(DEBUG, null, format, arg); }
    public void debug(String format, Object arg1, Object arg2) { write(DEBUG, null, format, arg1, arg2); }
    public void debug(String format, Object... args) { write(DEBUG, null, format, args); }
    public void debug(String message, Throwable e) { write(DEBUG, e, message); }

    public void trace(String message) { write(TRACE, null, message); }
    public void trace(String format, Object arg) { write(TRACE, null, format, arg); }
    public void trace(String format, Object arg1, Object arg2) { write(TRACE, null, format, arg1, arg2); }
    public void trace(String format, Object... args) { write(TRACE, null, format, args); }
    public void trace(String message, Throwable e) { write(TRACE, e, message); }

    public boolean isErrorEnabled() { return on(ERROR); }
    public boolean isWarnEnabled() { return on(WARN); }
    public boolean isInfoEnabled() { return on(INFO); }
    public boolean isDebugEnabled() { return on(DEBUG); }
    public boolean isTraceEnabled() { return on(TRACE); }
    // Anything is written unless rebel.log is off.
    public boolean isEnabled() { return on(ERROR); }

    // Echoed messages are meant for the user as well; on the console both are the same line.
    public void errorEcho(String message) { write(ERROR, null, message); }
    public void errorEcho(String message, Object... args) { write(ERROR, null, message, args); }
    public void errorEcho(String message, Throwable e) { write(ERROR, e, message); }
    public void errorEcho(Throwable throwable) { error(throwable); }
    public void warnEcho(String message) { write(WARN, null, message); }
    public void warnEcho(String message, Object... args) { write(WARN, null, message, args); }
    public void warnEcho(String message, Throwable e) { write(WARN, e, message); }
    public void infoEcho(String message) { write(INFO, null, message); }
    public void infoEcho(String message, Object... args) { write(INFO, null, message, args); }
    public void infoEcho(String message, Throwable e) { write(INFO, e, message); }
    public void echo() { write(INFO, null, ""); }
    public void echo(String message) { write(INFO, null, message); }
    public void echoPrefix(String message) { write(INFO, null, message); }
    public void log(String message) { write(INFO, null, message); }
    public void errorTrace(Throwable throwable) { error(throwable); }

    public StopWatch createStopWatch(String category) {
      return new StopWatch(this, category);
    }

    public Logger prefix(String prefix) {
      return new ConsoleLogger(product, this.prefix == null ? prefix : this.prefix + ": " + prefix);
    }

    public Logger productPrefix(String product) {
      return new ConsoleLogger(product, prefix);
    }
  }
}
