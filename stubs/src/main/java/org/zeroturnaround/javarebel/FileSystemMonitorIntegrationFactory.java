/*
 * Stand-in for the host agent's file system monitor: it registers the listeners of the file
 * monitor adapters. Between delayRegisteringListeners() and registerDelaydListeners() new
 * registrations are held back, then carried out in the order they came.
 */
package org.zeroturnaround.javarebel;

import java.util.ArrayList;
import java.util.List;

public class FileSystemMonitorIntegrationFactory {

  private static final FileSystemMonitorIntegrationFactory INSTANCE = new FileSystemMonitorIntegrationFactory();

  private boolean delayed;
  private final List<Runnable> held = new ArrayList<Runnable>();

  public static FileSystemMonitorIntegrationFactory getInstance() {
    return INSTANCE;
  }

  public synchronized void delayRegisteringListeners() {
    delayed = true;
  }

  public synchronized void registerDelaydListeners() {
    delayed = false;
    for (Runnable registration : held)
      registration.run();
    held.clear();
  }

  public synchronized void register(Runnable registration) {
    if (delayed)
      held.add(registration);
    else
      registration.run();
  }
}
