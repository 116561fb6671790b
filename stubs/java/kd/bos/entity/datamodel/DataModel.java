// Stand-in for the host platform: the model of a view; setValue fires propertyChanged on the view's plug-ins unless between beginInit and endInit.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataModel implements IDataModel {

    private final MainEntityType type;
    private final DynamicObject data;
    private final FormView view;
    private int initDepth;

    public DataModel(MainEntityType type, FormView view) {
        this.type = type;
        this.data = new DynamicObject(type);
        this.view = view;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, 0);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject owner = owner(key, row);
        return owner == null ? null : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        Object oldValue = owner.get(key);
        owner.set(key, value);
        if (initDepth > 0) {
            return;
        }
        IDataEntityProperty property = owner.getDataEntityType().getProperty(key);
        PropertyChangedArgs args = new PropertyChangedArgs(property,
                new ChangeData[]{new ChangeData(oldValue, value)});
        for (AbstractFormPlugin plugin : view.getPlugins()) {
            plugin.propertyChanged(args);
        }
    }

    /**
     * A header field lives on the record; an entry field on that row of its entry.
     */
    private DynamicObject owner(String key, int row) {
        if (type.getProperty(key) != null) {
            return data;
        }
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp && ((EntryProp) prop).getItemType().getProperty(key) != null) {
                DynamicObjectCollection rows = getEntryEntity(prop.getName());
                return row < rows.size() ? rows.get(row) : null;
            }
        }
        return data;
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        return indexes;
    }
}
