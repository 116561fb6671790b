// Stand-in for the host platform: how a conversion runs: pushed from the source.
package kd.bos.entity.botp;

public enum ConvertOpType {
    Push
}
