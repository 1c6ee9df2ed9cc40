/*
 * Runs Main end to end and checks its results. resolve runs in this JVM, with and without an
 * annotation scan, against the scanfixture/top fixture on the test class path and against a jar
 * built during the test. run starts a separate JVM on the same class path so that the logger's
 * console line can be checked. install guards itself with a static flag, so the rewritten resolver
 * is defined once in this JVM and every later test reuses it.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.zeroturnaround.javarebel.integration.monitor.FileMonitorAdapter;

public class MainTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The fixture's URL path is used directly as a file path, so the fixture must sit in a directory
   * on the class path, not inside a jar.
   */
  private final File top = new File(getClass().getResource("/scanfixture/top").getPath());

  /**
   * Keeps resolution order and duplicates, so the assertions below check both.
   */
  private static List<String> names(List<Resource> resources) {
    List<String> names = new ArrayList<String>();
    for (Resource resource : resources)
      names.add(resource.getFilename());
    return names;
  }

  /**
   * A fresh JVM with the current java binary and class path lets the system property and the
   * rewritten class take effect from a clean start. Standard error is merged into the output, and
   * all output is read before waitFor, so the child cannot stall on a full pipe. A nonzero exit
   * fails the test and shows the output as the message.
   */
  private static String run(String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  @Test
  public void beanFactoryLoggerPrefixesOnlyWhenAsked() throws Exception {
    // Main gets no patterns here, so it finds 0 resources. Without the property, the expected line
    // has only the [Spring] product tag. With bf_prefix=true the test expects the bean factory
    // object's class name and hex hash before the message, and (?s) lets .* span the other printed
    // lines.
    assertTrue(run("example.Main").contains("[Spring] INFO resolved 0 resources"));
    assertTrue(run("-Drebel.spring.log.bf_prefix=true", "example.Main").matches("(?s).*\\[Spring\\] INFO Object@[0-9a-f]+: resolved 0 resources.*"));
  }

  @Test
  public void outsideScanFindsWhatSpringFinds() throws Exception {
    FileMonitorAdapter fma = new FileMonitorAdapter();
    // Outside a scan each pattern is resolved in full, as Spring does, so A and B appear once per
    // pattern: four names in total. The file: and classpath*: forms reach the same fixture, and
    // the adapter is told nothing.
    List<Resource> found = Main.resolve(false, fma, "file:" + top + "/**/*.class", "classpath*:scanfixture/top/**/*.class");
    assertEquals(Arrays.asList("A.class", "B.class", "A.class", "B.class"), names(found));
    assertEquals(Collections.emptyList(), fma.getWatched());
    // the resolver in use is the rewritten one
    PathMatchingResourcePatternResolver.class.getDeclaredMethod("_retrieveMatchingFiles", File.class, String.class);
  }

  @Test
  public void scanRegistersScannedDirsAndListsEachDirOnce() throws Exception {
    FileMonitorAdapter fma = new FileMonitorAdapter();
    // Within one scan, the second pattern's directory was already listed under the first, so B is
    // found only once. The adapter ends up with a single recursive watch on top, not one watch per
    // listed directory.
    List<Resource> found = Main.resolve(true, fma, "file:" + top + "/**/*.class", "file:" + top + "/sub/**/*.class");
    assertEquals(Arrays.asList("A.class", "B.class"), names(found));
    assertEquals(Arrays.asList(top + " (recursive)"), fma.getWatched());
    // a new scan lists the directory again
    assertEquals(Arrays.asList("B.class"), names(Main.resolve(true, fma, "file:" + top + "/sub/**/*.class")));
  }

  @Test
  public void scanSkipsJarLookups() throws Exception {
    File jar = tmp.newFile("t.jar");
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      out.putNextEntry(new ZipEntry("com/"));
      // The entries are left empty, because resolution looks only at entry names.
      out.putNextEntry(new ZipEntry("com/x/A.class"));
    }
    String pattern = "jar:" + jar.toURI() + "!/com/**/*.class";
    // Outside a scan the jar is searched as Spring searches it.
    assertEquals(Arrays.asList("A.class"), names(Main.resolve(false, new FileMonitorAdapter(), pattern)));
    PrintStream stdout = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // The skip message goes to the console logger, which prints to System.out. The stream is
    // captured here and restored in the finally block, so later tests print normally.
    System.setOut(new PrintStream(log, true));
    try {
      assertEquals(Collections.emptyList(), Main.resolve(true, new FileMonitorAdapter(), pattern));
    }
    finally {
      System.setOut(stdout);
    }
    // The message names the pattern's root, the part of the location before the first wildcard.
    assertTrue(log.toString(), log.toString().contains("Skipping annotation scan for 'jar:" + jar.toURI() + "!/com/'"));
  }
}
