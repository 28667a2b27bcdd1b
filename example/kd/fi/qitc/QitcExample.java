// Plays the host's part: fills the store from a data file and makes the host's call to one plug-in.
package kd.fi.qitc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.qitc.orgchange.OrgRootChangeServicePlugin;
import kd.fi.qitc.upgradeservice.TaskQualityReviewUpgradeServiceImpl;

public class QitcExample {

    public static void main(String[] args) throws IOException {
        // args[0] picks the mode and args[1] names a UTF-8 JSON file mapping entity numbers to
        // arrays of row objects; fewer arguments than the mode reads make indexing throw.
        JSONObject data = JSON.parseObject(read(args[1]));
        for (String entity : data.keySet()) {
            List<DynamicObject> rows = new ArrayList<>();
            for (Object row : data.getJSONArray(entity)) {
                rows.add(new DynamicObject((JSONObject) row));
            }
            // Each entity keeps a mutable ArrayList, so code that appends rows to the store, as
            // the permission helper does, can add to it.
            BusinessDataServiceHelper.STORE.put(entity, rows);
        }
        // Any other mode only fills the store and prints nothing.
        if ("orgchange".equals(args[0])) {
            // Only this mode reads args[2], the event variables text; the returned report is
            // printed as indented JSON.
            Object report = new OrgRootChangeServicePlugin().handleEvent(new KDBizEvent(read(args[2])));
            System.out.println(JSON.toJSONString(report, true));
        } else if ("upgrade".equals(args[0])) {
            Object result = new TaskQualityReviewUpgradeServiceImpl().afterExecuteSqlWithResult("1.0", "1", "sys", "upgrade.sql");
            System.out.println(JSON.toJSONString(result, true));
            // Runs after the upgrade, so grants it appended are listed along with those from the
            // file.
            for (DynamicObject grant : BusinessDataServiceHelper.STORE.get("perm_roleperm")) {
                System.out.println(grant.get("role") + " " + grant.get("entity") + " " + grant.get("permitem"));
            }
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
