/*
 * Fills a mobile list grid from the PC bills in curData, with one grid row per bill or one row per
 * entry line, depending on the showentrybox toggle, and lets rows be ticked through the
 * selectedbox column. When the toggle changes, propertyChanged saves the mobid of the ticked rows,
 * reloads through updateData, and in entry mode ticks again every row whose mobid was saved. A
 * click resets all ticks. Rows are written between beginInit and endInit, and setModelValue stops
 * adding bills once the grid passes DEFAULT_SIZE rows.
 */
package kd.scmc.msmob.plugin.tpl.basetpl.listtpl;

import java.util.EventObject;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;
import kd.scmc.msmob.pojo.PropertyNode;

/**
 * 业务列表多选操作模板
 */
public class MobBizListMultiOperateTplPlugin extends MobBillListTplPlugin {
    protected final static String SELECTED_BOX = "selectedbox";
    protected final static String CLEAR_SELECTED = "clearselected";
    protected final static String SHOW_ENTRY_BOX = "showentrybox";
    /**
     * The limit is checked only after a whole bill is written, so the grid can go past it: 499
     * rows followed by a bill with 10 entry lines leaves 509 rows.
     */
    protected final static int DEFAULT_SIZE = 500;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The click handler below reacts to this control by unticking every row.
        addClickListeners(CLEAR_SELECTED);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        switch (key) {
            case SHOW_ENTRY_BOX:
                //已选择的实体ID列表
                DynamicObjectCollection entryEntity = getModel().getEntryEntity(getEntryEntity());
                // Ticked ids must be saved before updateData rebuilds the grid, because the
                // rebuild drops the old rows. In entry mode every line of a bill has the same
                // mobid, so ticking one line of a bill ticks all of its lines again after the
                // reload.
                Set<Object> selectedId = entryEntity.stream().filter(entry -> entry.getBoolean(SELECTED_BOX))
                .map(entry -> entry.get("mobid")).collect(Collectors.toSet());

                //执行刷新数据
                updateData();

                //显示分录时，恢复已选择行的选择值
                boolean showEntry = (boolean)getModel().getValue(SHOW_ENTRY_BOX);
                // Ticks are restored only when switching to entry mode, so switching back to one
                // row per bill leaves every row unticked.
                if(showEntry){
                    DynamicObjectCollection newEntryEntity = getModel().getEntryEntity(getEntryEntity());
                    getModel().beginInit();
                    for (int i = 0; i <newEntryEntity.size() ; i++) {
                        if(selectedId.contains(newEntryEntity.get(i).get("mobid"))){
                            getModel().setValue(SELECTED_BOX, true, i);
                            getView().updateView(SELECTED_BOX, i);
                        }
                    }
                    getModel().endInit();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        IFormView view = this.getView();
        IDataModel model = this.getModel();

        // Sets selectedbox to false on every row and refreshes each cell, whichever rows were
        // ticked before.
        model.beginInit();
        DynamicObjectCollection modelEntry = model.getEntryEntity(getEntryEntity());
        for (int i = 0; i <modelEntry.size() ; i++) {
            model.setValue(SELECTED_BOX, false, i);
            view.updateView(SELECTED_BOX, i);
        }
        model.endInit();

    }

    /**
     * 设置实体数据
     * showentrybox为true时，将PC端实体的分录行数据设置到表格中
     * showentrybox为false时，将PC端实体设置到表格的行数据中
     */
    @Override
    public void setModelValue() {
        IDataModel model = this.getModel();
        model.beginInit();
        // Null or empty curData just leaves an empty grid.
        if(curData == null || curData.length == 0){
            //清空表格数据
            model.deleteEntryData(getEntryEntity());

        }else {
            //判断表格数据是否超过默认值，
            //超过时不继续添加
            model.deleteEntryData(getEntryEntity());

            Boolean showEntry = (Boolean) getModel().getValue(SHOW_ENTRY_BOX);
            for (int i = 0; i < curData.length; i++) {
                if(showEntry){
                    // The start index is the current row count. For example, after bills with 3
                    // and 2 entry lines, the third bill starts at row 5.
                    setValueWithEntry(curData[i], getModel().getEntryRowCount(getEntryEntity()));
                }else {
                    setValueWithEntity(curData[i], getModel().getEntryRowCount(getEntryEntity()));
                }
                //最大行数控制
                if(getModel().getEntryRowCount(getEntryEntity()) > DEFAULT_SIZE){
                    break;
                }
            }
        }

        model.endInit();
        this.getView().updateView();
    }

    /**
     * showEntry 为true的情况下，
     * 将分录的每一行数据写入表格数据中
     * @param curEntity PC端实体数据
     * @param i 写入行索引
     */
    private void setValueWithEntry(DynamicObject curEntity, int i){
        IDataModel model = this.getModel();
        int entrySize = 0;
        // entrySize is the largest line count among the entries the mapping refers to. If
        // entry01.qty has 3 lines and entry02.price has 5, the bill gets 5 rows. Header fields do
        // not count, so a bill whose mapped entries are all empty gets no rows.
        for (Map.Entry<String, PropertyNode> key : getFieldMapping().entrySet()) {
            String pcKey = key.getValue().getFieldKey();//分录字段 如 entry01.qty
            // This is the text before the first dot. A header field key with no dot is used whole.
            String pcKeyPrefix = pcKey.split("\\.")[0]; //分录编码
            if(curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp){
                entrySize = Math.max(entrySize, curEntity.getDynamicObjectCollection(pcKeyPrefix).size());
            }
        }

        if(entrySize > 0){
            //创建分录数据数量的新的表格行
            model.batchCreateNewEntryRow(getEntryEntity(), entrySize);

            for (int j = 0; j < entrySize; j++) {
                for (Map.Entry<String, PropertyNode> key : getFieldMapping().entrySet()) {
                    String pcKey = key.getValue().getFieldKey();//分录字段 如 entry01.qty
                    String pcKeyPrefix = pcKey.split("\\.")[0]; //分录编码
                    if(curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp){
                        // A shorter entry leaves its cells empty on rows past its own length.
                        if(j < curEntity.getDynamicObjectCollection(pcKeyPrefix).size()){
                            model.setValue(key.getKey(), curEntity.getDynamicObjectCollection(pcKeyPrefix)
                                    .get(j).get(pcKey.substring(pcKeyPrefix.length() + 1)), i + j);
                            model.setValue("mobid", curEntity.get("id"), i + j);
                            // If more than one mapped entry has line j, billentryid keeps the line
                            // id of whichever entry is visited last.
                            model.setValue("billentryid", curEntity.getDynamicObjectCollection(pcKeyPrefix)
                                    .get(j).getPkValue(), i + j);
                        }
                    }else {
                        // Header values are copied into every row created for this bill.
                        model.setValue(key.getKey(), curEntity.get(key.getValue().getFieldKey()), i + j);
                        model.setValue("mobid", curEntity.get("id"), i+j);
                    }
                }

            }
        }
    }

    /**
     * showEntry 为false的情况下，
     * 将分录首行数据写入表格行中
     * @param curEntity PC端实体数据
     * @param i 写入行索引
     */
    private void setValueWithEntity(DynamicObject curEntity, int i){
        IDataModel model = this.getModel();
        //创建新的表格行
        model.batchCreateNewEntryRow(getEntryEntity(), 1);
        for (Map.Entry<String, PropertyNode> key : getFieldMapping().entrySet()) {
            String pcKey = key.getValue().getFieldKey();//分录字段 如 entry01.qty
            String pcKeyPrefix = pcKey.split("\\.")[0]; //分录编码
            if(curEntity.getDynamicObjectType().getProperty(pcKeyPrefix) instanceof EntryProp){
                if(!curEntity.getDynamicObjectCollection(pcKeyPrefix).isEmpty()){
                    model.setValue(key.getKey(), curEntity.getDynamicObjectCollection(pcKeyPrefix)
                            .get(0).get(pcKey.substring(pcKeyPrefix.length() + 1)), i);
                    // mobid is written only when some value is written. If every mapped field
                    // comes from an empty entry, the row keeps no mobid.
                    model.setValue("mobid", curEntity.get("id"), i);
                }
            }else {
                model.setValue(key.getKey(), curEntity.get(key.getValue().getFieldKey()), i);
                model.setValue("mobid", curEntity.get("id"), i);
            }
        }

    }
}
