/*
 * Per-thread context of the current annotation scan: the locations scanned since the scan began.
 * JrScannerManager begins a new context when a scan is entered and reports each scanned directory
 * or file; JrSingleClassScanUtil reports each directory whose contents were listed and asks whether
 * a directory was scanned already. Locations reported while no scan is flagged are not kept.
 */
package org.springframework.core.annotation;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class JrScannerContext {

  private static final ThreadLocal<Set<File>> scanned = new ThreadLocal<Set<File>>() {
    protected Set<File> initialValue() {
      return new HashSet<File>();
    }
  };

  static void begin() {
    scanned.remove();
  }

  public static void scannedDir(File f) {
    if (JrScannerManager.isScanning())
      scanned.get().add(f.getAbsoluteFile());
  }

  public static boolean isScanned(File f) {
    return scanned.get().contains(f.getAbsoluteFile());
  }
}
