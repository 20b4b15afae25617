/*
 * Collects SDK analytics in memory and sends them as report events. User view IDs and local prompt
 * codes are queued in static lists shared by every instance. uploadActions turns one queue into
 * UploadActionEntity objects, serializes them as a "sdkdata=" JSON string, sends it through
 * ReportManager and ReportHelper and then empties that queue. uploadHttpRequest sends a single
 * request record at once instead of queuing it. Lookup tables map two-digit codes to endpoint
 * paths and to prompt texts, so a request URL or a toast text can be turned into a code, and a
 * LinkedHashMap of open dialogs gives the current page ID.
 */
package com.q1.sdk.auth;

import android.app.Dialog;
import android.text.TextUtils;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.HttpUploadEntity;
import com.q1.sdk.entity.SmallDialogEnum;
import com.q1.sdk.entity.UploadActionEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.ReportDataManager;
import com.q1.sdk.network.ApiRouter.Endpoint;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportDataManagerImpl implements ReportDataManager {
    public static final String TAG = "ReportDataMangerImpl";
    /**
     * Rebuilt from userActionCodes at each upload and emptied with it, so it holds entries only
     * between those two steps.
     */
    private static final ArrayList<UploadActionEntity> userActionEntities = new ArrayList<>();
    /**
     * Queue of view IDs filled by addUserAction; order and duplicates are kept.
     */
    private static final ArrayList<String> userActionCodes = new ArrayList<>();
    private static final ArrayList<UploadActionEntity> localActionEntities = new ArrayList<>();
    private static final ArrayList<String> localActionCodes = new ArrayList<>();
    // 保存页面ID
    private static final LinkedHashMap<Class<? extends Dialog>, String> dialogPageIds = new LinkedHashMap<>();

    /**
     * Sends one batch twice. ReportManager gets an event whose action is the second argument and
     * whose extra is the "sdkdata=" string. ReportHelper gets the event type and the codes' list
     * text, e.g. "[a, b]". The matching queue and entity list are cleared only after both calls,
     * so the list text is taken before the list is emptied. An event type matching neither
     * constant clears nothing.
     */
    public static void reportActions(int eventType, String extra, String actions, ArrayList<String> actionCodes) {
        EventParams eventParams = new EventParams.Builder()
                .action(extra)
                .extra(actions)
                .build();
        ReportManager.getInstance().trackEvent(eventParams);
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", eventType);
        params.put("sdkdata", actionCodes.toString());
        ReportHelper.track(extra, params);
        Q1LogUtils.d("uploadInfo extra：" + actions + ",actionList:" + actionCodes.toString());
        if (eventType == CommConstants.USER_ACTION_CODE) {
            userActionEntities.clear();
            userActionCodes.clear();
        }
        if (eventType == CommConstants.LOCAL_ACTION_CODE) {
            localActionEntities.clear();
            localActionCodes.clear();
        }

    }

    private static void uploadSdkActions(int eventType) {
        Q1LogUtils.i("uploadSdkActions eventType：" + eventType);
        StringBuilder extra = new StringBuilder();
        if (eventType == CommConstants.USER_ACTION_CODE) {
            // Each queued view ID becomes one entity: codes a and b give two entities, which
            // GsonUtils serializes as a JSON array after "sdkdata=".
            for (int i = 0; i < userActionCodes.size(); i++) {
                UploadActionEntity uploadActionEntity = new UploadActionEntity();
                uploadActionEntity.setViewID(userActionCodes.get(i));
                userActionEntities.add(uploadActionEntity);
            }
            extra.append("sdkdata").append("=").append(GsonUtils.toJson(userActionEntities));
            // An empty queue skips reporting, so nothing is sent and nothing is cleared.
            if (userActionCodes.size() > 0) {
                reportActions(eventType, "userAction", extra.toString(), userActionCodes);
            } else {
                Q1LogUtils.e("uploadSdkActions 用户行为数据集为空，不上报：");
            }
        }
        // Same steps for the local prompt queue; an event type that matches neither constant sends
        // nothing.
        if (eventType == CommConstants.LOCAL_ACTION_CODE) {
            for (int i = 0; i < localActionCodes.size(); i++) {
                UploadActionEntity uploadActionEntity = new UploadActionEntity();
                uploadActionEntity.setViewID(localActionCodes.get(i));
                localActionEntities.add(uploadActionEntity);
            }
            extra.append("sdkdata").append("=").append(GsonUtils.toJson(localActionEntities));
            if (localActionCodes.size() > 0) {
                reportActions(eventType, "localAtion", extra.toString(), localActionCodes);
            } else {
                Q1LogUtils.e("uploadSdkActions 本地提示数据集为空，不上报：");
            }
        }

    }

    /**
     * 组装http urlKey Value
     */
    @Override
    public Map<String, String> getErrorCodeMap() {
        // Built fresh on each call. Keys are the page IDs that getHttpUploadPageId returns, and
        // values are endpoint paths; keys 35 to 37 are not assigned.
        Map<String, String> errorCodeMap = new HashMap<>();
        errorCodeMap.put("01", getActionName(Endpoint.ACCOUNT_REGISTER));
        errorCodeMap.put("02", getActionName(Endpoint.REG_LOGIN));
        errorCodeMap.put("03", getActionName(Endpoint.PHONE_LOGIN));
        errorCodeMap.put("04", getActionName(Endpoint.GUEST_LOGIN));
        errorCodeMap.put("05", getActionName(Endpoint.GET_APPSETTING_ENCRYPT));
        errorCodeMap.put("06", getActionName(Endpoint.REQUEST_CAPTCHA));
        errorCodeMap.put("07", getActionName(Endpoint.SEND_CAPTCHA));
        errorCodeMap.put("08", getActionName(Endpoint.CHECK_CAPTCHAS));
        errorCodeMap.put("09", getActionName(Endpoint.BIND_CAPTCHA));
        errorCodeMap.put("10", getActionName(Endpoint.BIND_PWD));
        errorCodeMap.put("11", getActionName(Endpoint.CHANGE_PWD));
        errorCodeMap.put("12", getActionName(Endpoint.FIND_PWD));
        errorCodeMap.put("13", getActionName(Endpoint.USERINFO));
        errorCodeMap.put("14", getActionName(Endpoint.BIND_MOBILE));
        errorCodeMap.put("15", getActionName(Endpoint.REAL_NAME));
        errorCodeMap.put("16", getActionName(Endpoint.REFRESH_TAKENS));
        errorCodeMap.put("17", getActionName(Endpoint.PHONE_QUICKLY_LOGIN));
        errorCodeMap.put("18", getActionName(Endpoint.CHECK_MOBILE));
        errorCodeMap.put("19", getActionName(Endpoint.ACCOUNT_EXIST));
        errorCodeMap.put("20", getActionName(Endpoint.SET_ACCOUNT));
        errorCodeMap.put("21", getActionName(Endpoint.ACCOUNT_RECOMMEND));
        errorCodeMap.put("22", getActionName(Endpoint.ADDICATION));
        errorCodeMap.put("23", getActionName(Endpoint.RETRIEVE_ACCOUNT_FOR_CAPTCHA));
        errorCodeMap.put("24", getActionName(Endpoint.RETRIEVE_ACCOUNT_FOR_CAPTCHA_LIST));
        errorCodeMap.put("25", getActionName(Endpoint.RETRIEVE_ACCOUNT_PWD));
        errorCodeMap.put("26", getActionName(Endpoint.RETRIEVE_ACCOUNT_CHECK_CAPTCHA_LOGIN));
        errorCodeMap.put("27", getActionName(Endpoint.UPDATE_OLD_PWD));
        errorCodeMap.put("28", getActionName(Endpoint.CHECK_OLD_PWD));
        errorCodeMap.put("29", getActionName(Endpoint.RETRIEVE_ACCOUNT_ID_CARD_ACCOUNTLIST));
        errorCodeMap.put("30", getActionName(Endpoint.GET_TIME));
        errorCodeMap.put("31", getActionName(Endpoint.GET_VIP_APPSETTING));
        errorCodeMap.put("32", getActionName(Endpoint.OPEN_USER_LOGIN));
        errorCodeMap.put("33", getActionName(Endpoint.HOST_MENU_URL));
        errorCodeMap.put("34", getActionName(Endpoint.MENU_SECOND_REQUEST));
        errorCodeMap.put("38", getActionName(Endpoint.CREATE_CODE));
        errorCodeMap.put("39", getActionName(Endpoint.ORDER));
        errorCodeMap.put("40", getActionName(Endpoint.GET_ORDER_STATUS));
        errorCodeMap.put("41", getActionName(Endpoint.COUPONLIST));
        errorCodeMap.put("42", getActionName(Endpoint.GET_COUPON_CODE));
        errorCodeMap.put("43", getActionName(Endpoint.GET_COUPON_BALANCE));
        errorCodeMap.put("44", getActionName(Endpoint.GET_APPSETTING_CONFIG_VERSION));
        return errorCodeMap;
    }

    /**
     * 根据提示文字获取对应的上报编号
     */
    @Override
    public String getLocalErrMsgState(String preFix, String errMsg) {

        Q1LogUtils.d("get LocalErrMsgState errMsg：" + errMsg);
        // An empty message, or one that matches none of the texts in getErrorMessageMap, gives an
        // empty string rather than a bare prefix. Example: if errMsg equals the q1_enter_account
        // text, the code is "06", and a prefix "L" yields "L06".
        if (TextUtils.isEmpty(errMsg)) {
            return "";
        }
        String code = findErrorCodeByMessage(errMsg);
        Q1LogUtils.d("当前吐司为非预定上报的：" + errMsg);
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        Q1LogUtils.d("get LocalErrMsgState：" + code);
        return preFix + code;
    }

    /**
     * Matches by exact text against the strings read from resources, so a message with extra
     * spaces or other wording finds nothing. If two resources had equal text, the key found would
     * depend on HashMap iteration order.
     */
    private String findErrorCodeByMessage(String errMsg) {
        for (Map.Entry<String, String> entry : getErrorMessageMap().entrySet()) {
            if (entry.getValue().equals(errMsg)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public String getActionName(Endpoint endpoint) {
        return endpoint.getPath();
    }

    /**
     * 手动确认上报行为
     */
    @Override
    public void uploadActions(int code) {
        Q1LogUtils.i("uploadSdkActions 开始上报：" + userActionCodes.toString());
        uploadSdkActions(code);
    }

    /**
     * 上传请求
     */
    @Override
    public void uploadHttpRequest(HttpUploadEntity httpUploadApiUrl) {
        // An entity with an empty API is dropped. Otherwise it is wrapped in a one-element list
        // and reported straight away, with no queuing.
        if (httpUploadApiUrl!=null&&TextUtils.isEmpty(httpUploadApiUrl.getApi())) {
            Q1LogUtils.d("当前url非预定上报的url :" + httpUploadApiUrl.getApi());
            return;
        }
        ArrayList<HttpUploadEntity> httpUploadEntities = new ArrayList<>();
        httpUploadEntities.add(httpUploadApiUrl);
        StringBuilder actionsUploadHttp = new StringBuilder();
        // ReportManager gets the Gson JSON of the list, while ReportHelper below gets the list's
        // toString, which relies on HttpUploadEntity's own toString.
        actionsUploadHttp.append("sdkdata").append("=").append(GsonUtils.toJson(httpUploadEntities));
        Q1LogUtils.d("actionsUploadHttp 网络请求数据结构：" + actionsUploadHttp);
        EventParams eventParams = new EventParams.Builder()
                .action("requestInfo").extra(actionsUploadHttp.toString()).build();
        ReportManager.getInstance().trackEvent(eventParams);
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", CommConstants.REQUEST_INFO_CODE);
        params.put("sdkdata", httpUploadEntities.toString());
        ReportHelper.track("requestInfo", params);
    }

    /**
     * 根据url获取这个url 对应的页面编号
     *
     * @param requestUrl
     */
    @Override
    public String getHttpUploadPageId(String requestUrl) {
        // A request whose path is found in getErrorCodeMap gets that entry's two-digit key;
        // anything else, including an empty URL, returns an empty string.
        Map<String, String> errorCodeMap = getErrorCodeMap();
        if (TextUtils.isEmpty(requestUrl)) {
            return "";
        }
        String resultUrl = "";
        Q1LogUtils.d("getHttpUploadApi url:" + requestUrl);
        if (requestUrl.contains("/v2/api/")) {
            resultUrl = getHttpApiPath(requestUrl, "/v2/api/");
        } else {
            resultUrl = getHttpApiPath(requestUrl, "v2");
        }
        Q1LogUtils.d("getHttpUploadApi resultUrl:" + resultUrl);

        String urlPageId = "";

        for (Map.Entry<String, String> entry : errorCodeMap.entrySet()) {
            // The map value has no leading slash, so one is added before comparing; the first
            // match in HashMap order wins.
            if (("/" + entry.getValue()).equals(resultUrl)) {
                urlPageId = entry.getKey();
                break;
            }
        }
        return urlPageId;
    }


    /**
     * 添加小弹窗
     *
     * @param aClass
     */
    @Override
    public void addSmallDialog(Class<? extends Dialog> aClass) {
        // Dialog classes unknown to SmallDialogEnum are ignored. Re-adding a class already in the
        // map updates its ID but keeps its old position, so it does not become the current page.
        SmallDialogEnum smallDialogType = SmallDialogEnum.obtain(aClass);
        if (smallDialogType != null) {
            dialogPageIds.put(aClass, smallDialogType.getPageId());
        }
    }

    /**
     * 增加页面id
     */
    @Override
    public void addDialogPage(Class<? extends Dialog> aClass, String pageId) {
        // Overwrites any ID already stored for the class; a class already present keeps its
        // earlier place in the order.
        dialogPageIds.put(aClass, pageId);
    }

    /**
     * 用户行为
     */

    @Override
    public void addUserAction(String viewID) {
        // Null or empty IDs are skipped. An ID stays queued until uploadActions is called with the
        // user action code.
        if (TextUtils.isEmpty(viewID)) {
            return;
        }
        Q1LogUtils.i("uploadSdkActions 添加行为：" + viewID);
        userActionCodes.add(viewID);
    }

    /**
     * 获取所有需要上报的文字编号和它对应描述
     */
    @Override
    public Map<String, String> getErrorMessageMap() {
        // Keys run from 01 to 15 but skip 11. Values are read through ResUtils on each call rather
        // than cached.
        Map<String, String> errorMessageMap = new HashMap<>();
        errorMessageMap.put("01", ResUtils.getString(R.string.q1_user_agreement));
        errorMessageMap.put("02", ResUtils.getString(R.string.q1_enter_phone_number));
        errorMessageMap.put("03", ResUtils.getString(R.string.q1_phone_number_format_error));
        errorMessageMap.put("04", ResUtils.getString(R.string.q1_enter_verification_code));
        errorMessageMap.put("05", ResUtils.getString(R.string.q1_enter_correct_verification_code));
        errorMessageMap.put("06", ResUtils.getString(R.string.q1_enter_account));
        errorMessageMap.put("07", ResUtils.getString(R.string.q1_account_format_err));
        errorMessageMap.put("08", ResUtils.getString(R.string.q1_enter_pass));
        errorMessageMap.put("09", ResUtils.getString(R.string.q1_pass_format_err));
        errorMessageMap.put("10", ResUtils.getString(R.string.q1_six_sixteen));
        errorMessageMap.put("12", ResUtils.getString(R.string.q1_enter_real_name));
        errorMessageMap.put("13", ResUtils.getString(R.string.q1_enter_id_card));
        errorMessageMap.put("14", ResUtils.getString(R.string.q1_wrong_format_id_card));
        errorMessageMap.put("15", ResUtils.getString(R.string.q1_enter_existing_account));

        return errorMessageMap;
    }

    /**
     * 从页面进出
     *
     * @param aClass
     */
    @Override
    public void removeDialog(Class<? extends Dialog> aClass) {
        // Removing the last-added dialog makes the previous entry the current page again; removing
        // a class that is not in the map changes nothing.
        dialogPageIds.remove(aClass);
    }

    /**
     * 本地提示行为
     */

    @Override
    public void addLocalAction(String errCode) {
        if (TextUtils.isEmpty(errCode)) {
            return;
        }
        // Queued until uploadActions is called with the local action code; duplicates are kept.
        localActionCodes.add(errCode);
    }

    /**
     * 获取当前界面id
     */

    @Override
    public String getCurrentPageId() {
        String pageId = "";
        // A full scan is needed because LinkedHashMap offers no direct access to its last entry.
        for (Map.Entry<Class<? extends Dialog>, String> showingDialog : dialogPageIds.entrySet()) {
            // 取最后加入的页面ID，没有页面时为空字符串
            pageId = showingDialog.getValue();
        }
        return pageId;
    }

    /**
     * s is used as a regex, which is fine for "/v2/api/" and "v2". Only the text between the first
     * and second occurrence of s is used. A "?" with nothing after it, as in "login?", still
     * yields the path before it.
     */
    private String getHttpApiPath(String requestUrl, String s) {
        String resultUrl;
        String[] split = requestUrl.split(s);
        if (split.length >= 2) {
            Q1LogUtils.d("getHttpUploadApi split:" + split[1]);
            if (split[1].contains("?")) {
                String[] split1 = split[1].split("\\?");
                // When split[1] is just "?", splitting on "\\?" leaves no parts at all, which this
                // branch turns into "".
                if (split1.length > 0) {
                    resultUrl = split1[0];
                } else {
                    resultUrl = "";
                }
            } else {
                resultUrl = split[1];
            }
        } else {
            resultUrl = "";
        }
        return resultUrl;
    }

}
