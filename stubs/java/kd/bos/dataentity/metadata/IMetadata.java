// Stand-in for the host platform: a named piece of metadata (an entity type or a property).
package kd.bos.dataentity.metadata;

public interface IMetadata {

    String getName();
}
