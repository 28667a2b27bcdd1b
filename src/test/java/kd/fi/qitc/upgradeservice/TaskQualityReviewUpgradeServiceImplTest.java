/*
 * Runs the task quality review upgrade against perm_roleperm grants in the store and checks which
 * review grants it adds. fillStore gives R1 one inspect item, R2 two inspect items and one review
 * item already, and R3 an item on another entity. The first test expects success with el "warning"
 * and each inspect grant copied to review once; the second removes the grant rows so that reading
 * them throws.
 */
package kd.fi.qitc.upgradeservice;

import static kd.fi.qitc.TestStore.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class TaskQualityReviewUpgradeServiceImplTest {

    private static final String INSPECT = "bfqc_taskapproval_inspect";
    private static final String REVIEW = "bfqc_taskapproval_review";

    @BeforeEach
    void fillStore() {
        BusinessDataServiceHelper.STORE.clear();
        put("perm_roleperm", "role,entity,permitem",
                "R1", INSPECT, "30ORB8R877J4",
                "R2", INSPECT, "30ORB8R877J4",
                "R2", INSPECT, "30ORG11RODW1",
                "R2", REVIEW, "30ORB8R877J4",
                "R3", "bfqc_taskapproval_plan", "30ORG11RODW1");
    }

    private static UpgradeResult upgrade() {
        return new TaskQualityReviewUpgradeServiceImpl().afterExecuteSqlWithResult("1.0", "1", "sys", "upgrade.sql");
    }

    @Test
    void grantsReviewTheInspectItemsOfEachRoleOnce() {
        UpgradeResult result = upgrade();

        assertTrue(result.isSuccess());
        assertEquals("warning", result.getEl());
        List<String> reviewGrants = BusinessDataServiceHelper.STORE.get("perm_roleperm").stream()
                .filter(g -> REVIEW.equals(g.get("entity")))
                .map(g -> g.get("role") + "/" + g.get("permitem")).sorted().collect(Collectors.toList());
        // Trace: R2/30ORB8R877J4 already existed on review, so only R1/30ORB8R877J4 and
        // R2/30ORG11RODW1 are added, with no duplicate, and R3's plan grant is not copied.
        assertEquals(Arrays.asList("R1/30ORB8R877J4", "R2/30ORB8R877J4", "R2/30ORG11RODW1"), reviewGrants);
    }

    @Test
    void failsWithHelperReasonWhenGrantsCannotBeRead() {
        BusinessDataServiceHelper.STORE.remove("perm_roleperm");

        UpgradeResult result = upgrade();

        assertFalse(result.isSuccess());
        // The helper catches the "entity not found: perm_roleperm" exception and appends its
        // message to the process text, which the test expects in errorInfo.
        assertTrue(result.getErrorInfo().contains("perm_roleperm"));
    }
}
