/*
 * Wraps another Logger and puts a fixed prefix followed by ": " in front of each message or format
 * string before passing the call on, so output from one source can be told apart in a shared log.
 * Variable arguments and throwables go through unchanged, and only the first string argument is
 * altered. Calls that take no message text, such as the level checks, stopwatch creation, prefix
 * derivation, the empty echo and the Throwable-only overloads, go straight to the wrapped logger
 * with no prefix.
 */
package org.springframework.core;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.StopWatch;

public class PerfixLogger implements Logger {

  /**
   * Receives every call; all level, output and enablement decisions are its own.
   */
  private final Logger logger;
  /**
   * Text placed ahead of each message; a null prefix prints as "null: ".
   */
  private final String prefix;

  public PerfixLogger(Logger logger, String prefix) {
    this.logger = logger;
    this.prefix = prefix;
  }

  private String prefixString(String msg) {
    // For prefix "Bf@1c" and message "loaded" this yields "Bf@1c: loaded"; a null message gives
    // "Bf@1c: null".
    return prefix + ": " + msg;
  }

  /**
   * Log message on error level
   * 
   * @param message
   */
  public void error(String message) {
    logger.error(prefixString(message));
  }

  /**
   * @see #error(String)
   */
  public void error(String format, Object arg) {
    // Only the format string is prefixed; the argument is handed on as given, so formatting stays
    // with the wrapped logger.
    logger.error(prefixString(format), arg);
  }

  /**
   * @see #error(String)
   */
  public void error(String format, Object arg1, Object arg2) {
    logger.error(prefixString(format), arg1, arg2);
  }

  /**
   * @see #error(String)
   */
  public void error(String format, Object... args) {
    // The varargs array is passed on as one array rather than spread again, so the wrapped logger
    // sees the same arguments the caller gave.
    logger.error(prefixString(format), args);
  }

  /**
   * @see #error(String)
   */
  public void error(String message, Throwable e) {
    // The throwable is passed on untouched; only the message text carries the prefix.
    logger.error(prefixString(message), e);
  }

  /**
   * Log message on warn level
   * 
   * @param message
   */
  public void warn(String message) {
    logger.warn(prefixString(message));
  }

  /**
   * @see #warn(String)
   */
  public void warn(String format, Object arg) {
    logger.warn(prefixString(format), arg);
  }

  /**
   * @see #warn(String)
   */
  public void warn(String format, Object arg1, Object arg2) {
    logger.warn(prefixString(format), arg1, arg2);
  }

  /**
   * @see #warn(String)
   */
  public void warn(String format, Object... args) {
    logger.warn(prefixString(format), args);
  }

  /**
   * @see #warn(String)
   */
  public void warn(String message, Throwable e) {
    logger.warn(prefixString(message), e);
  }

  /**
   * Log message on info level
   * 
   * @param message
   */
  public void info(String message) {
    logger.info(prefixString(message));
  }

  /**
   * @see #info(String)
   */
  public void info(String format, Object arg) {
    logger.info(prefixString(format), arg);
  }

  /**
   * @see #info(String)
   */
  public void info(String format, Object arg1, Object arg2) {
    logger.info(prefixString(format), arg1, arg2);
  }

  /**
   * @see #info(String)
   */
  public void info(String format, Object... args) {
    logger.info(prefixString(format), args);
  }

  /**
   * @see #info(String)
   */
  public void info(String message, Throwable e) {
    logger.info(prefixString(message), e);
  }

  /**
   * Log message on debug level
   * 
   * @param message
   */
  public void debug(String message) {
    logger.debug(prefixString(message));
  }

  /**
   * @see #debug(String)
   */
  public void debug(String format, Object arg) {
    logger.debug(prefixString(format), arg);
  }

  /**
   * @see #debug(String)
   */
  public void debug(String format, Object arg1, Object arg2) {
    logger.debug(prefixString(format), arg1, arg2);
  }

  /**
   * @see #debug(String)
   */
  public void debug(String format, Object... args) {
    logger.debug(prefixString(format), args);
  }

  /**
   * @see #debug(String)
   */
  public void debug(String message, Throwable e) {
    logger.debug(prefixString(message), e);
  }

  /**
   * Log message on trace level
   * 
   * @param message
   */
  public void trace(String message) {
    logger.trace(prefixString(message));
  }

  /**
   * @see #trace(String)
   */
  public void trace(String format, Object arg) {
    logger.trace(prefixString(format), arg);
  }

  /**
   * @see #trace(String)
   */
  public void trace(String format, Object arg1, Object arg2) {
    logger.trace(prefixString(format), arg1, arg2);
  }

  /**
   * @see #trace(String)
   */
  public void trace(String format, Object... args) {
    logger.trace(prefixString(format), args);
  }

  /**
   * @see #trace(String)
   */
  public void trace(String message, Throwable e) {
    logger.trace(prefixString(message), e);
  }

