/*
 * Checks the two helpers that the rewritten findPathMatchingResources calls. getRootDirPath strips
 * a class path prefix and gives null for any other location. filter asks the scan helper about
 * each resource under the root, naming it by root path plus relative URL, and keeps any resource
 * that lies outside the root.
 */
package org.zeroturnaround.javarebel.integration.spring.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.zeroturnaround.javarebel.support.ScanHelper;

public class PathMatchingResourcePatternResolverUtilTest {

  @Test
  public void rootDirPathIsTheClassPathPart() {
    assertEquals("com/x/", PathMatchingResourcePatternResolverUtil.getRootDirPath("classpath*:com/x/"));
    assertEquals("com/x/", PathMatchingResourcePatternResolverUtil.getRootDirPath("classpath:com/x/"));
    // A file: location has no class loader path, and the null result later makes filter pass
    // everything through.
    assertNull(PathMatchingResourcePatternResolverUtil.getRootDirPath("file:/d/com/x/"));
  }

  @Test
  public void filterKeepsWhatTheHelperAcceptsAndPassesAllWithoutOne() throws Exception {
    Resource root = new UrlResource("file:/d/com/x/");
    Resource a = new UrlResource("file:/d/com/x/A.class");
    Resource b = new UrlResource("file:/d/com/x/sub/B.class");
    Resource elsewhere = new UrlResource("file:/e/C.class");
    List<Resource> found = Arrays.asList(a, b, elsewhere);
    // This helper accepts exactly one path.
    ScanHelper onlyA = path -> path.equals("com/x/A.class");
    // a maps to com/x/A.class and is accepted. b maps to com/x/sub/B.class and is dropped.
    // elsewhere does not start with the root URL and is kept. The original order is preserved.
    assertEquals(Arrays.asList(a, elsewhere), new ArrayList<Object>(PathMatchingResourcePatternResolverUtil.filter(onlyA, root, "com/x/", found)));
    // When the helper, the root or the root path is null, filter returns the very same collection,
    // not a copy.
    assertSame(found, PathMatchingResourcePatternResolverUtil.filter(null, root, "com/x/", found));
    assertSame(found, PathMatchingResourcePatternResolverUtil.filter(onlyA, null, "com/x/", found));
    assertSame(found, PathMatchingResourcePatternResolverUtil.filter(onlyA, root, null, found));
  }
}
