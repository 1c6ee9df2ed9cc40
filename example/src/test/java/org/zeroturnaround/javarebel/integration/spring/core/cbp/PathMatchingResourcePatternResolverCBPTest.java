/*
 * Checks that PathMatchingResourcePatternResolverCBP fails on a class that lacks
 * retrieveMatchingFiles. It also checks that the CBP still rewrites a class holding only
 * retrieveMatchingFiles and doRetrieveMatchingFiles. Both classes are built in a fresh Javassist
 * pool and no class loader is passed.
 */
package org.zeroturnaround.javarebel.integration.spring.core.cbp;

import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.bundled.javassist.NotFoundException;

public class PathMatchingResourcePatternResolverCBPTest {

  /**
   * true appends the system class path, so types such as java.io.File and java.util.Set resolve
   * when the methods below are compiled.
   */
  private final ClassPool cp = new ClassPool(true);

  @After
  public void clearHacks() {
    // System properties are global to the JVM, so the property is cleared after each test.
    System.clearProperty("rebel.enable_test_hacks");
  }

  @Test
  public void classWithoutRetrieveMatchingFilesFails() throws Exception {
    try {
      // The empty class has no retrieveMatchingFiles, and the CBP is expected to fail with
      // NotFoundException.
      new PathMatchingResourcePatternResolverCBP().process(cp, null, cp.makeClass("cbp.Empty"));
      fail("retrieveMatchingFiles is required");
    }
    catch (NotFoundException expected) {
    }
  }

  @Test
  public void otherMissingMembersAreSkipped() throws Exception {
    System.setProperty("rebel.enable_test_hacks", "true");
    CtClass c = cp.makeClass("cbp.OnlyFiles");
    // A minimal pair of methods: retrieveMatchingFiles fills a set through
    // doRetrieveMatchingFiles, which lists the directory.
    c.addMethod(CtNewMethod.make("protected void doRetrieveMatchingFiles(String p, java.io.File d, java.util.Set r) { d.listFiles(); }", c));
    c.addMethod(CtNewMethod.make("protected java.util.Set retrieveMatchingFiles(java.io.File d, String p) {"
        + " java.util.Set r = new java.util.HashSet(); doRetrieveMatchingFiles(p, d, r); return r; }", c));
    new PathMatchingResourcePatternResolverCBP().process(cp, null, c);
    // This throws NotFoundException, failing the test, unless processing added a method named
    // _retrieveMatchingFiles.
    c.getDeclaredMethod("_retrieveMatchingFiles");
  }
}
