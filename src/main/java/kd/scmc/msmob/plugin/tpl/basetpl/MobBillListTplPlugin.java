/*
 * Drives a mobile list of bills. Filter controls, cached search text and a sort map are turned
 * into a FilterConstructor, and updateData reloads the bills into curData and rewrites the card
 * entry rows from them. Search input, QR scans, filter changes, pull-to-refresh and closing an
 * opened bill page all end in that same reload. A row click re-queries the PC bill to confirm it
 * still exists with the same status, runs the mutex and permission check, and then opens an edit
 * page for saved bills or a view page for any other status. The page cache carries the search
 * text, scan key, clicked bill number and id, and the track-down data between these separate
 * events.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.events.PagerClickListener;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.scmc.msmob.business.helper.BarcodeParseHelper;
import kd.scmc.msmob.business.helper.PermissionHelper;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.consts.SearchConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.utils.CallAppMethodUtils;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.common.utils.LabelAndToolUtils;
import kd.scmc.msmob.common.utils.PropertyValueUtils;
import kd.scmc.msmob.mvccore.JsonUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobileSearchApListTplListener;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.pojo.QrCodeResult;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base for mobile bill lists. It is registered as the listener for search text change,
 * search cancel, entry row clicks, pull-to-refresh and pager clicks, and it builds on curData,
 * readData, getFieldMapping, getPcEntityKey and getSearchKey, which it does not define itself.
 */
public abstract class MobBillListTplPlugin extends AbstractMobDataModelPlugin implements MobileSearchTextChangeListener, MobileSearchCancelListener, RowClickEventListener, PullRefreshListener, PagerClickListener
{
    private static final Log LOG = LogFactory.getLog(MobBillListTplPlugin.class);

    private static final String SCMC_MSMOB = "scmc-msmob";
    /**
     * Key of the entry field that holds each row's bill id. setModelValue fills it from the bill's
     * "id" value, and entryRowClick reads it back to re-query the bill.
     */
    protected static final String MOB_ID = "mobid";

    /**
     * Page-cache key for the current search text. The search control and QR scans write it;
     * getSearchText reads it when the next reload builds its search condition.
     */
    private static final String SEARCH_TEXT_CACHE_KEY = "SEARCH_TEXT";

    private static final String MOBILE_SEARCH = "mobilesearchap";
    private static final String SCAN = "scan";
    private static final String MUTEX = "mutex";
    private static final String BILLID = "billid";
    /**
     * Container keys handed to LabelAndToolUtils.cardEntryHideLabels after binding. Subclasses
     * supply other containers by overriding getLabelContainers.
     */
    private String[] labelContainers =
            {"billnocardentryflexpanelap1", "cardentryflexpanelap1_2", "cardentryflexpanelap1_21"};

    @Override
    public void afterCreateNewData(EventObject e)
    {

        FormShowParameter showParameter = getView().getFormShowParameter();
        // 单据标识和应用标识通过自定义参数传入，再设置到列表启动参数上
        Object billFormId = showParameter.getCustomParam("billFormId");
        Object appId = showParameter.getCustomParam("appId");
        // billFormId and appId are copied onto the show parameter only when the page was opened as
        // a MobileListShowParameter; otherwise they remain custom params only.
        if (showParameter instanceof MobileListShowParameter)
        {
            if (billFormId != null)
            {
                ((MobileListShowParameter) showParameter).setBillFormId(billFormId.toString());
            }

            if (appId != null)
            {
                showParameter.setAppId(appId.toString());
            }
        }

        // The track-down flag, tab key and PC entity number are cached because
        // updateTrackDownPageTitle, reached later from closedCallBack, reads them from the page
        // cache and not from the show parameter.
        String isFromTrackDown = (String) getView().getFormShowParameter().getCustomParam("isFromTrackDown");
        getPageCache().put("isFromTrackDown", isFromTrackDown);// 标识交易链列表下钻处理移动制作的列表
        String tabKey = (String) getView().getFormShowParameter().getCustomParam("tabKey");
        getPageCache().put("tabKey", tabKey);
        String pcEntityParamKey = (String) getView().getFormShowParameter().getCustomParam("pcEntityNumber");
        getPageCache().put("pcEntityNumber", pcEntityParamKey);
        // A non-empty specified id list limits the list to those bills. In that case the week
        // default is skipped, and getFilters adds an id "in" condition instead.
        List<Long> idList = getSpecifiedBillIdList();
        //表示是从下钻列表过来的要指定id的列表，此时隐藏扫描和筛选区域
        if (idList != null && !idList.isEmpty())
        {
            getView().setVisible(false, "flexpanelap_scan", "filterflexap");
        }
        else
        {
            // 默认显示本周的单据日期
            setDefaultDate();
        }
        // Initial filter values are written after the default dates, so a subclass map that
        // contains the date keys overrides this week's range.
        setInitFilterInfo();
        super.afterCreateNewData(e);
        // setModelValue runs after the superclass handler and rebuilds the entry rows from
        // whatever curData holds at that point.
        setModelValue();

    }

    public Boolean isFromTrackDown()
    {
        String isFromTrackDown = getPageCache().get("isFromTrackDown");
        // Only the exact string "true" counts; a missing param caches null and yields false.
        return "true".equals(isFromTrackDown);
    }

