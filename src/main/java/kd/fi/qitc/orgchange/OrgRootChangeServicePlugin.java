/*
 * Turns a root-organization reset event into a check report. returnCheckReport parses the event's
 * JSON variables, copies the subscription id and the change record id into the report, and takes
 * the synviews array from the base_orgchange_resetroot object. An empty array gives status "P"
 * with the pass text. Otherwise doReturnCheckReport takes the old and new root ids from the first
 * view whose viewid is "01" or "15" and asks BaseDataServiceHelper for records still held by the
 * old root. No records gives "P"; some records give "W" with those records attached as details.
 */
package kd.fi.qitc.orgchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.orm.util.CollectionUtils;

public class OrgRootChangeServicePlugin extends AbstractOrgChangeEventServicePlugin {

    private static final Log log = LogFactory.getLog(OrgRootChangeServicePlugin.class);

    /**
     * 根据变更事件并返回检查结果
     * @param evt KDBizEvent
     * @return OrgChangeCheckReport
     */
    @Override
    protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
        return returnCheckReport(evt);
    }

    public OrgChangeCheckReport returnCheckReport(KDBizEvent evt) {
        log.info("returnCheckReport start");
        OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();
        String variableStr = evt.getVariables();
        JSONObject variables = SerializationUtils.fromJsonString(variableStr, JSONObject.class);
        // Missing variables, or a missing base_orgchange_resetroot object further down, return a
        // report with no status or result set, holding only the ids already copied.
        if(variables == null){
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        log.info("returnCheckReport variables = {}", variables.toJSONString());
        Object subscriptionId = variables.get("subscription_id");
        // subscription_id may be a JSON number or string; its string form is parsed as a long, so
        // 123 and "123" both give 123L.
        if(Objects.nonNull(subscriptionId)){
            orgChangeCheckReport.setEventId(Long.valueOf(subscriptionId.toString()));
        }
        JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
        if(operationParams == null){
            log.info("returnCheckReport end");
            return orgChangeCheckReport;
        }
        String changeRecordId = operationParams.getString("changerecordid");
        orgChangeCheckReport.setChangeRecordId(Long.valueOf(changeRecordId));
        JSONArray synViewArray = operationParams.getJSONArray("synviews");
        // With no synviews the check passes without querying any base data.
        if (CollectionUtils.isEmpty(synViewArray)) {
            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1", "fi-qitc-upgradeservice", new Object[0]));
        }else{
            try {
                doReturnCheckReport(orgChangeCheckReport, synViewArray);
            }catch (Exception e) {
                log.error("重置根组织升级过程中出现失败。", e);
                String result = ResManager.loadKDString("重置根组织升级过程中出现失败，失败原因：%s", "OrgRootChangeServicePlugin_2", "fi-qitc-upgradeservice", new Object[]{e.getMessage()});
                orgChangeCheckReport.setCheckStatus("W");
                orgChangeCheckReport.setCheckResult(result);
            }
        }
        log.info("returnCheckReport end");
        return orgChangeCheckReport;
    }

    private void doReturnCheckReport(OrgChangeCheckReport orgChangeCheckReport, JSONArray synViewArray) {
        // Zero means not found; both ids stay 0 when no view has viewid "01" or "15".
        long oldRootId = 0L;
        long newRootId = 0L;
        for (int i = 0; i < synViewArray.size(); i++) {
            JSONObject jsonObject = synViewArray.getJSONObject(i);
            String viewId = jsonObject.getString("viewid");
            if("01".equals(viewId) || "15".equals(viewId)){
                oldRootId = jsonObject.getLong("oldrootid");
                newRootId = jsonObject.getLong("newrootid");
                // Only the first matching view is used; later matches are ignored.
                break;
            }
        }
        // If either id is missing, the method returns without setting status, result or details on
        // the report.
        if(oldRootId == 0 || newRootId == 0){
            return;
        }
        BaseDataServiceHelper baseDataServiceHelper = new BaseDataServiceHelper();
        List<OrgChangeCheckDetail> checkDetails = baseDataServiceHelper.changeRootOrgBdUp(oldRootId, newRootId);
        // No matching records means the check passes; otherwise "W" is set and the details list
        // identifies each entity and record number, or an entity whose check failed.
        if (CollectionUtils.isEmpty(checkDetails)) {
            orgChangeCheckReport.setCheckStatus("P");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1", "fi-qitc-upgradeservice", new Object[0]));
        } else {
            orgChangeCheckReport.setCheckStatus("W");
            orgChangeCheckReport.setCheckResult(ResManager.loadKDString("存在根组织维护的非私有基础资料", "OrgRootChangeServicePlugin_3", "fi-qitc-upgradeservice", new Object[0]));
            orgChangeCheckReport.setDetails(checkDetails);
        }
    }


}
