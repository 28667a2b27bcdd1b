/*
 * Runs the org root change plug-in against an in-memory store that is rebuilt before each test,
 * and checks the report it hands back. fillStore builds an application tree (qitc 1001 with child
 * 1002 and grandchild 1003, plus gl 2001 as a separate root), links each base data entity to an
 * application, and gives each entity rows with a creating org and a control strategy. check wraps
 * the synchronised views in event variables with fixed event and change record ids. details
 * flattens the report lines to entity:number so one string comparison covers both their order and
 * their content.
 */
package kd.fi.qitc.orgchange;

import static kd.fi.qitc.TestStore.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class OrgRootChangeServicePluginTest {

    /**
     * View "01" carries old root 100, which created the qitc rows; view "10" carries old root 200,
     * which created only CI-003.
     */
    private static final String ROOT_100_VIEWS = "[{\"viewid\":\"10\",\"oldrootid\":200,\"newrootid\":300},"
            + "{\"viewid\":\"01\",\"oldrootid\":100,\"newrootid\":300}]";

    @BeforeEach
    void fillStore() {
        // STORE is static and shared by all tests, so clearing it first keeps one test's removals
        // out of the next.
        BusinessDataServiceHelper.STORE.clear();
        put("bos_devportal_bizapp", "id,number,parentid",
                "1001", "qitc", "0", "1002", "qitc_ext", "1001", "1003", "qitc_ext_sub", "1002", "2001", "gl", "0");
        // Each row ties an entity's number to the id of its application: checkitem to qitc,
        // checktype and checklevel to its descendants, vouchertype to gl.
        put("bd_bddefctrlstrtgy", "basedataid.number,appsystem.id",
                "qitc_checkitem", "1001", "qitc_checktype", "1002", "qitc_checklevel", "1003", "gl_vouchertype", "2001");
        // Strategy "7" is the value the CtrlStrategyEnum stub gives PRIVATE; the other values are
        // non-private.
        put("qitc_checkitem", "id,number,createorg,ctrlstrategy",
                1L, "CI-001", 100L, "5", 2L, "CI-002", 100L, "7", 3L, "CI-003", 200L, "5");
        put("qitc_checktype", "id,number,createorg,ctrlstrategy", 11L, "CT-001", 100L, "2");
        put("qitc_checklevel", "id,number,createorg,ctrlstrategy", 21L, "CL-001", 100L, "5", 22L, "CL-002", 100L, "7");
        put("gl_vouchertype", "id,number,createorg,ctrlstrategy", 31L, "VT-001", 100L, "5");
    }

    private static OrgChangeCheckReport check(String synViews) {
        String variables = "{\"subscription_id\":\"900001\",\"base_orgchange_resetroot\":"
                + "{\"changerecordid\":\"800001\",\"synviews\":" + synViews + "}}";
        return (OrgChangeCheckReport) new OrgRootChangeServicePlugin().handleEvent(new KDBizEvent(variables));
    }

    private static String details(OrgChangeCheckReport report) {
        return report.getDetails().stream().map(d -> d.getEntity() + ":" + d.getBdNumber()).collect(Collectors.joining(","));
    }

    @Test
    void reportsNonPrivateRecordsOfOldRootAcrossQitcAndItsDescendants() {
        OrgChangeCheckReport report = check(ROOT_100_VIEWS);

        assertEquals("W", report.getCheckStatus());
        assertEquals("存在根组织维护的非私有基础资料", report.getCheckResult());
        assertEquals(900001L, report.getEventId());
        assertEquals(800001L, report.getChangeRecordId());
        // Trace: CI-002 and CL-002 have strategy 7, CI-003 was created by org 200, and VT-001
        // belongs to gl, outside qitc's tree, so only these three rows of org 100 remain.
        assertEquals("qitc_checkitem:CI-001,qitc_checktype:CT-001,qitc_checklevel:CL-001", details(report));
        for (OrgChangeCheckDetail detail : report.getDetails()) {
            assertNotNull(detail.getReason());
            assertNotNull(detail.getSolution());
        }
    }

    @Test
    void passesWhenNoRecordIsLeftOrNoViewIsSynchronised() {
        // One view whose old root 400 created no rows, and no views at all; both are expected to
        // pass with no detail list.
        for (String synViews : Arrays.asList("[{\"viewid\":\"15\",\"oldrootid\":400,\"newrootid\":300}]", "[]")) {
            OrgChangeCheckReport report = check(synViews);
            assertEquals("P", report.getCheckStatus());
            assertEquals("通过", report.getCheckResult());
            assertNull(report.getDetails());
        }
    }

    @Test
    void leavesStatusUnsetWithoutRootView() {
        // The same old root 100 under view "10" alone yields neither a status nor details.
        OrgChangeCheckReport report = check("[{\"viewid\":\"10\",\"oldrootid\":100,\"newrootid\":300}]");

        assertNull(report.getCheckStatus());
        assertNull(report.getDetails());
    }

    @Test
    void warnsWithAFailureDetailForEachEntityThatCannotBeQueried() {
        // A missing entity makes the store's load throw "entity not found"; gl_vouchertype stays,
        // so its row still must not show up.
        BusinessDataServiceHelper.STORE.remove("qitc_checktype");
        BusinessDataServiceHelper.STORE.remove("qitc_checkitem");
        BusinessDataServiceHelper.STORE.remove("qitc_checklevel");

        OrgChangeCheckReport report = check(ROOT_100_VIEWS);

        assertEquals("W", report.getCheckStatus());
        // Each unreadable entity gives a detail with no number, in the same entity order as the
        // passing case, not in removal order.
        assertEquals("qitc_checkitem:null,qitc_checktype:null,qitc_checklevel:null", details(report));
        assertTrue(report.getDetails().get(1).getReason().contains("qitc_checktype"));
    }

    @Test
    void warnsWithReasonWhenApplicationsCannotBeLoaded() {
        // Without application rows the whole check is expected to fail; the result text carries
        // the load exception's message, which names the entity.
        BusinessDataServiceHelper.STORE.remove("bos_devportal_bizapp");

        OrgChangeCheckReport report = check(ROOT_100_VIEWS);

        assertEquals("W", report.getCheckStatus());
        assertTrue(report.getCheckResult().startsWith("重置根组织升级过程中出现失败，失败原因："));
        assertTrue(report.getCheckResult().contains("bos_devportal_bizapp"));
        assertNull(report.getDetails());
    }
}
