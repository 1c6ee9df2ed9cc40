/*
 * Stand-in for the host agent's base class of Javassist class bytecode processors. The host hands
 * a processor the bytes of the class it is registered for, as process(ClassLoader, byte[]) does
 * here: the class is read into a class pool that sees the class loader, rewritten by the
 * subclass, and its new bytes returned.
 */
package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

public abstract class CacheAwareJavassistClassBytecodeProcessor {

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;

  public byte[] process(ClassLoader cl, byte[] bytecode) throws Exception {
    ClassPool cp = new ClassPool(true);
    if (cl != null)
      cp.insertClassPath(new LoaderClassPath(cl));
    CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytecode));
    process(cp, cl, ctClass);
    return ctClass.toBytecode();
  }
}
