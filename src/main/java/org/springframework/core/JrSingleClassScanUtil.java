/*
 * Lets each directory be listed a single time within one annotation scan. The rewritten
 * retrieveMatchingFiles announces the directory it scans with enterScanDirectory, asks canHave
 * before listing it, records every listing with addScanned and closes with exitScanDirectory.
 * An annotation scan looks for the same class file pattern under each of its base packages, so a
 * directory already listed in this scan holds nothing that was not found already, and canHave
 * answers false for it. Outside a scan every directory is listed, as Spring does.
 */
package org.springframework.core;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import org.springframework.core.annotation.JrScannerContext;
import org.springframework.core.annotation.JrScannerManager;

public class JrSingleClassScanUtil {

  private static final ThreadLocal<Deque<File>> dirs = new ThreadLocal<Deque<File>>() {
    protected Deque<File> initialValue() {
      return new ArrayDeque<File>();
    }
  };

  public static void enterScanDirectory(File dir) {
    dirs.get().push(dir);
  }

  public static boolean canHave() {
    return !JrScannerManager.isScanning() || !JrScannerContext.isScanned(dirs.get().peek());
  }

  public static void exitScanDirectory() {
    dirs.get().pop();
  }

  public static void addScanned(File[] files) {
    // The listed directory is the parent of its entries; an empty or failed listing has nothing
    // that a later scan could skip.
    if (files != null && files.length > 0)
      JrScannerContext.scannedDir(files[0].getParentFile());
  }
}
