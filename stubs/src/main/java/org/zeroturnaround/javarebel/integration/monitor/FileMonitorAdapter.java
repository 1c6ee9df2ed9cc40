/*
 * Stand-in for the host agent's file monitor adapter: it registers, through the file system
 * monitor, a watch for each directory or file it is given, and reports what it watches.
 */
package org.zeroturnaround.javarebel.integration.monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zeroturnaround.javarebel.FileSystemMonitorIntegrationFactory;

public class FileMonitorAdapter {

  private final List<String> watched = new ArrayList<String>();

  public void addRecursiveDir(File dir) {
    watch(dir + " (recursive)");
  }

  public void addFile(File file) {
    watch(file.toString());
  }

  private void watch(final String what) {
    FileSystemMonitorIntegrationFactory.getInstance().register(new Runnable() {
      public void run() {
        synchronized (watched) {
          watched.add(what);
        }
      }
    });
  }

  public List<String> getWatched() {
    synchronized (watched) {
      return new ArrayList<String>(watched);
    }
  }
}
