// Stand-in for the host platform: loggers over java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void debug(String msg, Object... args) {
                log(Level.FINE, msg, args);
            }

            public void info(String msg, Object... args) {
                log(Level.INFO, msg, args);
            }

            public void warn(String msg, Object... args) {
                log(Level.WARNING, msg, args);
            }

            private void log(Level level, String msg, Object... args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                int from = 0;
                int argIndex = 0;
                int at;
                while ((at = msg.indexOf("{}", from)) >= 0 && argIndex < args.length) {
                    sb.append(msg, from, at).append(args[argIndex++]);
                    from = at + 2;
                }
                logger.log(level, sb.append(msg.substring(from)).toString());
            }
        };
    }
}
