/*
 * Stand-in for the host agent's URL helpers, which the code injected by
 * PathMatchingResourcePatternResolverCBP names through its imports.
 */
package org.zeroturnaround.javarebel.integration.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class ResourceUtils {

  public static boolean isFileURL(URL url) {
    return "file".equals(url.getProtocol());
  }

  public static File getFile(URL url) throws URISyntaxException {
    return new File(url.toURI());
  }
}