    // 从单据关联中，通过id查询时的特殊功能
    private List<Long> getSpecifiedBillIdList()
    {
        String json = (String) getView().getFormShowParameter().getCustomParam("specifiedBillId");
        // An empty or missing param gives null, which callers treat the same as an empty id list.
        return StringUtils.isEmpty(json) ? null : JsonUtils.deserializeList(json, Long.class);
    }

    /**
     * 设置筛选区域的默认值，子类可重写getInitFilterInfo
     */
    private void setInitFilterInfo()
    {
        Map<String, Object> filterInfo = getInitFilterInfo();
        // A null or empty map means there are no defaults. Blank keys are skipped so that one bad
        // entry does not stop the remaining values from being set.
        if (filterInfo == null || filterInfo.isEmpty())
        {
            return;
        }
        for (Map.Entry<String, Object> filterEntry : filterInfo.entrySet())
        {
            String filterKey = filterEntry.getKey();
            if (StringUtils.isEmpty(filterKey))
            {
                continue;
            }
            Object filterValue = filterEntry.getValue();
            getModel().setValue(filterKey, filterValue);
        }
    }


    /**
     * 设置日期区间默认值为本周
     */
    public void setDefaultDate()
    {
        // The week bounds come from DateUtils. The end date is widened to the end of its day only
        // later, in getFilters.
        Date thisWeekStartDate = DateUtils.getThisWeekStartDate();
        Date thisWeekEndDate = DateUtils.getThisWeekEndDate();
        getModel().setValue("daterangefield_startdate", thisWeekStartDate);
        getModel().setValue("daterangefield_enddate", thisWeekEndDate);
    }

    @Override
    public void afterBindData(EventObject e)
    {
        super.afterBindData(e);
        // curData can still be null here, and then label hiding is skipped. Otherwise the number
        // of loaded bills decides which card labels are hidden.
        if (curData != null)
        {
            LabelAndToolUtils.cardEntryHideLabels(this, curData.length,
                    getEntryEntity(), getLabelContainers());
        }
        String dateMsg = ResManager.loadKDString("业务日期", "MobBillListTplPlugin_datetime",
                "scmc-msmob-form");
        // Each of the three filter controls gets a localized placeholder through
        // setFilterKeyPrompt.
        setFilterKeyPrompt("daterangefield", dateMsg);
        String comboMsg = ResManager.loadKDString("单据状态", "MobBillListTplPlugin_combo", "scmc-msmob-form");
        setFilterKeyPrompt("combofield", comboMsg);
        String mulBaseDataMsg = ResManager.loadKDString("业务类型", "MobBillListTplPlugin_mulBaseData", "scmc-msmob-form");
        setFilterKeyPrompt("mulbasedatafield", mulBaseDataMsg);
    }


    public String[] getLabelContainers()
    {
        return labelContainers;
    }

    // 修改筛选控件展开时的占位提示，使用传入的提示信息
    public void setFilterKeyPrompt(String filterKey, String prompt)
    {
        // Builds {id: filterKey, item: {emptytip: {zh_CN: prompt}}} and pushes it as control
        // metadata. Only the zh_CN slot is set, so it receives whatever text ResManager returned
        // for the current locale.
        HashMap<String, Object> map = new HashMap<>(4);
        HashMap<String, Object> mapItem = new HashMap<>(4);
        HashMap<String, Object> mapTip = new HashMap<>(4);
        mapTip.put("zh_CN", prompt);
        mapItem.put("emptytip", mapTip);
        map.put("id", filterKey);
        map.put("item", mapItem);
        getView().updateControlMetadata(filterKey, map);
    }

    public List<FilterCondition> getFilters()
    {

        // Collects up to four conditions: status, business date range, business type and specified
        // ids. Each is added only when its source holds a usable value, so an untouched filter
        // area with no specified ids gives an empty list.
        List<FilterCondition> filters = new ArrayList<>(10);

        String billStatusValue = (String) getModel().getValue("combofield");
        if (billStatusValue != null && !"".equals(billStatusValue))
        {
            // Removing commas and spaces catches a selection such as " , " that names no status at
            // all. A value like "A,C" passes this test and is split into ["A", "C"] for the
            // billstatus condition.
            String billStatus = billStatusValue.replace(",", "").replace(" ", "");
            if (!"".equals(billStatus))
            {
                String[] split = billStatusValue.split(",");
                FilterCondition condition = new FilterCondition("billstatus", split);
                filters.add(condition);
            }
        }

        Date bizBeginTimeValue = (Date) getModel().getValue("daterangefield_startdate");
        Date bizEndTimeValue = (Date) getModel().getValue("daterangefield_enddate");
        // The end date is moved to the end of its day so that bills dated on the last day still
        // match. The date condition is added only when both ends are set.
        bizEndTimeValue = bizEndTimeValue == null ? null : DateUtils.getDayEndTime(bizEndTimeValue);

        if (bizBeginTimeValue != null && bizEndTimeValue != null)
        {
            DateRange dateRange = new DateRange();
            dateRange.setStartDate(bizBeginTimeValue);
            dateRange.setEndDate(bizEndTimeValue);
            FilterCondition condition = new FilterCondition("biztime", dateRange);
            filters.add(condition);
        }

        // The selected business types are passed to the biztype condition as the collection
        // itself.
        DynamicObjectCollection value = (DynamicObjectCollection) getModel().getValue("mulbasedatafield");
        if (value != null && !value.isEmpty())
        {
            FilterCondition condition = new FilterCondition("biztype", value);
            filters.add(condition);
        }
        // The specified ids are re-read from the show parameter on every reload, so a drill-down
        // list stays limited to those bills.
        List<Long> idList = getSpecifiedBillIdList();
        if (idList != null && !idList.isEmpty())
        {
            FilterCondition condition = new FilterCondition("id", "in", idList);
            filters.add(condition);
        }

        return filters;
    }

