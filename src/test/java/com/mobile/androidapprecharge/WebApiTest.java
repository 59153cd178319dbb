package com.mobile.androidapprecharge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import rechargeapi.RechargeApi;

// Starts the web API stand-in in-process and points the app at it
public abstract class WebApiTest {
    private static HttpServer server;

    @BeforeClass
    public static void startApi() throws IOException {
        server = RechargeApi.start(0);
    }

    @AfterClass
    public static void stopApi() {
        server.stop(0);
    }

    @Before
    public void pointAppAtApi() {
        ApiConfig.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    // The answer arrives on a real thread: run the main looper until it has been handled
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("no answer in time");
    }
}
