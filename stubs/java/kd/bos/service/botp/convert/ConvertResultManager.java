// Stand-in for the host platform: the results of a conversion run; no rule run here asks to skip the next.
package kd.bos.service.botp.convert;

public class ConvertResultManager {

    private final ConvertReporter reporter = new ConvertReporter();

    public ConvertReporter getReporter() {
        return reporter;
    }

    public boolean isSkipNextRule() {
        return false;
    }
}
