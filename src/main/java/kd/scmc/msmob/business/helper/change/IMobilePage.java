/*
 * Gives helpers a mobile page's PC entity storage view, its data source configuration form key and
 * a web page URL.
 */
package kd.scmc.msmob.business.helper.change;

import kd.bos.form.IFormView;

/**
 * 移动页面：存放PC实体缓存的视图、数据源配置对应的移动表单标识及分享用的web页面地址
 */
public interface IMobilePage {

    IFormView getPcEntityStorageView();

    String getDatasourceConfigMobileKey();

    String getWebPageUrl();
}
