package kd.fi.qitc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public final class TestStore {

    /**
     * Puts the entity's rows into the store: values are read row by row, one per named column.
     */
    public static void put(String entity, String columns, Object... values) {
        String[] names = columns.split(",");
        List<DynamicObject> rows = new ArrayList<>();
        for (int i = 0; i < values.length; i += names.length) {
            Map<String, Object> row = new HashMap<>();
            for (int j = 0; j < names.length; j++) {
                row.put(names[j], values[i + j]);
            }
            rows.add(new DynamicObject(row));
        }
        BusinessDataServiceHelper.STORE.put(entity, rows);
    }
}
