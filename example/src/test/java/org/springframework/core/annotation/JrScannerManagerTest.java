/*
 * Drives JrScannerManager and JrScannerContext by hand, in the same order Main uses: set the scan
 * flag, then call enterScanner, and call exitScanner in a finally block. Locations reported during
 * a scan are known to the context at once, but they reach the adapter only when the scan exits.
 * Locations reported before the flag is set are dropped.
 */
package org.springframework.core.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.javarebel.integration.monitor.FileMonitorAdapter;

public class JrScannerManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void endScan() {
    // The scan flag is thread-local, and these tests share one thread. Clearing it here keeps a
    // flag set by one test from leaking into the next.
    JrScannerManager.isScanning.remove();
  }

  @Test
  public void scannedLocationsReachAdapterWhenScanExits() throws Exception {
    File dir = tmp.getRoot();
    File file = tmp.newFile("A.class");
    FileMonitorAdapter fma = new FileMonitorAdapter();
    // After remove, the flag reads as false again.
    assertFalse(JrScannerManager.isScanning());
    JrScannerManager.isScanning.set(Boolean.TRUE);
    JrScannerManager.enterScanner(fma);
    try {
      assertTrue(JrScannerManager.isScanning());
      JrScannerManager.scannedDir(dir);
      JrScannerManager.scannedDir(file);
      // The reported locations are held back until exitScanner runs.
      assertEquals(Collections.emptyList(), fma.getWatched());
      assertTrue(JrScannerContext.isScanned(dir) && JrScannerContext.isScanned(file));
    }
    finally {
      JrScannerManager.exitScanner();
    }
    // The directory becomes a recursive watch and the plain file a file watch, in the order they
    // were reported.
    assertEquals(Arrays.asList(dir + " (recursive)", file.toString()), fma.getWatched());
  }

  @Test
  public void contextKeepsOnlyWhatIsScannedDuringAScan() throws Exception {
    File before = tmp.newFolder("before");
    File during = tmp.newFolder("during");
    // This is reported before the flag is set, so the context does not keep it.
    JrScannerManager.scannedDir(before);
    JrScannerManager.isScanning.set(Boolean.TRUE);
    // no adapter is set, yet the context learns of the directory
    JrScannerManager.scannedDir(during);
    assertFalse(JrScannerContext.isScanned(before));
    assertTrue(JrScannerContext.isScanned(during));
  }
}