    public String getEntryEntity()
    {
        return "entryentity";
    }

    @Override
    public String getFormKey()
    {
        // The form key is the current view's entity id.
        return getView().getEntityId();
    }

    public String getSearchText()
    {
        return getPageCache().get(SEARCH_TEXT_CACHE_KEY);
    }

    public SearchConstructor getSearchConstructor()
    {

        // Without search keys the constructor stays empty, so any cached search text has no
        // effect.
        SearchConstructor searchConstructor = new SearchConstructor();
        List<String> searchKey = getSearchKey();
        if (searchKey != null && !searchKey.isEmpty())
        {
            searchConstructor.setFields(searchKey);
            searchConstructor.setSearchText(getSearchText());
        }

        return searchConstructor;
    }

    @Override
    public void updateData()
    {
        // Every refresh path (search, scan, filter change, pull refresh, page callbacks) ends
        // here: readData replaces curData and the entry rows are rebuilt from it.
        curData = readData();
        setModelValue();
    }

    @Override
    public void registerListener(EventObject e)
    {
        super.registerListener(e);
        // The search control gets two cancel listeners, this plugin and a
        // MobileSearchApListTplListener; that second listener also receives focus events.
        MobileSearch mobileSearchAp = (MobileSearch) this.getControl(MOBILE_SEARCH);
        mobileSearchAp.addMobileSearchTextChangeListener(this);
        mobileSearchAp.addMobileSearchCancelListener(this);
        mobileSearchAp.addMobileSearchFocusListener(new MobileSearchApListTplListener(this));
        mobileSearchAp.addMobileSearchCancelListener(new MobileSearchApListTplListener(this));
        //EntryGrid专门适配分录卡片列表的分页插件
        EntryGrid entryGrid = (EntryGrid) this.getControl(this.getEntryEntity());
        entryGrid.addRowClickListener(this);
        entryGrid.addPagerClickListener(this);

        CardEntry card = (CardEntry) this.getView().getControl(getEntryEntity());
        card.addPullRefreshlisteners(this);
        addClickListeners("scanbtn");
    }

    public void pullRefesh(final PullRefreshEvent evt)
    {
        // Pull-to-refresh reloads with the current filters and the cached search text.
        updateData();
    }

    @Override
    public void click(final MobileSearchTextChangeEvent mobileSearchTextChangeEvent)
    {
        // The typed text is cached before reloading because getSearchConstructor reads it from the
        // page cache, not from the control.
        MobileSearch mobileSearchAp = (MobileSearch) this.getControl(MOBILE_SEARCH);
        String text = mobileSearchAp.getText();
        getPageCache().put(SEARCH_TEXT_CACHE_KEY, text);
        updateData();
    }

    @Override
    public void click(EventObject evt)
    {
        // Only the scan button is handled here; clicks on other keys are left to the superclass.
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("scanbtn".equals(key))
        {
            scanBtnClick(key);
        }

    }


    protected void scanBtnClick(final String key)
    {
        // Records which button started the scan, so customEvent accepts a scan result only when
        // scanbtn started it.
        getPageCache().put(SCAN, key);
    }

    @Override
    public void customEvent(final CustomEventArgs e)
    {
        final String eventName = e.getEventName();
        String value = e.getEventArgs();
        String key = e.getKey();
        // Only event args that are a JSON object can carry the share callback id.
        JSONObject jsonObject = JSON.isValidObject(value) ? JSON.parseObject(value) : null;
        // The share check and the scan check are independent; each tests its own condition on the
        // same event.
        if (jsonObject != null && "shareCallBack".equals(jsonObject.get("callBackId")))
        {
            String listContent = ResManager.loadKDString("单据列表", "YZJAppUtils_4", SCMC_MSMOB);
            CallAppMethodUtils.shareToApp(this, getWebPageUrl(), listContent);
        }
        // 扫描事件回调，
        if ("callAppMethod".equals(key) && "scanQRCode".equals(eventName))
        {
            // The scan arguments are parsed into a map. qrcode_str is passed on only when the
            // cached scan key is scanbtn.
            Map<String, Object> result = (Map<String, Object>) SerializationUtils.fromJsonString(value, Map.class);
            Object codeStr = result.get("qrcode_str");
            String scanKey = getPageCache().get(SCAN);
            if ("scanbtn".equals(scanKey))
            {
                this.handleQrCode((String) codeStr);
            }
        }
    }

