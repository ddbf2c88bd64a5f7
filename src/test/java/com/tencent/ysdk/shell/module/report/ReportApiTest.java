/*
 * Tests real-time CGI reports to the stats server, whose received reports ShellPayEndpoints keeps
 * as maps. A key "n_k" is field k of the n-th call in one report: call 0 is the one just made, and
 * higher numbers are earlier calls carried along. CGI_DOWN makes the server fail, and CGI_HOLD
 * blocks each request until a permit is released. tearDown resets both, and releases ten permits
 * so no request thread stays blocked into the next test. waitFor and nextReport poll up to 100
 * times at 50 ms.
 */
package com.tencent.ysdk.shell.module.report;

import com.obtalor.sdk.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import standin.ShellPayEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportApiTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
    }

    @After
    public void tearDown() {
        ShellPayEndpoints.CGI_DOWN = false;
        Semaphore hold = ShellPayEndpoints.CGI_HOLD;
        // The hold is cleared before its permits are released, so requests made after this see no
        // hold.
        ShellPayEndpoints.CGI_HOLD = null;
        if (hold != null) hold.release(10);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Start.settle(50);
    }

    /** The next report the stats server receives. */
    private static Map<String, String> nextReport(int before) throws InterruptedException {
        for (int i = 0; i < 100 && ShellPayEndpoints.CGI_REPORTS.size() == before; i++) Start.settle(50);
        assertTrue("no report sent", ShellPayEndpoints.CGI_REPORTS.size() > before);
        // This returns the report at position before, the first one received after the count was
        // taken, not the latest one.
        return ShellPayEndpoints.CGI_REPORTS.get(before);
    }

    @Test
    public void aCgiCallIsSentToTheStatsServerAtOnce() throws Exception {
        int before = ShellPayEndpoints.CGI_REPORTS.size();
        ReportApi.getInstance().reportCgiRealTime("/auth/qq_verify_login", System.currentTimeMillis() - 80, 120, 340, 0);
        Map<String, String> report = nextReport(before);
        assertEquals("/auth/qq_verify_login", report.get("0_3"));
        assertEquals("0", report.get("0_4"));
        assertEquals("340", report.get("0_7"));
        // The context field must begin with os=android and end with the network type and the
        // sdcard and wifi flags, each 0 or 1.
        assertTrue(report.get("0_10"), report.get("0_10").matches("os=android&.*&network=[^&]+&sdcard=[01]&wifi=[01]"));
        // With no entry 1, the report carried only this call.
        assertNull(report.get("1_3"));
    }

    @Test
    public void callsThatFailedThreeTimesAreKeptAndSentWithTheNext() throws Exception {
        ShellPayEndpoints.CGI_DOWN = true;
        ReportApi.getInstance().reportCgiRealTime("/conf/get_conf", System.currentTimeMillis(), 10, 0, -1);
        // This log line appears once the call's report has failed three times and the call is
        // kept.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("YSDK_Report").stream().noneMatch(l -> l.msg.equals("reportTimes more, save")); i++) {
            Start.settle(50);
        }
        Start.settle(300); // the queue is written to the DB after that log, on the network thread
        ShellPayEndpoints.CGI_DOWN = false;
        int before = ShellPayEndpoints.CGI_REPORTS.size();
        ReportApi.getInstance().reportCgiRealTime("/auth/qq_verify_login", System.currentTimeMillis(), 10, 20, 0);
        Map<String, String> report = nextReport(before);
        assertEquals("/auth/qq_verify_login", report.get("0_3"));
        // The kept call goes out as entry 1 of the next report, and the missing entry 2 shows it
        // was kept once.
        assertEquals("/conf/get_conf", report.get("1_3"));
        assertNull(report.get("2_3"));
    }

    @Test
    public void aCallQueuedWhileAReportIsUnderwayIsKeptWhenThatReportSucceeds() throws Exception {
        // A fair semaphore with no permits blocks every report request, so its queue length counts
        // the requests in flight.
        Semaphore hold = new Semaphore(0, true);
        ShellPayEndpoints.CGI_HOLD = hold;
        int before = ShellPayEndpoints.CGI_REPORTS.size();
        ReportApi.getInstance().reportCgiRealTime("/conf/get_conf", System.currentTimeMillis(), 10, 0, 0);
        waitFor(() -> hold.getQueueLength() == 1);
        // sent at once too, with the first call: its report is underway while the first's is
        ReportApi.getInstance().reportCgiRealTime("/auth/qq_verify_login", System.currentTimeMillis(), 10, 20, 0);
        waitFor(() -> hold.getQueueLength() == 2);
        hold.release(); // the first call's report succeeds
        // "succ:200" is logged for the first report, and "succ:500" for the second once the server
        // is down.
        waitFor(() -> ShadowLog.getLogsForTag("YSDK_Report").stream().anyMatch(l -> l.msg.equals("succ:200")));
        ShellPayEndpoints.CGI_DOWN = true;
        hold.release(); // the second fails, and is sent again with the calls not yet sent
        waitFor(() -> ShadowLog.getLogsForTag("YSDK_Report").stream().anyMatch(l -> l.msg.equals("succ:500")));
        ShellPayEndpoints.CGI_DOWN = false;
        hold.release();
        // before + 1 skips the first call's report; the resent report leads with the second call
        // and carries nothing else.
        Map<String, String> report = nextReport(before + 1);
        assertEquals("/auth/qq_verify_login", report.get("0_3"));
        assertNull(report.get("1_3"));
    }
}
