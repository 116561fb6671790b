// Stand-in for the host platform: a form's or bill's main entity type, with its app, fields, entries and controls.
package kd.bos.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {

    private String appId;
    private final Map<String, String> controls = new HashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The class name of each control that the form's view hands out by key.
     */
    public Map<String, String> getControls() {
        return controls;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        collectFields(this, fields);
        return fields;
    }

    private static void collectFields(EntityType type, Map<String, IDataEntityProperty> fields) {
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp) {
                collectFields(((EntryProp) prop).getItemType(), fields);
            } else {
                fields.put(prop.getName(), prop);
            }
        }
    }

    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> entities = new LinkedHashMap<>();
        entities.put(getName(), this);
        collectEntities(this, entities);
        return entities;
    }

    private static void collectEntities(EntityType type, Map<String, EntityType> entities) {
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp) {
                entities.put(prop.getName(), ((EntryProp) prop).getItemType());
                collectEntities(((EntryProp) prop).getItemType(), entities);
            }
        }
    }
}
