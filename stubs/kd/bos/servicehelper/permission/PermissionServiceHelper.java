// Stand-in for the host platform's PermissionServiceHelper: role grants are the store's perm_roleperm rows.
package kd.bos.servicehelper.permission;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.model.PermResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PermissionServiceHelper {

    private static final String ENTITY_ROLEPERM = "perm_roleperm";

    /**
     * Each row is {source entity, source item, target entity, target item, unused}: every role
     * holding the source item gets the target item too, unless it holds it already.
     */
    public static PermResult appendPermItemAuthUpgrade(List<Object[]> rows, StringBuilder processInfo) {
        try {
            for (Object[] row : rows) {
                List<String> targetRoles = getRoles(row[2], row[3]);
                int added = 0;
                for (String role : getRoles(row[0], row[1])) {
                    if (!targetRoles.contains(role)) {
                        Map<String, Object> grant = new HashMap<>();
                        grant.put("role", role);
                        grant.put("entity", row[2]);
                        grant.put("permitem", row[3]);
                        BusinessDataServiceHelper.STORE.get(ENTITY_ROLEPERM).add(new DynamicObject(grant));
                        added++;
                    }
                }
                processInfo.append(row[0]).append('/').append(row[1]).append(" -> ").append(row[2]).append('/')
                        .append(row[3]).append(": ").append(added).append(" grants added\n");
            }
            return new PermResult(true);
        } catch (Exception e) {
            processInfo.append(e.getMessage());
            return new PermResult(false);
        }
    }

    private static List<String> getRoles(Object entity, Object permItem) {
        DynamicObject[] grants = BusinessDataServiceHelper.load(ENTITY_ROLEPERM, "role",
                new QFilter[]{new QFilter("entity", "=", entity), new QFilter("permitem", "=", permItem)});
        return Arrays.stream(grants).map(g -> g.getString("role")).distinct().collect(Collectors.toList());
    }
}
