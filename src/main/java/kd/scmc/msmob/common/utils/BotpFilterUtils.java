/*
 * Restricts the selected source bills or entry rows to those that the BOTP conversion rules
 * between a source and a target bill would accept, and returns this as a QFilter. The public entry
 * points turn the chosen bills into ListSelectedRow entries. getConvertRuleFilters then builds
 * PushArgs, a ConvertContext holding the loaded rules and one shared ConvertResultManager, and for
 * each rule runs the platform convert actions in a fixed order before it reads the compiled grid
 * filters. Filters inside one rule are joined with and, and filters of different rules with or. A
 * null result means some rule accepts every row: getAvailableRuleFilters turns that into the
 * always-true filter, while getAutoRuleFilters passes the null on.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.botp.convert.ConvertContext;
import kd.bos.service.botp.convert.ConvertResultManager;
import kd.bos.service.botp.convert.SingleRuleContext;
import kd.bos.service.botp.convert.SingleRuleResultManager;
import kd.bos.service.botp.convert.actions.AbstractConvertAction;
import kd.bos.service.botp.convert.actions.CompileRuleAction;
import kd.bos.service.botp.convert.actions.CreateConvertPlugAction;
import kd.bos.service.botp.convert.actions.InitializeAction;
import kd.bos.service.botp.convert.actions.LoadFunctionTypesAction;
import kd.bos.service.botp.convert.actions.RunRuleConditionAction;
import kd.bos.service.botp.convert.compiler.CRConditionCompiler;
import kd.bos.service.botp.convert.compiler.ConvertRuleCompiler;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.scmc.msmob.common.consts.SCMCBaseBillMobConst;

public class BotpFilterUtils {
	
	/**
	 * 基于自动匹配规则，获取所选数据匹配规则后的过滤条件。
	 * 1.各规则的过滤条件之间是_或_的关系
	 * 2.传入分录标识时按分录主键匹配，否则按单据主键匹配
	 * @param:  DynamicObject[] pcEntityArr 所选单据
	 * @param:  String srcEntityKey 源单据标识
	 * @param:  String targetEntityKey 目标单据标识
	 * @param:  String targetMainEntryKey 分录标识
	 * @return: QFilter 过滤条件，参数为空时返回 1=IDENT_EQ_VAL
	 */
	public static QFilter getAutoRuleFilters(DynamicObject[] pcEntityArr, String srcEntityKey, 
			String targetEntityKey, String targetMainEntryKey) {
		// Missing keys or no bills return before any rule is loaded, with the same always-true
		// filter as the empty-input case of getConvertRuleFilters.
		if (StringUtils.isEmpty(srcEntityKey) || StringUtils.isEmpty(targetEntityKey) 
			|| pcEntityArr == null || pcEntityArr.length == 0) {
			return new QFilter("1", "=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
		}
		
		// No rule id is passed, so every enabled and visible rule between the two bills is loaded,
		// sorted and run together in one context. The result can be null when a rule has no
		// compiled filter, so callers must check for it.
		List<ListSelectedRow> selectedRows = getSelectedRows(pcEntityArr, targetMainEntryKey);
		return getConvertRuleFilters(srcEntityKey, targetEntityKey, selectedRows, null);
	}
	
	/**
	 * 基于全部启用的规则，获取所选数据的过滤条件。
	 * 1.各规则的过滤条件之间是或的关系
	 * @param: DynamicObject[] pcEntityArr 所选单据
	 * @param: String srcEntityKey 源单据标识
	 * @param: String targetEntityKey 目标单据标识
	 * @param: String targetMainEntryKey 分录标识
	 * @return: QFilter 过滤条件，无启用规则时返回 1!=IDENT_EQ_VAL
	 */
	public static QFilter getAvailableRuleFilters(DynamicObject[] pcEntityArr, String srcEntityKey, 
			String targetEntityKey, String targetMainEntryKey) {
		if (StringUtils.isEmpty(srcEntityKey) || StringUtils.isEmpty(targetEntityKey) 
			|| pcEntityArr == null || pcEntityArr.length == 0) {
			return new QFilter("1", "=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
		}
		
		// Rules here come from ConvertMetaServiceHelper and only isEnabled is checked below. The
		// single-id path in loadRules reads each rule again from ConvertRuleCache.
		List<ConvertRuleElement> convertRuleElements = ConvertMetaServiceHelper.loadRules(srcEntityKey, targetEntityKey);
		List<ListSelectedRow> selectedRows = getSelectedRows(pcEntityArr, targetMainEntryKey);

		List<String> availableRuleIds = new ArrayList<>(10);
		for (ConvertRuleElement rule : convertRuleElements) {
			if (!rule.isEnabled()) {
				continue;
			}
			
			String ruleId = rule.getId();
			availableRuleIds.add(ruleId);
		}
		
		QFilter qFilter = null;
		boolean hasRuleWithoutFilter = false;
		// With no enabled rule the opposite comparison is returned, so the filter matches no row.
		if (availableRuleIds.size() == 0) {
			qFilter = new QFilter("1", "!=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
		} else {
			for (String ruleId : availableRuleIds) {
				// Each rule id gets its own call, so each rule is prepared and compiled in a
				// separate context, and a null return means that rule accepts every selected row.
				// Example: rules A and B giving fA and fB yield fA or fB, but if B returns null
				// the loop still ends with the always-true filter below.
				QFilter filter = getConvertRuleFilters(srcEntityKey, targetEntityKey, selectedRows, ruleId);
				if (filter == null) {
					hasRuleWithoutFilter = true;
				}
				// The first non-null filter becomes the accumulator, and later ones are or-ed onto
				// it without reassignment.
				if (qFilter == null) {
					qFilter = filter;
				} else if (filter != null) {
					qFilter.or(filter);
				}
			}
			
			// An enabled rule whose compiled conditions came back empty accepts every row, so the
			// result falls back to always-true. This also covers every rule coming back empty.
			if (hasRuleWithoutFilter) {
				qFilter = new QFilter("1", "=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
			}
		}
		return qFilter;
	}
	
	/**
	 * Builds the rows handed to PushArgs. Without an entry key each bill gives one row keyed by
	 * its id; with a key, each row of that entry collection gives a row holding the bill id, the
	 * entry key and the entry row id. Example: two bills with three and one entry rows give four
	 * rows, and a bill with no entry rows gives none.
	 */
	private static List<ListSelectedRow> getSelectedRows(DynamicObject[] pcEntityArr, String targetMainEntryKey) {
		List<ListSelectedRow> selectedRows = new ArrayList<>(10);
		for (DynamicObject srcBill : pcEntityArr) {
			long billId = srcBill.getLong("id");
			if (StringUtils.isEmpty(targetMainEntryKey)) {
				ListSelectedRow row = new ListSelectedRow();
				row.setPrimaryKeyValue(billId);
				selectedRows.add(row);
			} else {
				DynamicObjectCollection entryRowColl = srcBill.getDynamicObjectCollection(targetMainEntryKey);
				for (DynamicObject entryRow : entryRowColl) {
					Long billEntryId = entryRow.getLong("id");
					ListSelectedRow row = new ListSelectedRow();
					row.setPrimaryKeyValue(billId);
					row.setEntryEntityKey(targetMainEntryKey);
					row.setEntryPrimaryKeyValue(billEntryId);
					selectedRows.add(row);
				}
			}
		}
		return selectedRows;
	}
	
	/**
	 * 根据转单规则获取过滤条件
	 * @param: String srcEntityKey 源单据标识
	 * @param: String targetEntityKey 目标单据标识
	 * @param: List<ListSelectedRow> selectedRows 当前选中行
	 * @param: String convertRuleId 精准查询的转单规则id
	 * 不传则查询该源和目标单据间所有的规则
	 */
	public static QFilter getConvertRuleFilters(String srcEntityKey, String targetEntityKey, 
			List<ListSelectedRow> selectedRows, String convertRuleId) {
		// Also returns always-true on empty input. A non-empty call returns null when no rule ran
		// or a rule produced no filter and so accepts every row, so callers must handle null.
		if (StringUtils.isEmpty(srcEntityKey) || StringUtils.isEmpty(targetEntityKey) || selectedRows == null || selectedRows.isEmpty()) {
			return new QFilter("1", "=", SCMCBaseBillMobConst.IDENT_EQ_VAL);
		}
		
		QFilter allRuleFilter = null;
		boolean hasRuleWithoutFilter = false;
		// The rule id is set on PushArgs before the context is built, because createContext and
		// loadRules read it to decide whether one rule or all rules between the two bills are
		// loaded.
		PushArgs pushArgs = createPushArgs(srcEntityKey, targetEntityKey, selectedRows);
		if (StringUtils.isNotEmpty(convertRuleId)) {
			pushArgs.setRuleId(convertRuleId);
		}
		
		// The context and the result manager are created once and shared by every rule in the loop
		// below.
		ConvertContext context =  createContext(pushArgs);
		ConvertResultManager resultManager = createConvertResultManager(pushArgs);
		try {
			for (ConvertRuleElement rule : context.getRules()) {
				// The shared result manager can ask for later rules to be skipped. A skipped rule
				// adds nothing to the filter and does not set hasRuleWithoutFilter.
				if (resultManager.isSkipNextRule()) {
					continue;
				}

				SingleRuleContext ruleContext = createRuleContext(context, rule);
				// A fresh action list and rule result manager are built for each rule, and the
				// actions run in list order against this rule's context. getSingleRuleFilter then
				// reads the compilers held by that same rule context.
				List<AbstractConvertAction> runAction = createPushActions(context, resultManager);
				SingleRuleResultManager ruleResultManager = createRuleResultManager(resultManager);
				for (AbstractConvertAction action : runAction) {
					action.setRuleContext(ruleContext);
					action.setRuleResultManager(ruleResultManager);
					action.action();
				}
				
				QFilter currRuleFilter = null;

				// Example: a rule whose run condition gives f1 and whose data filter gives f2
				// yields f1 and f2. A rule with neither yields an empty list, which leaves
				// currRuleFilter null and marks the whole result as unrestricted.
				List<QFilter> singleRuleFilter = getSingleRuleFilter(ruleContext);
				for (QFilter filter : singleRuleFilter) {
					if (currRuleFilter == null) {
						currRuleFilter = filter;
					} else if (filter != null) {
						currRuleFilter.and(filter);
					}
				}
				
				if (currRuleFilter == null) {
					hasRuleWithoutFilter = true;
				}
				// Rules are or-ed, so rules giving (f1 and f2) and f3 combine to (f1 and f2) or
				// f3, built onto the first non-null rule filter.
				if (allRuleFilter == null) {
					allRuleFilter = currRuleFilter;
				} else if (currRuleFilter != null) {
					allRuleFilter.or(currRuleFilter);
				}
			}
		} catch (KDBizException exp) {
			// Platform errors raised while the actions run are rethrown as a new KDBizException
			// that carries just the message.
			throw new KDBizException(exp.getMessage());
		}
		return hasRuleWithoutFilter ? null : allRuleFilter;
	}
	
	/**
	 * 获取单规则的过滤条件（规则条件+过滤条件）
	 */
	private static List<QFilter> getSingleRuleFilter(SingleRuleContext ruleContext) {
		List<QFilter> qFilters = new ArrayList<>(10);
		ConvertRuleCompiler ruleCompiler = ruleContext.getRuleCompiler();
		CRConditionCompiler ruleCondCompiler = ruleCompiler.getRuleCondCompiler();
		CRConditionCompiler dataFilterCompiler = ruleCompiler.getDataFilterCompiler();
		
		if (ruleCondCompiler != null) {
			qFilters.addAll(ruleCondCompiler.getGridQFilters());
		}
		if (dataFilterCompiler != null) {
			qFilters.addAll(dataFilterCompiler.getGridQFilters());
		}

		return qFilters;
	}
	
	/**
	 * 转换参数封装
	 */
	private static PushArgs createPushArgs(String srcEntityKey, String targetEntityKey, List<ListSelectedRow> selectedRows) {
		PushArgs pushArgs = new PushArgs();
		pushArgs.setSourceEntityNumber(srcEntityKey);
		pushArgs.setTargetEntityNumber(targetEntityKey);
		pushArgs.setSelectedRows(selectedRows);
		pushArgs.setBuildConvReport(true);//创建转单结果
		return pushArgs;
	}
	
	/**
	 * 转换上下文封装
	 */
	private static ConvertContext createContext(PushArgs args) {
		// Without args an empty context is returned, with no entity types, rules or operation type
		// set.
		ConvertContext context = new ConvertContext();
		if (args == null) {
			return context;
		}
		
		context.setInputArgs(args);
		
		// Both entity types are looked up by number and cast to BillEntityType, so both numbers
		// must name bill entities.
		BillEntityType srcMainType = (BillEntityType) EntityMetadataCache.getDataEntityType(args.getSourceEntityNumber());
		BillEntityType tgtMainType = (BillEntityType) EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber());
		context.setSourceMainType(srcMainType);
		context.setTargetMainType(tgtMainType);
		
		List<ConvertRuleElement> rules = loadRules(context);
		Set<String> ruleIds = args.getRuleIds();
		List<ConvertRuleElement> convertRuleElements = context.getRules();
		// When PushArgs reports no rule ids, every rule from loadRules is kept; otherwise only
		// loaded rules whose id is in that set are kept. They are appended to the context's own
		// rule list, which getConvertRuleFilters later iterates.
		if (ruleIds.isEmpty()) {
			convertRuleElements.addAll(rules);//获取源单目标单之间的所有规则
		} else {
			for (ConvertRuleElement rule : rules) {
				if (ruleIds.contains(rule.getId())) {
					convertRuleElements.add(rule);//查询选择的规则
				}
			}
		}
		
		// Custom parameters, when present, are copied into the context options as variables.
		Map<String, String> customParams = args.getCustomParams();
		if (customParams != null) {
			for (Map.Entry<String, String> item : customParams.entrySet()) {
				context.getOption().setVariableValue(item.getKey(), item.getValue());
			}
		}
		
		// The context is marked as a push conversion.
		context.setConvertOpType(ConvertOpType.Push);
		return context;
	}
	
	/**
	 * A rule id on PushArgs loads just that rule from ConvertRuleCache. If that rule is disabled
	 * the list is empty, no rule runs, and getConvertRuleFilters returns null. Without an id, all
	 * rules between the two bills are loaded, only those both enabled and visible are kept, and
	 * they are sorted.
	 */
	private static List<ConvertRuleElement> loadRules(ConvertContext context) {
		if (context == null) {
			return new ArrayList<>(10);
		}
		
		PushArgs pushArgs = (PushArgs)context.getInputArgs();
		String ruleIdOfPushArgs = pushArgs.getRuleId();
		if (StringUtils.isNotBlank(ruleIdOfPushArgs)) {
			ConvertRuleElement rule = ConvertRuleCache.loadRule(ruleIdOfPushArgs);
			if (!rule.isEnabled()) {
				return new ArrayList<>(10);
			}
			
			List<ConvertRuleElement> rules = new ArrayList<>(10);
			rules.add(rule);
			return rules;
		}
		
		String sourceEntityNumber = pushArgs.getSourceEntityNumber();
		String targetEntityNumber = pushArgs.getTargetEntityNumber();
		
		List<ConvertRuleElement> rules = ConvertRuleCache.loadRules(sourceEntityNumber, targetEntityNumber);
		List<ConvertRuleElement> enableRules = new ArrayList<>(10);
		for (ConvertRuleElement rule : rules) {
			if (rule.isEnabled() && rule.isVisibled()) {
				enableRules.add(rule);
			}
		}
		
		sortRules(enableRules);
		return enableRules;
	}
	
	/**
	 * Sorts in place so that rules with a run condition come before rules without one, and within
	 * either group a default rule comes first. Example: an unconditioned default rule still
	 * follows any conditioned rule, and of two conditioned rules the default one goes first.
	 */
	private static void sortRules(List<ConvertRuleElement> enableRules) {
		enableRules.sort(new Comparator<ConvertRuleElement>() {

			@Override
			public int compare(ConvertRuleElement ruleElement1st, ConvertRuleElement ruleElement2nd) {

				boolean isEmpty1st = isEmptyCondition(ruleElement1st);
				boolean isEmpty2nd = isEmptyCondition(ruleElement2nd);
				if (isEmpty1st || isEmpty2nd) {
					// 有运行条件的规则排在前面
					if (!isEmpty1st) {
						return -1;
					}

					if (!isEmpty2nd) {
						return 1;
					}

					if (ruleElement1st.isDefRule()) {
						return -1;
					}

					if (ruleElement2nd.isDefRule()) {
						return 1;
					}

					return 0;
				}

				if (ruleElement1st.isDefRule()) {
					return -1;
				}

				if (ruleElement2nd.isDefRule()) {
					return 1;
				}

				return 0;
			}

			// A rule counts as unconditioned when it has no run condition, or when its filter
			// condition has no filter rows and its expression is blank. Any filter row makes it
			// conditioned, whatever the expression.
			private boolean isEmptyCondition(ConvertRuleElement rule) {
				CRCondition runCondition = rule.getRunCondition();
				if (runCondition == null) {
					return true;
				}

				FilterCondition filterCondition = runCondition.getFilterCondition();

				if (filterCondition == null || filterCondition.getFilterRow() == null
						|| filterCondition.getFilterRow().isEmpty()) {
					return StringUtils.isBlank(runCondition.getExpression());
				}

				return false;
			}
		});
	}
	
	/**
	 * The reporter is primed with the selected rows before any rule runs, using the same list that
	 * was given to PushArgs.
	 */
	private static ConvertResultManager createConvertResultManager(PushArgs args) {
		ConvertResultManager resultManager = new ConvertResultManager();
		List<ListSelectedRow> selectedRows = args.getSelectedRows();
		resultManager.getReporter().initBillAndRules(selectedRows);//初始化需转换单据行及转换规则
		return resultManager;
	}
	
	private static SingleRuleContext createRuleContext(ConvertContext context, ConvertRuleElement rule) {
		SingleRuleContext ruleContext = new SingleRuleContext();
		ruleContext.setContext(context);
		ruleContext.setRule(rule);//创建单规则运行上下文

		return ruleContext;
	}
	
	/**
	 * Five actions run in this order: plug-ins are created, function types are loaded and the rule
	 * is initialised, then its run condition is evaluated, and compilation comes last. A new list
	 * is built for every rule, and getConvertRuleFilters binds each action to that rule's context
	 * before calling it.
	 */
	private static List<AbstractConvertAction> createPushActions(ConvertContext context, ConvertResultManager resultManager) {
		List<AbstractConvertAction> convertActions = new ArrayList<>(10);
		
		convertActions.add(new CreateConvertPlugAction(context, resultManager));//创建转换插件
		convertActions.add(new LoadFunctionTypesAction(context, resultManager));
		convertActions.add(new InitializeAction(context, resultManager));
		convertActions.add(new RunRuleConditionAction(context, resultManager));//运行规则条件
		convertActions.add(new CompileRuleAction(context, resultManager));// 编译规则
		
		return convertActions;
	}
	
	/**
	 * Each rule gets its own result manager, linked to the shared ConvertResultManager whose
	 * isSkipNextRule is checked before every rule.
	 */
	private static SingleRuleResultManager createRuleResultManager(ConvertResultManager resultManager) {
		SingleRuleResultManager ruleResultManager = new SingleRuleResultManager();
		ruleResultManager.setConvertResultManager(resultManager);//创建单规则运行结果集，并设置总结果集
		
		return ruleResultManager;
	}
}
