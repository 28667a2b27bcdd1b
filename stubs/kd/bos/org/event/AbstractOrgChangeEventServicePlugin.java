// Stand-in for the host platform's AbstractOrgChangeEventServicePlugin: the host calls handleEvent.
package kd.bos.org.event;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

public abstract class AbstractOrgChangeEventServicePlugin {

    public Object handleEvent(KDBizEvent evt) {
        return handleEventAndReturnCheckReport(evt);
    }

    protected abstract OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt);
}
