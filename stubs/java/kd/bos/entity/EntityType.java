// Stand-in for the host platform: an entity type (main entity, entry or row type) with its properties in order.
package kd.bos.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;

public class EntityType implements IMetadata {

    private final String name;
    private LocaleString displayName;
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public EntityType(String name) {
        this.name = name;
        this.displayName = new LocaleString(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public Collection<IDataEntityProperty> getProperties() {
        return properties.values();
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(IDataEntityProperty property) {
        properties.put(property.getName(), property);
    }
}
