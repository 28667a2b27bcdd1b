/*
 * Runs after the upgrade SQL executes. It passes a fixed table of entity and permission-item
 * mappings to PermissionServiceHelper.appendPermItemAuthUpgrade and turns the returned PermResult
 * into an UpgradeResult. Success follows isOk, and on failure the helper's collected process text
 * becomes the error info. Any exception is logged and rethrown as KDBizException.
 */
package kd.fi.qitc.upgradeservice;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * @Description: 根据bfqc_taskapproval_inspect的权限项，为bfqc_taskapproval_review追加授权
 */
public class TaskQualityReviewUpgradeServiceImpl extends PermUpgradeService implements IUpgradeService {

 private static Log logger = LogFactory.getLog(TaskQualityReviewUpgradeServiceImpl.class);

 /**
  * Each row holds a source entity, its permission-item id, a target entity, its permission-item
  * id, and null. Both rows keep the same item id on each side and change only the entity, from
  * inspect to review.
  */
 private static List<Object[]> oldEntPermItemNewMapList = Arrays.asList(new Object[][]{
  {"bfqc_taskapproval_inspect", "30ORB8R877J4", "bfqc_taskapproval_review", "30ORB8R877J4", null},
  {"bfqc_taskapproval_inspect", "30ORG11RODW1", "bfqc_taskapproval_review", "30ORG11RODW1", null}});

 @Override
 public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
                                                String dbKey, String sqlFileName) {
  UpgradeResult result = new UpgradeResult();
  // The level is set before the try block, so every path that returns keeps it as warning.
  result.setEl("warning");
  try {
   result.setLog(ResManager.loadKDString("【根据"
           + "\"质检任务处理质检\""
           + "追加授权-升级程序】"
           + "升级开始",
           "TaskQualityReviewUpgradeServiceImpl_0",
           "fi-qitc-upgradeservice",
           new Object[0]));

   StringBuilder processInfo = new StringBuilder();
   // The helper fills processInfo, and the code reads it only when the result is not ok.
   PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(oldEntPermItemNewMapList, processInfo);
   if (upgradeResult.isOk()) {
    result.setSuccess(true);
   } else {
    result.setSuccess(false);
    result.setErrorInfo(processInfo.toString());
   }
   result.setLog(ResManager.loadKDString("【根据"
           + "\"质检任务处理质检\""
           + "追加授权-升级程序】"
           + "升级执行完毕",
           "TaskQualityReviewUpgradeServiceImpl_1",
           "fi-qitc-upgradeservice",
           new Object[0]));

  } catch (Exception e) {
   result.setErrorInfo(e.getMessage());
   result.setSuccess(false);
   String errorInfo = ResManager.loadKDString("【根据"
           + "\"质检任务处理质检\""
           + "追加授权-升级程序】"
           + "升级执行异常",
           "TaskQualityReviewUpgradeServiceImpl_2",
           "fi-qitc-upgradeservice",
           new Object[0]);
   logger.error(errorInfo, e);
   // Because of the rethrow, the caller gets this exception instead of the result fields set just
   // above.
   throw new KDBizException(errorInfo + printMyStatckTrace(e));

  }
  return result;
 }

}
