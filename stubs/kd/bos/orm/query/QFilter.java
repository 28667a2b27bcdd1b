// Stand-in for the host platform's QFilter: tests one row of the in-memory store by string forms.
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        String rowValue = row.getString(property);
        // Unlike the platform's QFilter, only =, != and in work, compared as strings.
        switch (cp) {
            case "=":
                return String.valueOf(value).equals(rowValue);
            case "!=":
                return !String.valueOf(value).equals(rowValue);
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(rowValue));
            default:
                throw new KDBizException("unsupported compare: " + cp);
        }
    }
}