    public void handleQrCode(final String code)
    {

        // A blank scan result shows a tip and leaves the search unchanged.
        if (StringUtils.isBlank(code))
        {
            this.getView().showTipNotification(
                    ResManager.loadKDString("扫描结果为空", "MobBillListTplPlugin_scan", "scmc-msmob-form"));
            return;
        }

        // For a code of type "bill" the number is read from billno; for any other code type it is
        // read from number.
        QrCodeResult qrCodeResult = BarcodeParseHelper.qrCodeParse(code);
        String billNo;
        if ("bill".equals(qrCodeResult.getCodeType()))
        {
            billNo = (String) qrCodeResult.getAttribute("billno");
        }

        else
        {
            billNo = (String) qrCodeResult.getAttribute("number");
        }

        // When nothing usable is parsed, a tip is shown and the list is not reloaded.
        if (StringUtils.isBlank(billNo))
        {
            this.getView().showTipNotification(
                    ResManager.loadKDString("未解析到正确的单据编码，请检查。", "AppHomeCommonMorePlugin_2", "scmc-mobim-form"));
            return;
        }

        // The parsed number becomes the control text, the placeholder and the cached search value,
        // and then the list reloads filtered by it.
        MobileSearch mobileSearchAp = (MobileSearch) this.getControl(MOBILE_SEARCH);
        mobileSearchAp.setText(billNo);
        LocaleString text = new LocaleString(billNo);
        mobileSearchAp.setEmptyText(text);
        getPageCache().put(SEARCH_TEXT_CACHE_KEY, billNo);
        updateData();
    }