  /**
   * @see #error(String)
   */
  public boolean isErrorEnabled() {
    // Level checks are answered by the wrapped logger, so a caller that tests isErrorEnabled
    // before building a message gets the same result as with the unwrapped logger.
    return logger.isErrorEnabled();
  }

  /**
   * @see #warn(String)
   */
  public boolean isWarnEnabled() {
    return logger.isWarnEnabled();
  }

  /**
   * @see #info(String)
   */
  public boolean isInfoEnabled() {
    return logger.isInfoEnabled();
  }

  /**
   * @see #debug(String)
   */
  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  /**
   * @see #trace(String)
   */
  public boolean isTraceEnabled() {
    return logger.isTraceEnabled();
  }

  /**
   * Log error message and echo this message to the user
   * 
   * @param message
   */
  public void errorEcho(String message) {
    // The echo variants follow the same rule: the prefix is added to the message, but echoing to
    // the user is left to the wrapped logger.
    logger.errorEcho(prefixString(message));
  }

  /**
   * @see #errorEcho(String)
   */
  public void errorEcho(String message, Object... args) {
    logger.errorEcho(prefixString(message), args);
  }

  /**
   * @see #errorEcho(String)
   */
  public void errorEcho(String message, Throwable e) {
    logger.errorEcho(prefixString(message), e);
  }

  /**
   * Log warning message and echo this message to the user
   * 
   * @param message
   */
  public void warnEcho(String message) {
    logger.warnEcho(prefixString(message));
  }

  /**
   * @see #warnEcho(String)
   */
  public void warnEcho(String message, Object... args) {
    logger.warnEcho(prefixString(message), args);
  }

  /**
   * @see #warnEcho(String)
   */
  public void warnEcho(String message, Throwable e) {
    logger.warnEcho(prefixString(message), e);
  }

  /**
   * Log info message and echo this message to the user
   * 
   * @param message
   */
  public void infoEcho(String message) {
    logger.infoEcho(prefixString(message));
  }

  /**
   * @see #infoEcho(String)
   */
  public void infoEcho(String message, Object... args) {
    logger.infoEcho(prefixString(message), args);
  }

  /**
   * @see #infoEcho(String)
   */
  public void infoEcho(String message, Throwable e) {
    logger.infoEcho(prefixString(message), e);
  }

  /**
   * Create stopwatch with a given category
   * 
   * @param category a category
   * @return a new stopwatch
   */
  public StopWatch createStopWatch(String category) {
    // Stopwatches are created by the wrapped logger with the category exactly as given, without
    // this object's prefix.
    return logger.createStopWatch(category);
  }

  /**
   * Adds a new prefix and returns new logger
   * 
   * @param prefix
   * @return new logger with added prefix
   */
  public Logger prefix(String prefix) {
    // The returned logger comes from the wrapped logger, so it carries the new prefix but not this
    // object's prefix, and later calls on it bypass this wrapper.
    return logger.prefix(prefix);
  }

  /**
   * Adds a new product prefix
   * 
   * @param prefix
   * @return new logger with added prefix
   */
  public Logger productPrefix(String prefix) {
    // As with prefix, the result is built from the wrapped logger alone.
    return logger.productPrefix(prefix);
  }

  /**
   * Log an empty line
   */
  public void echo() {
    // There is no text to prefix, so the empty line is passed on as is.
    logger.echo();
  }

  /**
   * Log message and echo this message to the user
   * 
   * @param message
   */
  public void echo(String message) {
    logger.echo(prefixString(message));
  }

  /**
   * Log message with prefix
   * 
   * @param message the message
   */
  public void echoPrefix(String message) {
    // This object's prefix becomes part of the message text handed to the wrapped echoPrefix.
    logger.echoPrefix(prefixString(message));
  }

  /**
   * Log throwable error
   * 
   * @param throwable
   */
  public void errorEcho(Throwable throwable) {
    // Throwable-only overloads carry no message string, so nothing is prefixed and the output
    // matches the wrapped logger's.
    logger.errorEcho(throwable);
  }

  /**
   * Log throwable error
   * 
   * @param throwable
   */
  public void error(Throwable throwable) {
    logger.error(throwable);
  }

  public void log(String message) {
    // Writes the prefixed message through the wrapped logger's plain log method, with no level
    // chosen here.
    logger.log(prefixString(message));
  }

  /**
   * Log throwable error
   * 
   * @param throwable
   */
  public void errorTrace(Throwable throwable) {
    // As with the other Throwable-only calls, no prefix is added to the trace.
    logger.errorTrace(throwable);
  }

  /**
   * Check if logging is enabled
   * 
   * @return true if logging is enabled
   */
  public boolean isEnabled() {
    // Enablement is decided solely by the wrapped logger.
    return logger.isEnabled();
  }
}
