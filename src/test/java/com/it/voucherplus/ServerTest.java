package com.it.voucherplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.it.voucherplus.session.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.VoucherServer;

/** Base of the app's tests: one replacement server for the run, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static VoucherServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = VoucherServer.start(0);
        }
        server.setPaymentsPaid(false);
        AppUtils.BASE_URL = server.baseUrl();
        new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