    @Override
    public void entryRowClick(final RowClickEvent e)
    {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        Control source = (Control) e.getSource();
        String entryKey = source.getKey();
        // Row clicks coming from other entry controls are ignored.
        if (entryKey.equals(this.getEntryEntity()))
        {
            int rowIndex = e.getRow();
            String pcEntityKey = getPcEntityKey();
            Long billId = (Long) model.getValue(MOB_ID, rowIndex);
            String billNo = (String) model.getValue("billno", rowIndex);
            String status = (String) model.getValue("billstatus", rowIndex);

            // 保存单据编号和单据id
            IPageCache pageCache = this.getView().getPageCache();
            pageCache.put("billno", billNo);
            // A null id is stored as "0". closedCallBack treats "0" as no bill to unlock, and
            // confirmCallBack parses the stored value with Long.valueOf.
            pageCache.put(BILLID, (billId == null ? "0" : billId.toString()));

            // An empty org key stops the click before any query, because the query selects
            // billstatus plus this field and the org id feeds the permission check.
            String mainBizOrgKey = getMainBizOrgKey();
            if (StringUtils.isEmpty(mainBizOrgKey))
            {
                String errMsg = ResManager.loadKDString("【主业务组织标识】不能为空，请检查。", "MobBillListTplPlugin_mainBizOrgKeyErr", "scmc-msmob-form");
                view.showErrorNotification(errMsg);
                return;
            }
            // Re-reads the PC bill by id so the decision uses its current status, not the possibly
            // stale list row.
            QFilter qFilter = new QFilter("id", "=", billId);
            DynamicObject billEntity = QueryServiceHelper
                    .queryOne(pcEntityKey, "billstatus," + mainBizOrgKey,
                            qFilter.toArray());
            // 判断单据是否被删除或者状态发生变化
            if (billEntity == null)
            {
                String errMsg = getDeletedErrMsg(billNo);
                view.showErrorNotification(errMsg);
                // In both failure cases the list reloads, so the stale row disappears or shows its
                // new status.
                updateData();
                return;
            }
            if (!status.equals(billEntity.getString("billstatus")))
            {
                String errMsg = getChangedErrMsg(billNo);
                view.showErrorNotification(errMsg);
                updateData();
                return;
            }
            // The bill's own org id is passed as mainOrg, while orgid is forwarded unchanged from
            // this list's parameters.
            long orgId = billEntity.getLong(mainBizOrgKey);
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            // 移动端自定义的orgid参数，是主业务组织id
            MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();
            Object orgIdAppHome = param.getCustomParam("orgid");

            showParameter.setCustomParam(BILLID, billId);
            showParameter.setCustomParam("billno", billNo);
            showParameter.setCustomParam("orgid", orgIdAppHome);
            showParameter.setCustomParam("mainOrg", orgId);
            showParameter.setCustomParam("isFromList", Boolean.TRUE);
            String billStatus = billEntity.getString("billstatus");

            // The bill page opens floating. checkModifyPerm tells the opened page whether to check
            // modify permission, which is true unless a subclass overrides the hook.
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            // 传递是否检查修改权限
            boolean checkModifyPerm = isCheckModifyPerm();
            showParameter.setCustomParam("checkModifyPerm", checkModifyPerm);
            // When the helper returns false, the click ends without opening a form.
            if (!PermissionHelper.checkMutexAndModify(this, billStatus, billId, orgId))
            {
                return;
            }

            // Saved bills open the edit page with the openEditPageCbId callback; every other
            // status opens the view page with openViewPageCbId. A form id set by the subclass hook
            // wins; otherwise billFormId from the list parameters is used.
            if (BillStatusEnum.SAVE.getValue().equals(billStatus))
            {
                // 已保存
                this.setEditPageShowParameter(showParameter);
                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey))
                {
                    showParameter.setFormId(this.getBillEditFormKey());
                }

            }
            else
            {
                this.setViewPageShowParameter(showParameter);
                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey))
                {
                    showParameter.setFormId(this.getBillViewFormKey());
                }

            }
            // The opened form receives the requestBeforeClose client param.
            showParameter.setClientParam("requestBeforeClose", true);
            view.showForm(showParameter);
        }

    }

    /**
     * 生成单据被删除失败提示
     *
     * @param billNo 单据编码
     * @return 错误提示信息
     */

    public String getDeletedErrMsg(String billNo)
    {
        // A null bill number gives the message without the number prefix.
        if (billNo == null)
        {
            return ResManager.loadKDString("当前单据已被删除，请重新选择单据。",  "MobBillListTplPlugin_3",
                    "scmc-msmob-form");
        }
        return String.format(ResManager.loadKDString("%s：当前单据已被删除，请重新选择单据。", "MobBillListTplPlugin_0",
                "scmc-msmob-form"), billNo);
    }

    /**
     * 生成状态发生改变的失败提示
     *
     * @param billNo 单据编码
     * @return 错误提示信息
     */

    public String getChangedErrMsg(String billNo)
    {
        // The bill number fills the %s placeholder at the start of the localized message.
        return String.format(
                ResManager.loadKDString("%s：当前单据状态已经发生改变，请重新选择单据。",
                        "MobBillListTplPlugin_errStatus", "scmc-msmob-form"), billNo);
    }


    /**
     * 判断当前单据是否添加流程审计互斥
     *
     * @param billStatus 单据状态
     * @return true - 进行流程互斥，false - 不进行流程互斥
     */

    public boolean isAddModificationMutex(String billStatus)
    {
        // True only for the saved status.
        return BillStatusEnum.SAVE.getValue().equals(billStatus);
    }

    /**
     * 判断是否进行修改互斥判断
     *
     * @param billStatus 单据状态
     * @return @true 进行互斥 @false 不进行互斥
     */
    public boolean isCheckModifyPerm(String billStatus)
    {

        // Both must hold: the hook allows the check and the status is saved.
        return isCheckModifyPerm() && BillStatusEnum.SAVE.getValue()
                .equals(billStatus);
    }


    /**
     * 默认对于点击行的查看和编辑功能。是否检查修改权限，默认是需要。
     *
     * @return true - 检查修改权限
     */
    protected boolean isCheckModifyPerm()
    {
        // Default hook; entryRowClick sends its value to the opened page as checkModifyPerm.
        return true;
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent)
    {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();
        Object orgId = param.getCustomParam("orgid");
        IPageCache pageCache = this.getView().getPageCache();
        // The bill number and id come from the page cache written by entryRowClick, so this
        // handler depends on an earlier row click having stored them.
        String billno = pageCache.get("billno");
        String billIdStr = pageCache.get(BILLID);
        Long billId = Long.valueOf(billIdStr);
        // For the "mutex" callback, a Yes answer opens the bill in the view page with the mutex
        // param set. The form is shown only when a form id was resolved.
        if (MUTEX.equals(callBackId))
        {
            // 流程审计互斥
            if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0)
            {
                MobileFormShowParameter showParameter = new MobileFormShowParameter();
                // 互斥参数设置，单据view根据此参数判断是否进行互斥处理
                showParameter.setCustomParam(MUTEX, "mutex");
                showParameter.setCustomParam("billno", billno);
                showParameter.setCustomParam(BILLID, billId);

                showParameter.setCustomParam("orgid", orgId);
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.setViewPageShowParameter(showParameter);

                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey))
                {
                    showParameter.setFormId(this.getBillViewFormKey());
                }
                if (StringUtils.isNotEmpty(showParameter.getFormId()))
                {
                    this.getView().showForm(showParameter);
                }
            }
        }
        if ("modify".equals(callBackId))
        {
            // For the "modify" callback, the modify lock on the bill is released whatever the
            // answer. On Yes, the bill then opens in the view page with the mutex flag set.
            MutexHelper.release(this.getPcEntityKey(), "modify", billIdStr);
            if (messageBoxClosedEvent.getResult().compareTo(MessageBoxResult.Yes) == 0)
            {
                // 释放参数互斥
                MutexHelper.release(this.getPcEntityKey(), "modify", billIdStr);
                MobileFormShowParameter showParameter = new MobileFormShowParameter();
                showParameter.setCustomParam("billno", billno);
                showParameter.setCustomParam(BILLID, billId);
                showParameter.setCustomParam(MUTEX, "mutex");
                showParameter.setCustomParam("orgid", orgId);
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                this.setViewPageShowParameter(showParameter);

                String formKey = showParameter.getFormId();
                if (StringUtils.isEmpty(formKey))
                {
                    showParameter.setFormId(this.getBillViewFormKey());
                }
                if (StringUtils.isNotEmpty(showParameter.getFormId()))
                {
                    this.getView().showForm(showParameter);
                }
            }
        }
    }

    /**
     * 设置 单据查看页面的启动参数
     *
     * @param showParameter 列表启动单据查看页面的弹窗启动参数
     */
    public void setViewPageShowParameter(MobileFormShowParameter showParameter)
    {
        // Closing the view page reaches closedCallBack with openViewPageCbId, which reloads the
        // list.
        showParameter.setCloseCallBack(new CloseCallBack(this, "openViewPageCbId"));

    }

    /**
     * 设置 单据编辑页面的启动参数
     *
     * @param showParameter 列表启动单据编辑页面的弹窗启动参数
     */
    public void setEditPageShowParameter(MobileFormShowParameter showParameter)
    {
        // The edit-page callback id makes closedCallBack also release the modify lock for the
        // cached bill id.
        showParameter.setCloseCallBack(new CloseCallBack(this, "openEditPageCbId"));
    }


    @Override
    public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor)
    {
        // A null argument gets a fresh constructor. Filters, search and sort are overwritten on
        // every call, so the result always reflects the current controls.
        if (filterConstructor == null)
        {
            filterConstructor = new FilterConstructor();
        }
        filterConstructor.setFilters(getFilters());
        filterConstructor.setSearch(getSearchConstructor());
        Map<String, BillSortType> sortMap = getSortMap();
        filterConstructor.setSort(sortMap);
        return filterConstructor;
    }

    /**
     * 添加排序项目,需要重写
     *
     * @return key为需要排序的字段,value值为排序类型默认jsonArray中按照添加的顺序排序
     */
    protected Map<String, BillSortType> getSortMap()
    {
        // The default is an empty map, so no sort is applied unless a subclass overrides this. The
        // LinkedHashMap keeps subclass entries in the order they were added.
        return new LinkedHashMap<>(16);
    }

    public void setModelValue()
    {
        IDataModel model = this.getModel();
        // The rows are cleared in both branches, so a null or empty result leaves an empty entry.
        if (curData == null || curData.length == 0)
        {
            model.deleteEntryData(getEntryEntity());
        }
        else
        {
            model.deleteEntryData(getEntryEntity());
            // One row is created per bill. For each row, every mapping entry copies curData[i]'s
            // value at the PC field key into the mobile field key, and mobid receives the bill's
            // id.
            model.batchCreateNewEntryRow(getEntryEntity(), curData.length);
            for (int i = 0; i < curData.length; i++)
            {

                for (Map.Entry<String, PropertyNode> key : getFieldMapping().entrySet())
                {
                    model.setValue(key.getKey(), curData[i].get(key.getValue().getFieldKey()), i);
                    model.setValue(MOB_ID, curData[i].get("id"), i);
                }
            }
        }
        // updateView sends the rebuilt rows to the client.
        this.getView().updateView();
    }

    @Override
    public void propertyChanged(final PropertyChangedArgs e)
    {
        super.propertyChanged(e);
        // Returns early unless PropertyValueUtils reports the value as changed.
        if (!PropertyValueUtils.isValueChanged(e, 0))
        {
            return;
        }
        IDataModel model = this.getModel();
        String propName = e.getProperty().getName();
        switch (propName)
        {
            // Any of the four filter fields triggers a reload. beginInit and endInit bracket it so
            // that the many setValue calls in setModelValue run in the model's init state.
            case "combofield":
            case "mulbasedatafield":
            case "daterangefield_startdate":
            case "daterangefield_enddate":
                model.beginInit();
                this.updateData();
                model.endInit();
                break;
            default:
                break;
        }
    }

    /**
     * 汇总指定关联pc字段和移动字段。目前主要支持文本和数值型字段。如果其他类型的汇总，需要重写该方法。
     * 注意：字段映射的主键是移动字段key，value是关联的pc属性节点。只有关联了分录字段的移动字段才汇总。
     */
    public void summaryFields(String... mobFieldKeys)
    {
        // There is nothing to summarize when no bills are loaded.
        if (curData == null || curData.length == 0)
        {
            return;
        }

        for (String mobFieldKey : mobFieldKeys)
        {
            // The mapping key is the mobile field. A missing mapping gives null, which
            // getPcEntryKey turns into "", so that field is skipped.
            PropertyNode property = getFieldMapping().get(mobFieldKey);
            String pcEntryKey = getPcEntryKey(property);
            // 不是关联的分录字段，则不汇总
            if (StringUtils.isEmpty(pcEntryKey))
            {
                continue;
            }
            //获取分录下关联PC表具体字段名，获取关联的类型，如数值型或者文本型，然后进行相应的汇总
            String entryPropKey = property.getFieldKey();

            // For example, a field key "billentry.qty" with entry key "billentry" gives "qty", the
            // column read from each entry row.
            String setValueKey = StringUtils.substringAfter(entryPropKey, pcEntryKey + ".");
            IMetadata fieldType = property.getType();

            // Only text and decimal fields are summarized; fields of other types are left
            // untouched.
            if (fieldType instanceof TextProp)
            {
                summaryTxtField(pcEntryKey, setValueKey, mobFieldKey, (TextProp) fieldType);
            }
            else if (fieldType instanceof DecimalProp)
            {
                sumNumericField(pcEntryKey, setValueKey, mobFieldKey);
            }
        }
        // Only the entry control is refreshed, once, after all fields have been written.
        this.getView().updateView(this.getEntryEntity());
    }

    /**
     * 汇总移动文本控件的值
     */
    private void summaryTxtField(String pcEntryKey, String pcFieldKey, String mobFieldKey,
                                 TextProp fieldType)
    {
        IDataModel model = this.getModel();
        // The text field's maximum length caps the summary written to each row.
        int maxFieldLen = fieldType.getMaxLenth();
        // 遍历每行数据，查询对应分录的字段展示信息对其汇总。
        for (int i = 0; i < curData.length; i++)
        {
            DynamicObject bill = curData[i];
            DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(pcEntryKey);
            // The linked set drops duplicate values while keeping first-seen order; null values
            // are skipped.
            Set<String> entryPropSet = new LinkedHashSet<>(16);
            for (DynamicObject entryRow : entryColl)
            {
                Object fieldValue = entryRow.get(pcFieldKey);
                if (fieldValue != null)
                {
                    entryPropSet.add(fieldValue.toString());
                }
            }
            // For example, values "A", "B", "A" give the set [A, B], stripped to "A, B" and
            // formatted as "共2种：A, B", then cut to the field's maximum length.
            String entryPropTip = StringUtils.strip(entryPropSet.toString(), "[]");
            String totalTips = String
                    .format(ResManager.loadKDString("共%1$s种：%2$s", "MobBillListTplPlugin_Tips", "scmc-msmob-form"),
                            entryPropSet.size(), entryPropTip);

            int totalTipsLen = totalTips.length();
            int totalTipsMaxLen = totalTipsLen > maxFieldLen ? maxFieldLen : totalTipsLen;
            String totalMaxLenTips = totalTips.substring(0, totalTipsMaxLen);
            model.setValue(mobFieldKey, totalMaxLenTips, i);
        }
    }

    /**
     * 汇总移动数值型控件的值
     */
    private void sumNumericField(String pcEntryKey, String pcFieldKey, String mobFieldKey)
    {
        IDataModel model = this.getModel();
        // 遍历每行数据，查询对应分录的字段展示信息对其汇总。
        for (int i = 0; i < curData.length; i++)
        {

            // Each bill starts at zero, and null or zero entries are skipped. For example, 1.5,
            // null, 0 and 2 sum to 3.5, and a bill with no entry rows shows 0.
            BigDecimal sumResult = BigDecimal.ZERO;
            DynamicObject bill = curData[i];
            DynamicObjectCollection entryColl = bill.getDynamicObjectCollection(pcEntryKey);
            for (DynamicObject entryRow : entryColl)
            {
                BigDecimal fieldValue = entryRow.getBigDecimal(pcFieldKey);
                if (fieldValue != null && BigDecimal.ZERO.compareTo(fieldValue) != 0)
                {
                    sumResult = sumResult.add(fieldValue);
                }
            }
            model.setValue(mobFieldKey, sumResult, i);
        }
    }

    /**
     * 判断关联的移动字段是否为分录字段，如果是分录字段，则返回分录标识，如果不是分录字段，则返回空字符串
     */
    private String getPcEntryKey(PropertyNode property)
    {
        // A null property means there is no mapping, so the field is not treated as an entry
        // field.
        if (property == null)
        {
            return "";
        }
        Map.Entry<String, EntityType> entityTypeInfo = getEntityTypeInfo(property);
        EntityType entityType = entityTypeInfo.getValue();
        // Header and sub-entry fields return "", so they are not summarized. Only a field whose
        // nearest entity node is an EntryType yields an entry key.
        if (entityType instanceof MainEntityType || entityType instanceof SubEntryType)
        {
            return "";
        }
        else
        {
            String entryKey = entityTypeInfo.getKey();
            if (StringUtils.isEmpty(entryKey))
            {
                return "";
            }
            else
            {
                return entryKey;

            }
        }
    }

    /**
     * 获取移动关联的PC字段所属的属性信息，即是表头属性信息，还是分录属性信息，还是子分录属性信息
     * 返回的key是向上查找到的第一个实体类型节点的字段key，value是对应的MainEntityType、SubEntryType或EntryType。
     */
    public Map.Entry<String, EntityType> getEntityTypeInfo(PropertyNode propNode)
    {
        // The map holds at most one entry, because the loop stops at the first match.
        Map<String, EntityType> entityTypeMap = new HashMap<>(16);

        // 找到所属的实体类型后跳出循环
        while (propNode != null)
        {
            IMetadata fieldType = propNode.getType();
            if (fieldType instanceof MainEntityType)
            {
                entityTypeMap.put(propNode.getFieldKey(), (MainEntityType) fieldType);
                break;
            }
            else if (fieldType instanceof SubEntryType)
            {
                entityTypeMap.put(propNode.getFieldKey(), (SubEntryType) fieldType);
                break;
            }
            else if (fieldType instanceof EntryType)
            {
                entityTypeMap.put(propNode.getFieldKey(), (EntryType) fieldType);
                break;
            }
            // 寻找上层属性标记
            propNode = propNode.getParentNode();
        }

        // If no node up the chain is one of these entity types, the map is empty and next() throws
        // NoSuchElementException, so callers must pass a node that has such an ancestor.
        return entityTypeMap.entrySet().iterator().next();
    }

    // 交易链功能下钻到移动制作的列表后，根据单据查询结果设定tab页的名称
    public void updateTrackDownPageTitle()
    {
        // Only track-down lists are retitled, and only when the tab key and PC entity number were
        // cached at creation.
        if (!isFromTrackDown())
        {
            return;
        }
        String tabKey = getPageCache().get("tabKey");
        String pcEntityParamKey = getPageCache().get("pcEntityNumber");
        if (tabKey == null || pcEntityParamKey == null)
        {
            return;
        }
        // 更新页签名称
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(pcEntityParamKey);
        // The count comes from the entryentity rows. For example, three rows with entity name
        // "Name" give the title "Name（3）".
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        String tabTitle = String.format(
                ResManager.loadKDString("%1$s（%2$s）", "BotpHelper_trackDown_label", "scmc-msmob-form"),
                mainType.getDisplayName().toString(), entryRowCount);
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("text", new LocaleString(tabTitle));
        // The title goes into the parent view's tab control, and sendFormAction pushes the
        // parent's pending update to the client.
        this.getView().getParentView().updateControlMetadata(tabKey, paramMap);
        this.getView().sendFormAction(this.getView().getParentView());
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e)
    {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Both page callbacks reload, refresh the entry and retitle the tab; only the edit page
        // also releases a lock. Other action ids do nothing beyond the superclass handler.
        switch (actionId)
        {
            case "openViewPageCbId":
                this.updateData();
                getView().updateView(getEntryEntity());
                // 更新页签名称
                updateTrackDownPageTitle();
                break;

            case "openEditPageCbId":
                this.updateData();
                getView().updateView(getEntryEntity());
                // 更新页签名称
                updateTrackDownPageTitle();
                String pcId = getPageCache().get(BILLID);
                // "0" is the placeholder entryRowClick stores for a missing id, so no lock is
                // released for it.
                if (pcId != null && !"0".equals(pcId))
                {
                    MutexHelper.release(this.getPcEntityKey(), "modify", pcId);
                }
                break;
            default:
                break;
        }
    }

    // 为了从编辑页面返回能及时刷新页面信息
    public void cancel()
    {
        // Reloads so that returning from an edit page shows current data.
        this.updateData();
    }

    /**
     * 处理分页插件点击事件
     */
    @Override
    public void pagerClick(PagerClickEvent e)
    {
        e.getPageRows();
        // When the current page index reaches 25, a tip about the 500-row maximum is shown; paging
        // itself is not stopped here.
        int maxPage = 25;
        int currentPageIndex = e.getCurrentPageIndex();
        if (currentPageIndex == maxPage)
        {
            String totalTips = ResManager
                            .loadKDString("最多显示500条数据！", "MobBillListTplPlugin_1", "scmc-msmob-form",
                                    new Object[0]);
            getView().showTipNotification(totalTips);

        }
    }

    /**
     * 单据编辑页面标识，默认为列表打开时传入的billFormId，子类可重写
     */
    protected String getBillEditFormKey()
    {
        // Both this hook and the view-page hook default to billFormId, so edit and view open the
        // same form unless a subclass separates them.
        return (String) getView().getFormShowParameter().getCustomParam("billFormId");
    }

    /**
     * 单据查看页面标识，默认为列表打开时传入的billFormId，子类可重写
     */
    protected String getBillViewFormKey()
    {
        return (String) getView().getFormShowParameter().getCustomParam("billFormId");
    }

    //子类如果需要初始化筛选条件信息可重写此方法
    protected Map<String, Object> getInitFilterInfo()
    {
        // The default is an empty map, so setInitFilterInfo changes nothing.
        return new HashMap<>(16);
    }

    // 用于子类中移动表头主实体显示的标签关联的移动字段对应的PC字段的特殊主业务组织字段的情况。
    protected String getMainBizOrgKey()
    {
        // Field selected from the PC bill to get the main business org id used by the row-click
        // permission check; "org" by default.
        return "org";
    }

    //获取用于微信分享的"列表"与底部导航菜单中"我的"->"设置"中分享应用功能所需的web页面地址
    @Override
    public String getWebPageUrl()
    {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // 地址格式：域名上下文地址/mobile.html?form=表单标识
        String urlPart = String.format(
                "%s/%s?form=%s",
                UrlService.getDomainContextUrl(),
                "mobile.html",
                this.getView().getEntityId());
        StringBuilder url = new StringBuilder(urlPart);
        Object org = showParameter.getCustomParam("org");
        Object orgid = showParameter.getCustomParam("orgid");
        Object orgBillNo = showParameter.getCustomParam("orgBillNo");
        Object appId = showParameter.getAppId();
        if (orgid != null)
        {
            url.append("&orgid=").append(orgid);
        }
        if (org != null)
        {
            url.append("&org=").append(org);
        }
        if (orgBillNo != null)
        {
            url.append("&orgBillNo=").append(orgBillNo);
        }
        if (appId != null)
        {
            url.append("&appId=").append(appId);
        }
        // billFormId exists only on mobile list parameters, so other show parameters never add it.
        if (showParameter instanceof MobileListShowParameter)
        {
            Object billFormId = ((MobileListShowParameter) showParameter).getBillFormId();
            if (billFormId != null)
            {
                url.append("&billFormId=").append(billFormId.toString());
            }
        }
        return url.toString();
    }

}
