package cn.calrania.metrics.utils;

/**
 * Tells which operating system the JVM runs on, from the "os.name" system property.
 */
public class OSHelper {

	public static final boolean IS_LINUX = System.getProperty("os.name").startsWith("Linux");
}
