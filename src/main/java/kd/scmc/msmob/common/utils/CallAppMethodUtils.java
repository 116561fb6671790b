/*
 * Sends a share request to the mobile host app for the bill shown in a mobile bill view, by
 * running the client command callAPPApi with a map holding method "share" and an args map. The app
 * name in the request comes from the entity's app id, mapped through MobAppNameEnum, and the
 * deprecated methods have empty bodies.
 */
package kd.scmc.msmob.common.utils;

import java.util.Date;
import java.util.HashMap;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.common.enums.MobAppNameEnum;

public class CallAppMethodUtils {

    private static final String METHOD = "method";

    private static final String TITLE = "title";

    private static final String CALLBACK_ID = "callbackId";

    private static final String SCMC_MSMOB = "scmc-msmob";

    private static final String FORWARD = "forward";

    private static final String OPEN_WITH_BROWSER = "openWithBrowser";


    private static final String[] MENU_LIST = {"forward", "refresh", "share", "openWithBrowser"};

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public static void closeAppPop(AbstractMobBillPlugIn abstractMobBillPlugIn) {}

	/**
	 * 已废弃，不执行任何操作
	 */
	@Deprecated
	public static void closeAppPop(AbstractMobFormPlugin abstractMobFormPlugin) {}

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public static void setAppPop(AbstractMobBillPlugIn abstractMobBillPlugIn, String url) {}

    /**
     * 分享内容到云之家
     */
    public static void shareToApp(AbstractMobBillPlugIn abstractMobBillPlugIn, String url, String content) {
        // The request context's app id is sent both as appId and as lightAppId.
        Object appId = RequestContext.get().getYzjAppId();
        HashMap<String, Object> args = new HashMap<>(16);
        args.put("event", "share");
        args.put("shareType", "4");
        args.put("appId", appId);
        args.put("lightAppId", appId);
        args.put("appName", getAppName(abstractMobBillPlugIn.getView().getEntityId()));
        args.put("sharedObject", "all");
        // Current time in epoch milliseconds.
        args.put("datetime", new Date().getTime());
        // 获取单据标题
        args.put(TITLE, MetadataServiceHelper.getDataEntityType(abstractMobBillPlugIn.getView().getEntityId()).getDisplayName().get("zh_CN"));
        // The same text fills both content and cellContent.
        args.put("content", content);
        args.put("cellContent", content);
        args.put("webpageUrl", url);

        // The method name and args are wrapped in one map, which is passed as the single element
        // of the command's argument array.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put(METHOD, "share");
        map.put("args", args);

        abstractMobBillPlugIn.getView().executeClientCommand("callAPPApi", new Object[]{map});
    }

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public static void closeYZJWebView(AbstractMobBillPlugIn abstractMobBillPlugIn) {}

    public static String getAppId(String formKey) {
        // 获取应用id
        return MetadataServiceHelper.getDataEntityType(formKey).getAppId();
    }

    private static String getAppName(String formKey) {
        // Looks up the display name for the entity's app id through MobAppNameEnum.
        return MobAppNameEnum.getName(getAppId(formKey));
    }
}
