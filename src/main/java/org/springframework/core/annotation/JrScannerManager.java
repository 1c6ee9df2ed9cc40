/*
 * Keeps per-thread scanning state: whether an annotation scan is running and which
 * FileMonitorAdapter should learn of scanned locations. enterScanner sets the adapter and delays
 * listener registration; exitScanner registers the delayed listeners and clears the adapter, so
 * the two are used as a pair on one thread. scannedDir feeds each scanned path to the adapter and
 * then to JrScannerContext.
 * enterScanner also begins a new JrScannerContext, so each scan keeps its own scanned locations.
 */
package org.springframework.core.annotation;

import java.io.File;

import org.zeroturnaround.javarebel.FileSystemMonitorIntegrationFactory;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.StopWatch;
import org.zeroturnaround.javarebel.integration.monitor.FileMonitorAdapter;

public class JrScannerManager {
  
  protected static final ThreadLocal<Boolean> isScanning = new ThreadLocal<Boolean>();
  
  public static boolean isScanning() {
    // An unset or FALSE value counts as not scanning.
    return Boolean.TRUE.equals(isScanning.get());
  }

  private static final ThreadLocal<FileMonitorAdapter> currentFMA = new ThreadLocal<FileMonitorAdapter>();

  public static void scannedDir(File f) {
    StopWatch sw = LoggerFactory.getInstance().createStopWatch("JrScannerManager.scannedDir");
    try {
      FileMonitorAdapter fma = currentFMA.get();
      if (fma != null) {
        if (f.isDirectory()) {
          fma.addRecursiveDir(f);
        } else {
          fma.addFile(f);
        }
      }
    } finally {
      sw.stop();
    }
    // Runs even when no adapter is set, but is skipped if registering with the adapter throws.
    JrScannerContext.scannedDir(f);
  }
  
  protected static void enterScanner(FileMonitorAdapter fma) {
    JrScannerContext.begin();
    currentFMA.set(fma);
    FileSystemMonitorIntegrationFactory.getInstance().delayRegisteringListeners();
  }

  protected static void exitScanner() {
    FileSystemMonitorIntegrationFactory.getInstance().registerDelaydListeners();
    currentFMA.set(null);
  }
}
