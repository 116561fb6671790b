/*
 * Base for mobile bill-info pages that show exactly one PC bill. readData either builds a new PC
 * entity through createPcEntity, when EntityCacheHelper.isNew accepts the bill id, or delegates to
 * the parent's filtered load. afterCreateNewData lets the parent fill curData and then rejects
 * more than one record. createShowParameter copies organization, list-origin and cached conversion
 * values from the current page into parameters for a floating child form, which goUrl opens.
 * Several methods are overridable defaults: getBillId returns 0, the creation hooks do nothing,
 * and getEntryFormKey always throws.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;
import kd.scmc.msmob.pojo.EntryMappingRelationship;

public abstract class AbstractMobBillInfoPlugin extends AbstractMobDataModelPlugin
		implements UploadListener, RowClickEventListener, IMobilePage {

	private static final Log LOG = LogFactory.getLog(AbstractMobBillInfoPlugin.class);

	public AbstractMobBillInfoPlugin() {
		super();
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// Null or empty means no record was found, and the page keeps no data.
		if (this.curData == null || this.curData.length == 0) {
			return;
		}
		// Throwing here aborts page creation when the filter matched several bills.
		if (this.curData.length > 1) {
			throw new KDBizException(
					ResManager.loadKDString("AbstractMobBillInfoPlugin只能处理单张表单的数据",
							"Exception_AbstractMobBillInfoPlugin_single_error", "scmc-msmob-form", new Object[0]));
		}
	}

	/**
	 * 获取当前配置的移动表单和父移动表单的关系实体
	 * @return
	 */
	public List<EntryMappingRelationship> getEntryMappingRelationships() {
		// The relations come from the data source configuration, which is loaded on first use and
		// then kept.
		return getDataSourceConfig().getEntryMappingRelationships();
	}

	public String getDeleteEntryFlex() {
		return "biztplcardentryflex_1";
	}

	public boolean hasMultiEntry() {
		// Counts every entity of the model's data entity type that is an EntryType; only two or
		// more count as multi-entry. For example, a header plus one entry gives 1, so the result
		// is false.
		Map<String, EntityType> allEntities = this.getModel().getDataEntityType().getAllEntities();
		int entryCount = 0;
		Collection<EntityType> entityColl = allEntities.values();
		for (EntityType entity : entityColl) {
			if (entity instanceof EntryType) {
				entryCount++;
            }
        }
		return entryCount > 1;
    }

    public String getEntryEntity() {
        return "entryentity";
    }

	public String getEntryFormKey() {
		final String errMsg = String.format(ResManager.loadKDString("当前单据暂无分录页【%s】",
				"MobBillEditTplPlugin_NotSupportViewPage", "scmc-msmob-form", new Object[0]), this.getFormKey());
		LOG.warn("当前单据暂无分录页【%s】。", this.getFormKey());
		// Every call ends in this exception unless a subclass overrides the method to return its
		// entry page key.
		throw new KDBizException(errMsg);
	}

	/**
	 * 创建打开其它移动表单（如分录页）的展示参数
	 *
	 * @param formId
	 * @param isOpenEntry 是否打开分录页
	 * @return
	 */
	protected MobileFormShowParameter createShowParameter(final String formId, final boolean isOpenEntry) {
		// 从当前页面参数获取组织信息
		final MobileFormShowParameter param = (MobileFormShowParameter) getView().getFormShowParameter();
		// Organization values are taken from the opening page's custom parameters and passed on
		// unchanged.
		final Object orgId = param.getCustomParam("orgid");
		final Object mainOrg = param.getCustomParam("mainOrg");

		// 参数设置
		final MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
		formShowParameter.setFormId(formId);
		// 从页面缓存读取下推转换结果
		final IPageCache pageCache = this.getView().getPageCache();
		// The value may be null when nothing was cached, and it is passed through as is.
		final String isPushResult = pageCache.get("convertResult");

		formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
		formShowParameter.setCustomParam("billid", this.getBillId());
		formShowParameter.setCustomParam("isPush", isPushResult);
		formShowParameter.setCustomParam("mainOrg", mainOrg);
		// 标识列表打开
		if (param.getCustomParam("isFromList") != null) {
			formShowParameter.setCustomParam("isFromList", param.getCustomParam("isFromList"));
		} else {
			final String isFromList = this.getView().getPageCache().get("isFromList");
			if (isFromList != null)
				formShowParameter.setCustomParam("isFromList", Boolean.valueOf(isFromList));
		}
		if (isOpenEntry) {
			// Entry pages also receive the conversion result under its own name, in addition to
			// "isPush".
			formShowParameter.setCustomParam("convertResult", isPushResult);
		}
		formShowParameter.setCustomParam("orgid", orgId);
		return formShowParameter;
	}

	/**
	 * 打开表单，按需关闭当前页面
	 *
	 * @param formShowParameter
	 * @param closeCurPage
	 */
	public void goUrl(final MobileFormShowParameter formShowParameter, final boolean closeCurPage) {
		this.getView().showForm(formShowParameter);
		// The new form is shown before the current page is closed.
		if (closeCurPage)
			getView().close();
	}

	/**
	 * 设置分录展示页参数
	 * @param customParams
	 */
	public void setEntryViewParameter(Map<String, Object> customParams) {
		// 子类实现，获取加载需要参数传递的参数，设置到customParams里面
	}

	public Long getBillId() {
		// Subclasses override this id; it decides in readData whether a new entity is built
		// instead of loaded.
		return 0L;
	}

	@Override
	public DynamicObject[] readData() {
		// When the id counts as new, no load is made and a fresh entity of getPcEntityKey's type
		// is returned.
		if (EntityCacheHelper.isNew(this.getBillId())) {
			return this.createPcEntity();
		}
		final DynamicObject[] pcEntityObject = super.readData();
		// A null load result becomes an empty array, so callers can safely test its length.
		return (pcEntityObject == null) ? new DynamicObject[0] : pcEntityObject;
	}

	/**
	 * 新建PC实体对象，并初始化默认值和默认分录行
	 *
	 * @return
	 */
	public DynamicObject[] createPcEntity() {
		final DynamicObject createPcEntity = EntityCacheHelper.createPcEntityObject(this.getPcEntityKey());
		// Header defaults are set before default rows are added, so row setup can rely on header
		// values.
		this.initDataOfNewPcEntity(createPcEntity);
		this.newDefaultEntryRow(createPcEntity);
		return (new DynamicObject[]{ createPcEntity });
	}

	/**
	 * 新增默认行数据
	 *
	 * @param newPcEntity
	 */
	protected void newDefaultEntryRow(final DynamicObject newPcEntity) {
	}

	/**
	 * 初始化新建PC实体数据
	 */
	protected void initDataOfNewPcEntity(final DynamicObject newPcEntity) {

	}

	/**
	 * 二维码获取值，子类实现各自的处理逻辑
	 *
	 * @param code 二维码
	 */
	protected void handleQrCode(final Object code) {
	}

}
