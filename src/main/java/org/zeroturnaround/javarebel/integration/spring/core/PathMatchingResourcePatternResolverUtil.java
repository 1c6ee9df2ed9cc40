/*
 * Called from the code that PathMatchingResourcePatternResolverCBP injects into
 * findPathMatchingResources. getRootDirPath turns the root location handed to getResources into
 * the class loader path that a scan helper is looked up for; filter keeps, of the resources found
 * under a root, those the scan helper accepts, naming each by that path and its place under the
 * root.
 */
package org.zeroturnaround.javarebel.integration.spring.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.zeroturnaround.javarebel.support.ScanHelper;

public class PathMatchingResourcePatternResolverUtil {

  public static String getRootDirPath(String location) {
    for (String prefix : new String[] { ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX, ResourceLoader.CLASSPATH_URL_PREFIX }) {
      if (location.startsWith(prefix))
        return location.substring(prefix.length());
    }
    // Not a class path location, such as "file:/some/dir/": there is no class loader path.
    return null;
  }

  public static Collection<?> filter(ScanHelper scanHelper, Resource rootResource, String rootDirPath, Collection<?> resources)
      throws IOException {
    if (scanHelper == null || rootResource == null || rootDirPath == null)
      return resources;
    String rootUrl = rootResource.getURL().toString();
    List<Object> kept = new ArrayList<Object>();
    for (Object resource : resources) {
      String url = ((Resource) resource).getURL().toString();
      // A resource that does not lie under the root has no path to ask about and is kept.
      if (!url.startsWith(rootUrl) || scanHelper.accept(rootDirPath + url.substring(rootUrl.length())))
        kept.add(resource);
    }
    return kept;
  }
}
