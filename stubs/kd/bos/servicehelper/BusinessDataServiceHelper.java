// Stand-in for the host platform's BusinessDataServiceHelper: loads from an in-memory store that the host fills.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * Entity number to its rows.
     */
    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> rows = STORE.get(entityName);
        if (rows == null) {
            throw new KDBizException("entity not found: " + entityName);
        }
        return rows.stream().filter(row -> Arrays.stream(filters).allMatch(f -> f.test(row))).toArray(DynamicObject[]::new);
    }
}
