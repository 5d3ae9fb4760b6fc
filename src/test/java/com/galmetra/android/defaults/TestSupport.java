package com.galmetra.android.defaults;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Shared test setup: the stand-in server in-process, the signed-in user, the main looper. */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** A fresh server (seed state) on a free port, which the app's services then call. */
    public static StubServer startServer() throws Exception {
        stopServer();
        server = StubServer.start(0);
        ServiceManager.setBaseUrl(server.baseUrl());
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Signs in a seeded user as a successful login leaves it. */
    public static void signIn(String userId, String loginName, String password) {
        GlobalData.getInstance().setUserInfo(new UserInfoBean(userId, loginName, loginName, "kingmed", password));
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }
}
