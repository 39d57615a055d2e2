/* Stand-in for the host platform: its logger, handing on to slf4j. */
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(LoggerFactory.getLogger(type));
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    /** A throwable given last is logged with its stack trace. */
    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
