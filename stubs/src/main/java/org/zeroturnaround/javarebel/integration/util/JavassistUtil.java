/*
 * Stand-in for the host agent's Javassist helpers.
 */
package org.zeroturnaround.javarebel.integration.util;

import javassist.CtClass;
import javassist.CtMethod;

public class JavassistUtil {

  public static boolean hasDeclaredMethod(CtClass ctClass, String name) {
    for (CtMethod m : ctClass.getDeclaredMethods())
      if (m.getName().equals(name))
        return true;
    return false;
  }
}
