// Stand-in for the host platform's IUpgradeService: the host calls it after its upgrade SQL runs.
package kd.bos.service.upgrade;

public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
