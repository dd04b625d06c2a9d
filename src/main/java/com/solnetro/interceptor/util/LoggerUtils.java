/*
 * Points the running Log4j context at log4j2.xml, resolved against the process's working
 * directory, so logging follows the file that sits beside the process.
 */
package com.solnetro.interceptor.util;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class LoggerUtils {

    /**
     * Reconfigures Log4j from log4j2.xml in the working directory.
     */
    public static void initLogger() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.setConfigLocation(new File("log4j2.xml").toURI());
    }
}
