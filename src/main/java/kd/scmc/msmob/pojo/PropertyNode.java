/*
 * Node of the tree DataSourceConfigHelper.getPcPropNodeMap builds; all its fields are final, so a
 * node never changes after construction. Following getParentNode from billentry.qty reaches the
 * billentry node and then the main entity node. That node's parent is null, which ends the walk.
 */
package kd.scmc.msmob.pojo;

import kd.bos.dataentity.metadata.IMetadata;

/**
 * PC端实体的属性节点：字段标识为从实体出发的点分路径（如 billentry.qty），
 * 类型为属性或实体类型，父节点为所属的实体或字段节点（主实体节点无父节点）
 */
public class PropertyNode {
    private final String fieldKey;
    private final IMetadata type;
    private final PropertyNode parentNode;

    public PropertyNode(String fieldKey, IMetadata type, PropertyNode parentNode) {
        this.fieldKey = fieldKey;
        this.type = type;
        this.parentNode = parentNode;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public IMetadata getType() {
        return type;
    }

    public PropertyNode getParentNode() {
        return parentNode;
    }
}
