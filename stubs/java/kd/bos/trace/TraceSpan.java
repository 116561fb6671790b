// Stand-in for the host platform: a tracing span; there is no tracer here, so closing it does nothing.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {

    @Override
    public void close() {
    }
}
