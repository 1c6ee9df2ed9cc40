/*
 * Hands out the logger for a bean factory: the shared "Spring" logger, or, when the
 * rebel.spring.log.bf_prefix property is set to true, a PerfixLogger cached per factory that tags
 * each message with the factory's class and identity hash.
 */
package org.springframework.core;

import java.util.Map;
import java.util.WeakHashMap;

import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.LoggerFactory;

public class BeanFactoryLogger {
  
  private static final boolean LOG_BEAN_FACTORY_PREFIX = ConfigurationFactory.getInstance().getProperty("rebel.spring.log.bf_prefix") != null 
    && ConfigurationFactory.getInstance().getBoolean("rebel.spring.log.bf_prefix");
  
  private static final Logger LOGGER = LoggerFactory.getLogger("Spring");

  private static Map<Object, Logger> loggers = new WeakHashMap<Object, Logger>();

  public static synchronized Logger getLogger(Object beanFactory) {
    if (!LOG_BEAN_FACTORY_PREFIX || beanFactory == null)
      return LOGGER;
    
    Logger logger = loggers.get(beanFactory);
    if (logger == null) {
      // For example, a factory of class Foo with identity hash 255 gets the prefix "Foo@ff"; the
      // cached logger holds only this string, not the factory, so the weak key can still be
      // dropped.
      String prefix = beanFactory.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(beanFactory));
      logger = new PerfixLogger(LOGGER, prefix);
      loggers.put(beanFactory, logger);
    }
    return logger;
  }

}
