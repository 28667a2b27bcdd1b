/*
 * Collects, for a root-organization reset, every non-private base data record whose creating
 * organization is the old root. changeRootOrgBdUp first gathers the qitc application and all of
 * its descendant applications: getAllApp walks the parentid tree recursively through getChildApp.
 * It then reads the default control strategy rows of those applications to get base data entity
 * numbers in getAllDefCtrlEntity. Finally doCheckDetails queries each entity in turn and appends
 * one check detail per matching record to a shared list, and an entity whose query fails adds one
 * detail with the failure reason.
 */
package kd.fi.qitc.orgchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bd.pojo.CtrlStrategyEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

    private static final Log log = LogFactory.getLog(BaseDataServiceHelper.class);
    /**
     * Application metadata entity, loaded both by number for the root application and by parentid
     * for its descendants.
     */
    private static final String ENTITY_BIZAPP = "bos_devportal_bizapp";
    /**
     * Each row links a base data entity to the application whose default control strategy it
     * configures.
     */
    private static final String ENTITY_BDDEFCTRLSTRTGY = "bd_bddefctrlstrtgy";
    private static final String APP_QITC = "qitc";

    /**
     * 重置根组织升级
     */
    public List<OrgChangeCheckDetail> changeRootOrgBdUp(long oldRootId, long newRootId) {
        log.info("changeRootOrgBdUp start：oldRootId = {}, newRootId = {}", oldRootId, newRootId);
        // Filled in place by doCheckDetails across all entities; an empty list returned to the
        // caller means no record matched anywhere.
        List<OrgChangeCheckDetail> checkDetails = new ArrayList<>(16);
        //根据指定模板标识查询所有可能包含标准应用的应用
        List<DynamicObject> allAppList = getAllApp(Collections.singletonList(APP_QITC));
        //根据应用查询所有配置了基础资料默认控制策略的实体
        List<String> allDefCtrlEntityList = getAllDefCtrlEntity(allAppList);
        // Catching per entity keeps one failing query from discarding the details already added or
        // skipping the remaining entities; the failed entity is reported as a detail of its own.
        for (String entityId : allDefCtrlEntityList) {
            try {
                doCheckDetails(oldRootId, entityId, checkDetails);
            }catch (Exception e) {
                log.error("changeRootOrgBdUp error：entityId =" + entityId, e);
                OrgChangeCheckDetail failedCheckDetail = new OrgChangeCheckDetail();
                failedCheckDetail.setEntity(entityId);
                failedCheckDetail.setReason(ResManager.loadKDString("基础资料检查失败，失败原因：%s", "BaseDataServiceHelper_3", "fi-qitc-upgradeservice", new Object[]{e.getMessage()}));
                checkDetails.add(failedCheckDetail);
            }
        }
        log.info("changeRootOrgBdUp end：oldRootId = {}, newRootId = {}", oldRootId, newRootId);
        return checkDetails;
    }

    /**
     * Appends to checkDetails one detail per record of entityId whose createorg equals oldRootId
     * and whose ctrlstrategy differs from the private strategy. The detail carries the record
     * number as its base data number, and reason and solution texts are loaded from the resource
     * bundle.
     */
    private void doCheckDetails(long oldRootId, String entityId, List<OrgChangeCheckDetail> checkDetails) {
        String selectFields = "id,number,ctrlstrategy";
        QFilter orgFilter = new QFilter("createorg", "=", oldRootId);
        QFilter csFilter = new QFilter("ctrlstrategy", "!=", CtrlStrategyEnum.PRIVATE.getCtrlStrategy());
        DynamicObjectCollection dataDos = QueryServiceHelper.query(entityId, selectFields, new QFilter[]{orgFilter, csFilter});
        // A null or empty query result only logs a size of 0 and adds nothing.
        if (!CollectionUtils.isEmpty(dataDos)) {
            log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, dataDos.size());
            for (DynamicObject dataDo : dataDos) {
                OrgChangeCheckDetail checkDetail = new OrgChangeCheckDetail();
                checkDetail.setEntity(entityId);
                checkDetail.setBdNumber(dataDo.getString("number"));
                checkDetail.setReason(ResManager.loadKDString("根组织维护的非私有数据", "BaseDataServiceHelper_1", "fi-qitc-upgradeservice", new Object[0]));
                checkDetail.setSolution(ResManager.loadKDString("当前为旧根组织创建的非私有数据，请根据实际业务判断是否需要转让。可通过手工【管理权转让】进行处理", "BaseDataServiceHelper_2", "fi-qitc-upgradeservice", new Object[0]));
                checkDetails.add(checkDetail);
            }
        }else{
            log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, 0);
        }
    }

    /**
     * Returns each application whose number is in standardAppList, followed directly by all of its
     * descendants in depth-first order. For example, qitc with child A and grandchild B gives
     * [qitc, A, B]; no matching number gives an empty list.
     */
    private List<DynamicObject> getAllApp(List<String> standardAppList){
        List<DynamicObject> allAppList = new ArrayList<>();
        QFilter numberFilter = new QFilter("number", "in", standardAppList);
        DynamicObject[] standardApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP,
                "id,number,name", new QFilter[]{numberFilter});
        if (standardApps != null && standardApps.length != 0) {
            for (DynamicObject standardApp : standardApps) {
                allAppList.add(standardApp);
                String standardAppid = standardApp.getString("id");
                String standardAppNumber = standardApp.getString("number");
                List<DynamicObject> childAppList = new ArrayList<>();
                getChildApp(standardAppid, childAppList);
                if(!CollectionUtils.isEmpty(childAppList)){
                    allAppList.addAll(childAppList);
                }
                log.info("standardAppNumber = {}, childApp size = {}", standardAppNumber, childAppList.size());
            }
        }
        log.info("allApp size = {}", allAppList.size());
        return allAppList;
    }

    /**
     * Each child is appended before the recursive call loads its own children, which produces the
     * depth-first order, with one load per visited application.
     */
    private void getChildApp(String standardAppid, List<DynamicObject> childAppList){
        QFilter parentIdFilter = new QFilter("parentid", "=", standardAppid);
        DynamicObject[] childApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP,
                "id,number,name", new QFilter[]{parentIdFilter});
        if (childApps != null && childApps.length != 0) {
            for (DynamicObject extApp : childApps) {
                childAppList.add(extApp);
                String extAppid = extApp.getString("id");
                getChildApp(extAppid, childAppList);
            }
        }
    }


    /**
     * Collects the application ids and loads the default control strategy rows whose appsystem id
     * is among them. It returns each row's base data entity number in load order; an empty
     * application list skips the load and returns an empty list.
     */
    private List<String> getAllDefCtrlEntity(List<DynamicObject> allAppList) {
        List<String> allDefCtrlEntityList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(allAppList)){
            // The id property is cast to String to build the in filter on appsystem.id.
            List<String> appIdList = allAppList.stream().map(p-> (String) p.get("id")).collect(Collectors.toList());
            QFilter entityFilter = new QFilter("appsystem.id", "in", appIdList);
            DynamicObject[] bdCtrlStrtgyDos = BusinessDataServiceHelper.load(ENTITY_BDDEFCTRLSTRTGY,
                    "basedataid.number,appsystem.id", new QFilter[]{entityFilter});
            if (bdCtrlStrtgyDos != null && bdCtrlStrtgyDos.length != 0) {
                for (DynamicObject bdCtrlStrtgyDo : bdCtrlStrtgyDos) {
                    String entityId = bdCtrlStrtgyDo.getString("basedataid.number");
                    allDefCtrlEntityList.add(entityId);
                }
            }
        }
        log.info("allDefCtrlEntity size = {}", allDefCtrlEntityList.size());
        return allDefCtrlEntityList;
    }


}
