// Stand-in for the host platform: whether a conversion pushes from the source or draws from the target.
package kd.bos.entity.botp;

public enum ConvertOpType {
    Push, Draw
}
