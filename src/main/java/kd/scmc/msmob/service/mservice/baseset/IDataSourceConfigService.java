package kd.scmc.msmob.service.mservice.baseset;

import kd.scmc.msmob.pojo.DataSourceConfig;

/**
 * 数据源配置Service接口
 */
public interface IDataSourceConfigService {

    /**
     * 获取移动表单已启用、已审核的数据源配置
     *
     * @param mobFormKey 移动表单标识
     * @return 数据源配置
     */
    DataSourceConfig getDataSourceConfig(String mobFormKey);
}
