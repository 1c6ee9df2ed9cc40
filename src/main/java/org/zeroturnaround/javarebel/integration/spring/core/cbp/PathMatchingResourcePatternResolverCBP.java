/*
 * Rewrites, with Javassist, the path-matching resource resolver class it is given, in three steps
 * run in order. The rewritten findPathMatchingResources records the root directory path, its
 * resource and a scan helper in added locals, filters collected resources through them and reports
 * each file-system directory it scans. While a scan is flagged for the current thread, jar lookups
 * and non-file VFS lookups return an empty set. retrieveMatchingFiles is wrapped so each scan is
 * announced to JrSingleClassScanUtil, may be skipped outright, and has its listed files recorded.
 */
package org.zeroturnaround.javarebel.integration.spring.core.cbp;

import org.springframework.core.JrSingleClassScanUtil;
import org.springframework.core.io.Resource;
import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.bundled.javassist.NotFoundException;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.LoggerFactory;
import org.zeroturnaround.javarebel.integration.support.CacheAwareJavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.JavassistUtil;
import org.zeroturnaround.javarebel.support.ScanHelper;

public class PathMatchingResourcePatternResolverCBP extends CacheAwareJavassistClassBytecodeProcessor {
  
  public void process(final ClassPool cp, ClassLoader cl, CtClass ctClass)
      throws Exception {
    
    // Javassist compiles the injected source strings against these imports, so classes in these
    // packages can be named without their package.
    cp.importPackage("org.springframework.core.annotation");
    cp.importPackage("org.springframework.core.io");
    cp.importPackage("org.zeroturnaround.javarebel");
    cp.importPackage("org.zeroturnaround.javarebel.integration.core");
    cp.importPackage("org.zeroturnaround.javarebel.integration.spring.core");
    cp.importPackage("org.zeroturnaround.javarebel.support");
    cp.importPackage("org.zeroturnaround.javarebel.integration.util");
    
    processClassPathScanning(cp, ctClass);
    
    disableJarScanning(cp, ctClass);
    
    // Unlike the two steps above, this one catches no NotFoundException, so a class without
    // retrieveMatchingFiles or doRetrieveMatchingFiles makes the whole process call fail.
    registerScannedDirs(ctClass);
    
  }

  private void processClassPathScanning(final ClassPool cp, CtClass ctClass)
    throws Exception {
    // Decides where _rootResource comes from: the result of resolveRootDirResource when the class
    // declares it, otherwise the argument of isJarResource.
    final boolean hasResolveMethod = JavassistUtil.hasDeclaredMethod(ctClass, "resolveRootDirResource");

    try {
      // scan directories
      CtMethod m = ctClass.getDeclaredMethod("findPathMatchingResources");
      // Locals added to the method give the injected snippets a place to pass values from one
      // rewritten call to a later one within the same invocation.
      m.addLocalVariable("_rootDirPath", cp.get(String.class.getName()));
      m.addLocalVariable("_rootResource", cp.get(Resource.class.getName()));
      m.addLocalVariable("_scanHelper", cp.get(ScanHelper.class.getName()));
      // make sure _scanHelper and _rootDirPath are not re-used between calls
      m.insertBefore("_rootDirPath = null;_rootResource = null;_scanHelper = null;");
      m.instrument(new ExprEditor() {
        public void edit(MethodCall m) throws CannotCompileException {
          // The addAll filter reads all three locals, so it sees null for any that no earlier
          // rewritten call has set in the same invocation.
          if ("getResources".equals(m.getMethodName())) {
            // find out the root dir path and the scan helper for it
            m.replace("$_ = $proceed($$);" +
                        "_rootDirPath = PathMatchingResourcePatternResolverUtil.getRootDirPath($1);" + 
                        "_scanHelper = IntegrationFactory.getInstance().getScanHelper(getClassLoader(), _rootDirPath);");
          }
          else if ("findMatchingResources".equals(m.getMethodName())) {
            // register scanned file system directories
            String urlSource = m.getSignature().startsWith("(Ljava/net/URL;") ? "$1" : "$1.getURL()";
            // A signature starting with a URL parameter means $1 is already the URL, as in
            // "(Ljava/net/URL;Ljava/lang/String;)"; any other form calls getURL() on it. Only file
            // URLs that point to a directory are reported, and the original result is kept.
            m.replace("$_ = $proceed($$);" + 
                        "java.net.URL url = " + urlSource + ";" +
                        "if (ResourceUtils.isFileURL(url)) {" + 
                        "  java.io.File f = ResourceUtils.getFile(url);" +
                        "  if (f.isDirectory()) {" +
                        "    JrScannerManager.scannedDir(f);" +
                        "  }" +
                        "}");
          }
          else if ("resolveRootDirResource".equals(m.getMethodName())) {
            // remember the resolved root dir resource
            m.replace("$_ = $proceed($$);" +
            		        "_rootResource = $_;");
          }
          else if (!hasResolveMethod && "isJarResource".equals(m.getMethodName())) {
            // remember the root dir resource
            m.replace("$_ = $proceed($$);" +
                        "_rootResource = $1;");
          }
          else if ("addAll".equals(m.getMethodName())) {
            // trim resources to get rid of resources we don't care about
            m.replace("$_ = $proceed(PathMatchingResourcePatternResolverUtil.filter(_scanHelper, _rootResource, _rootDirPath, $1));");
          }
        }
      });
      
    } catch (NotFoundException e) {
      // method not present, nothing to instrument
    }
  }

