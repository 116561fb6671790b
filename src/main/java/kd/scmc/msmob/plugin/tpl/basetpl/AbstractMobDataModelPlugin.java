/*
 * Binds a mobile form to a PC entity through a DataSourceConfig that is loaded once by form key
 * and kept in a field. Field mappings, search keys and entry-key mappings are all read from it.
 * afterCreateNewData decides where curData comes from. If the storage view's page cache holds no
 * PC entity key, readData loads records through the mobile data service using the subclass filter.
 * A single database-backed record is then reloaded in full, and the key and entity are cached.
 * Otherwise the cached entity is used, with readData as a fallback. Subclasses supply the filter
 * and updateData.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;
import kd.scmc.msmob.service.mservice.mobdata.impl.MobDataServiceImpl;

public abstract class AbstractMobDataModelPlugin extends AbstractMobBillPlugIn implements IMobilePage {

	protected String getFormKey() {
		// The view's entity id is the key used both for the configuration lookup and for data
		// loading.
		return this.getView().getEntityId();
	}

	private static final Log log = LogFactory.getLog(AbstractMobDataModelPlugin.class);
	private static final String PC_ENTITY_KEY = "pcentitykey";
	// 当前页面的数据
	protected DynamicObject[] curData;
	private IMobDataService mobDataService;
	private IDataSourceConfigService dataSourceConfigService;
	private DataSourceConfig dataSourceConfig;

	/**
	 * 移动表单元数据PCEntityid
	 *
	 * @return
	 */
	public String getPcEntityKey() {

		final IPageCache pageCache = this.getPageCache();
		// 优先从页面缓存读取，没有再取数据源配置
		String pcEntityKey = pageCache.get(PC_ENTITY_KEY);
		// A page-cache value takes precedence; an empty one triggers a configuration load.
		pcEntityKey = StringUtils.isEmpty(pcEntityKey) ? this.getDataSourceConfig().getPcEntityKey()
				: pcEntityKey;
		return pcEntityKey;

	}

	/**
	 * 获取PC应用id，这里是从pagecache里面拿
	 *
	 * @return
	 */
	public String getPcAppId() {
		final IPageCache pageCache = this.getPageCache();
		String appid = pageCache.get("pcAppid");
		// The app id is computed from the PC entity key once, then stored under "pcAppid" so later
		// calls skip MetaUtils.
		if (StringUtils.isEmpty(appid)) {
			final String pcEntityKey = this.getPcEntityKey();
			appid = MetaUtils.getPcAppId(pcEntityKey);
			pageCache.put("pcAppid", appid);
		}
		return appid;
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		IFormView pcEntityStorageView = this.getPcEntityStorageView();
		IPageCache pageCache = pcEntityStorageView.getPageCache();
		String cachedString = pageCache.get(PC_ENTITY_KEY);
		// An empty cached key means this is the first data load for the storage view.
		if (StringUtils.isEmpty(cachedString)) {// 缓存中没有存PC实体对应key
			this.curData = this.readData();// 通过筛选条件来查找数据
			// Only a single match is cached; zero or several records leave curData as read, with
			// nothing stored.
			if (this.curData != null && this.curData.length == 1) {// 查找到数据
				DynamicObject pcData = this.curData[0];
				// Records that came from the database are reloaded by primary key and entity name
				// so that every field is present; new records are kept as they are.
				if (pcData.getDataEntityState().getFromDatabase()) {
					pcData = BusinessDataServiceHelper.loadSingle(pcData.getPkValue(),
							pcData.getDataEntityType().getName());// 重新加载pc数据--必须要有完整的字段
					this.curData[0] = pcData;
				}

				DataSourceConfig dataSourceConfig = getDataSourceConfig();
				String pcEntityKey = dataSourceConfig.getPcEntityKey();
				// Storing the key sends the next afterCreateNewData call into the cache branch.
				pageCache.put(PC_ENTITY_KEY, pcEntityKey);
				// 1.移动实体页面缓存存储PC实体
				EntityCacheHelper.savePcEntityToPageCache(pcEntityStorageView, pcData);
			}
		} else {
			// 根据视图获取动态实体
			DynamicObject pcEntityFromCache = EntityCacheHelper.getPcEntityFromCache(this);
			this.curData = new DynamicObject[]{ pcEntityFromCache };
			// If the key is cached but the entity is missing, the data is read again.
			if (pcEntityFromCache == null) {
				this.curData = this.readData();
			}
		}
	}

	/**
	 * 将最新的移动实体数据更新到pc实体对象缓存，子类待实现
	 */
	public abstract void updateData();

	/**
	 * 获取实体-移动表单映射关系配置
	 *
	 * @return
	 */
	protected DataSourceConfig getDataSourceConfig() {
		// The configuration is fetched by form key once per plugin instance and kept in the field
		// afterwards.
		if (this.dataSourceConfig == null) {
			log.info("从DB里面获取DataSourceConfig");
			IDataSourceConfigService dataSourceConfigService = this.getDataSourceConfigService();
			this.dataSourceConfig = dataSourceConfigService.getDataSourceConfig(this.getFormKey());
		}
		return this.dataSourceConfig;
	}

	/**
	 * 移动实体与pc实体字段映射关系
	 *
	 * @return 移动实体标识key-pc实体绑定关系
	 */
	public Map<String, PropertyNode> getFieldMapping() {
		return this.getDataSourceConfig().getFieldMapping();
	}

	/**
	 * 移动表单读取数据时搜索字段
	 *
	 * @return
	 */
	protected List<String> getSearchKey() {
		return this.getDataSourceConfig().getSearchFieldKeys();
	}

	/**
	 * 获取移动表单分录和PC单据明细分录对应关系
	 *
	 * @return 移动实体分录Key-pc明细分录绑定关系
	 */
	protected Map<String, List<String>> getMobEntryKeyToFiledKeys() {
		return this.getDataSourceConfig().getMobEntryKeyToFieldKeys();
	}

	/**
	 * 根据筛选条件，读取对应pc端的数据
	 *
	 * @return
	 */
	public DynamicObject[] readData() {
		// The configuration field is passed as currently held, not through getDataSourceConfig, so
		// no load is triggered here.
		return this.getMobDataService().loadData(this.getFormKey(),
				this.getFilterConstructor(new FilterConstructor()), this.dataSourceConfig);
	}

	/**
	 * 移动数据读取服务，首次使用时创建
	 *
	 * @return
	 */
	protected IMobDataService getMobDataService() {
		// The service is created on first call and reused afterwards.
		if (this.mobDataService == null) {
			this.mobDataService = new MobDataServiceImpl();
		}
		return this.mobDataService;
	}

	protected IDataSourceConfigService getDataSourceConfigService() {
		if (this.dataSourceConfigService == null) {
			this.dataSourceConfigService = new DataSourceConfigServiceImpl();
		}
		return this.dataSourceConfigService;
	}

	/**
	 * 关于查询数据的中的filterConstructor字段，子类实现filterConstructor
	 * @param filterConstructor
	 * @return
	 */
	public abstract FilterConstructor getFilterConstructor(FilterConstructor filterConstructor);

	@Override
	public IFormView getPcEntityStorageView() {
		// By default the PC entity is cached on the current view; subclasses may return another
		// view that holds it.
		return this.getView();
	}

	@Override
	public String getDatasourceConfigMobileKey() {
		// The key follows getPcEntityStorageView, so an override of that method changes this key
		// as well.
		return this.getPcEntityStorageView().getEntityId();
	}
}
