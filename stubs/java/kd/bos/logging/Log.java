// Stand-in for the host platform: a logger whose messages fill {} placeholders in order.
package kd.bos.logging;

public interface Log {

    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);
}
