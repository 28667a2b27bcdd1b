// Stand-in for the host platform's QueryServiceHelper: the store's rows through load.
package kd.bos.servicehelper;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        Collections.addAll(rows, BusinessDataServiceHelper.load(entityName, selectFields, filters));
        return rows;
    }
}