  private void disableJarScanning(final ClassPool cp, CtClass ctClass) throws Exception {
    
    cp.importPackage("java.util");
    
    // The injected check returns before any jar is opened, logging the method's second and first
    // arguments when the Spring-prefixed logger is enabled.
    try {
      // skip jar resources while annotation scanning is in progress
      ctClass.getDeclaredMethod("doFindPathMatchingJarResources").insertBefore(
        "if (JrScannerManager.isScanning()) {" +
        "  Logger log = LoggerFactory.getInstance().productPrefix(\"Spring\");" +
        "  if (log.isEnabled())" +
        "    log.log(\"Skipping annotation scan for '\" + $2 + \"' in \" + $1);" +
        "  return Collections.EMPTY_SET;" +
        "}");
    } catch (NotFoundException e) {
      // method not present, nothing to instrument
    }

    if (ConfigurationFactory.getInstance().getBoolean("rebel.enable_test_hacks")) {
      try {
        // Looking up newJarFile first makes a class without that field throw NotFoundException, so
        // the rewrite is skipped and logged instead of failing.
        ctClass.getDeclaredField("newJarFile");
        ctClass.getDeclaredMethod("doFindPathMatchingJarResources").instrument(new ExprEditor() {
          public void edit(MethodCall m) throws CannotCompileException {
            if ("getJarFile".equals(m.getMethodName())) {
              // After each getJarFile call, newJarFile is set to true when the returned object's
              // class is in a java. or sun.net. package; it is never set back to false here.
              m.replace("$_ = $proceed($$);" +
                  "String p = $_.getClass().getPackage().getName();" +
                  "if (p.startsWith(\"java.\") || p.startsWith(\"sun.net.\")) {" +
                  "  newJarFile = true;" +
                  "}");
            }
          }
        });
      } catch (NotFoundException e) {
        // Failures in this optional step are logged at info level and do not stop the rest of the
        // processing.
        LoggerFactory.getInstance().productPrefix("Spring").info("hack close skipped: " + e.getMessage());
      } catch (Exception e) {
        LoggerFactory.getInstance().productPrefix("Spring").info("hack close failed: " + e.getMessage(), e);
      }
    }

    // skip non-file VfsResourceMatchingDelegate.findMatchingResources while annotation scanning
    try {
      cp.importPackage("org.zeroturnaround.javarebel.support");
      ctClass.getDeclaredMethod("findPathMatchingResources").instrument(new ExprEditor() {
        public void edit(MethodCall m) throws CannotCompileException {
          // Only calls whose declaring class is the nested VfsResourceMatchingDelegate are
          // matched; other findMatchingResources calls are left alone by this editor.
          if ("findMatchingResources".equals(m.getMethodName())
              && "org.springframework.core.io.support.PathMatchingResourcePatternResolver$VfsResourceMatchingDelegate".
                  equals(m.getClassName()))
          {
            String urlSource = m.getSignature().startsWith("(Ljava/net/URL;") ? "$1" : "$1.getURL()";
            // A null result means the original call still runs, so outside a scan, or for file
            // URLs, behavior is unchanged; during a scan a non-file URL yields an empty set.
            m.replace(
              "Collection result = null;" +
              "if (JrScannerManager.isScanning() && !ResourceUtils.isFileURL(" + urlSource + ")) {" +
              "  Logger log = LoggerFactory.getInstance().productPrefix(\"Spring\");" +
              "  if (log.isEnabled())" +
              "    log.log(\"Skipping annotation scan for '\" + $2 + \"' in \" + $1);" +
              "  result = Collections.EMPTY_SET;" +
              "}" +
              "if (result == null) {" +
              "  result = $proceed($$);" +
              "}" +
              "$_ = result;");
          }
        }
      });
    } catch (NotFoundException e) {
      // method not present, nothing to instrument
    }
  }

  /**
   * The directory registration is added first, so the copy made from the method below carries it
   * too, and the new wrapper body then calls that copy.
   */
  private void registerScannedDirs(CtClass ctClass) throws Exception {
    // register scanned directories
    ctClass.getDeclaredMethod("retrieveMatchingFiles").insertAfter(
      "if ($1.exists() && $1.isDirectory() && $1.canRead()) {  JrScannerManager.scannedDir($1);}");

    // class scanner
    CtMethod m = ctClass.getDeclaredMethod("retrieveMatchingFiles");

    // Keeps the body, with the registration already added, under _retrieveMatchingFiles so the
    // replacement body can still call it.
    CtMethod copy = CtNewMethod.copy(m, "_retrieveMatchingFiles", ctClass, null);
    ctClass.addMethod(copy);

    // The wrapper always pairs enterScanDirectory with exitScanDirectory through finally,
    // including the early return of an empty set when canHave() is false, in which case no files
    // are listed.
    m.setBody(
            "{  " +
            JrSingleClassScanUtil.class.getName() + ".enterScanDirectory($1);" +
            "  try {" +
            "    if (!" + JrSingleClassScanUtil.class.getName() + ".canHave())" +
            "      return Collections.EMPTY_SET;" +
            "    return _retrieveMatchingFiles($1, $2);" +
            "  }" +
            "  finally {" +
            "    " + JrSingleClassScanUtil.class.getName() + ".exitScanDirectory();" +
            "  }" +
            "}"
    );
    ctClass.getDeclaredMethod("doRetrieveMatchingFiles").instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if ("listFiles".equals(m.getMethodName())) {
          // $_ is the File array just returned by listFiles; it is passed to addScanned before
          // doRetrieveMatchingFiles goes on to use it.
          m.replace("$_ = $proceed($$);" +
              JrSingleClassScanUtil.class.getName() + ".addScanned($_);");
        }
      }
    });
    
  }

}
