/*
 * The example start, doing the host agent's part and no more. It rewrites Spring's
 * PathMatchingResourcePatternResolver with PathMatchingResourcePatternResolverCBP and defines the
 * result in place of the original, resolves the location patterns given on the command line and
 * prints each resource found and what the FileMonitorAdapter was told to watch. With --scan the
 * resolution runs as within an annotation scan, as the agent's scanner marks it. Last, one line is
 * written through the logger that BeanFactoryLogger gives for a bean factory object.
 *
 * Usage: java -jar example.jar [--scan] PATTERN...
 */
package example;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.BeanFactoryLogger;
import org.springframework.core.annotation.JrScannerManager;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.zeroturnaround.javarebel.integration.monitor.FileMonitorAdapter;
import org.zeroturnaround.javarebel.integration.spring.core.cbp.PathMatchingResourcePatternResolverCBP;

public class Main extends JrScannerManager {

  private static boolean installed;

  /**
   * Defines the rewritten resolver class; it must run before anything loads the original.
   */
  public static synchronized void install() throws Exception {
    if (installed)
      return;
    ClassLoader cl = Main.class.getClassLoader();
    byte[] bytecode;
    try (InputStream in = cl.getResourceAsStream("org/springframework/core/io/support/PathMatchingResourcePatternResolver.class")) {
      bytecode = in.readAllBytes();
    }
    bytecode = new PathMatchingResourcePatternResolverCBP().process(cl, bytecode);
    // A class of the same package lets the rewritten class be defined beside it, in its loader.
    MethodHandles.privateLookupIn(EncodedResource.class, MethodHandles.lookup()).defineClass(bytecode);
    installed = true;
  }

  /**
   * Resolves the patterns in turn with the rewritten resolver, within one annotation scan that
   * reports to the adapter when scan is true.
   */
  public static List<Resource> resolve(boolean scan, FileMonitorAdapter fma, String... patterns) throws Exception {
    install();
    List<Resource> found = new ArrayList<Resource>();
    if (scan) {
      isScanning.set(Boolean.TRUE);
      enterScanner(fma);
    }
    try {
      for (String pattern : patterns)
        found.addAll(Arrays.asList(new PathMatchingResourcePatternResolver().getResources(pattern)));
    }
    finally {
      if (scan) {
        exitScanner();
        isScanning.set(Boolean.FALSE);
      }
    }
    return found;
  }

  public static void main(String[] args) throws Exception {
    boolean scan = args.length > 0 && "--scan".equals(args[0]);
    FileMonitorAdapter fma = new FileMonitorAdapter();
    List<Resource> found = resolve(scan, fma, Arrays.copyOfRange(args, scan ? 1 : 0, args.length));
    for (Resource resource : found)
      System.out.println("found: " + resource.getURL());
    for (String watched : fma.getWatched())
      System.out.println("watched: " + watched);
    BeanFactoryLogger.getLogger(new Object()).info("resolved {} resources", found.size());
  }
}
