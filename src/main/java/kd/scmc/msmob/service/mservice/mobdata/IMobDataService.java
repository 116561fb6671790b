package kd.scmc.msmob.service.mservice.mobdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.pojo.DataSourceConfig;

/**
 * 移动端数据服务接口<br>
 * <h1>处理业务单据的数据接口
 * 
 *
 */
public interface IMobDataService {

    /**
     * 加载数据<br>
     * 
     * @param mobBillKey      移动端表单标识
     * @param filterConstructor
     * @return
     * 
     */
    DynamicObject[] loadData(String mobBillKey, FilterConstructor filterConstructor);

    /**
     * 加载数据,可以传入参数dataSourceConfig <br>
     * dataSourceConfig为空时,自行读取
     * 
     * @param mobBillKey        移动端表单标识
     * @param filterConstructor
     * @param dataSourceConfig
     * @return
     * 
     */
    DynamicObject[] loadData(String mobBillKey, FilterConstructor filterConstructor, DataSourceConfig dataSourceConfig);

}
