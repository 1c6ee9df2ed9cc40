/*
 * Stand-in for the host agent's integration factory. Its scan helper for a class loader and a
 * root directory path accepts the paths that the class loader can find; there is none without a
 * class loader or a path.
 */
package org.zeroturnaround.javarebel;

import org.zeroturnaround.javarebel.support.ScanHelper;

public class IntegrationFactory {

  private static final IntegrationFactory INSTANCE = new IntegrationFactory();

  public static IntegrationFactory getInstance() {
    return INSTANCE;
  }

  public ScanHelper getScanHelper(final ClassLoader cl, String rootDirPath) {
    if (cl == null || rootDirPath == null)
      return null;
    return new ScanHelper() {
      public boolean accept(String path) {
        return cl.getResource(path) != null;
      }
    };
  }
}
