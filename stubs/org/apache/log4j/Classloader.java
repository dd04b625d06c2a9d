/*
 * Stand-in for the class loader that the maker ships in this package, which no registry serves:
 * a plain class loader that loads from the class path and decodes nothing.
 */
package org.apache.log4j;

public class Classloader extends ClassLoader {

    /**
     * The application's name and version are not used here.
     */
    public Classloader(String applicationName, String applicationVersion) {
        super(Classloader.class.getClassLoader());
    }
}
