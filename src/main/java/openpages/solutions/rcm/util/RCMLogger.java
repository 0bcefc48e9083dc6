/*
 * Wraps a log4j 2 logger per class; the private constructor leaves getLogger as the only way to
 * obtain one, and every method but the varargs debug hands its text straight to log4j.
 */
package openpages.solutions.rcm.util;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logger of the RCM solution, over log4j 2.
 */
public class RCMLogger {

    public static RCMLogger getLogger(Class<?> clazz) {
        return new RCMLogger(LogManager.getLogger(clazz));
    }

    private final Logger logger;

    private RCMLogger(Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        logger.debug(message);
    }

    /** Logs the message followed by the values. */
    public void debug(String message, Object... values) {
        // The check skips building the string when debug is off; debug("ids", 1, 2) logs "ids [1,
        // 2]".
        if (logger.isDebugEnabled()) {
            logger.debug(message + " " + Arrays.deepToString(values));
        }
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(Throwable th) {
        logger.error(th.getMessage(), th);
    }
}
