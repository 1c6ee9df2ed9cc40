/*
 * Stand-in for the host agent's configuration: every setting is read from the system properties.
 */
package org.zeroturnaround.javarebel;

public class ConfigurationFactory {

  private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

  public static ConfigurationFactory getInstance() {
    return INSTANCE;
  }

  public String getProperty(String name) {
    return System.getProperty(name);
  }

  public boolean getBoolean(String name) {
    return Boolean.parseBoolean(getProperty(name));
  }
}
