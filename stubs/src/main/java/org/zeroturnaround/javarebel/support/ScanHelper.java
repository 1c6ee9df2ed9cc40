/*
 * Stand-in for the host agent's scan helper: tells whether a resource, named by its path under
 * a class loader, is to be scanned.
 */
package org.zeroturnaround.javarebel.support;

public interface ScanHelper {

  boolean accept(String path);
}
