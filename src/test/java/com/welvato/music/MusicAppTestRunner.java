package com.welvato.music;

import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.GeneralHelper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import musicapi.MusicApiStub;

/**
 * Robolectric plays the device: before it creates MyApplication, this starts the web API's
 * stand-in from stubs/ and points the JVM's HTTP proxy at it, and has Robolectric create and
 * bind services for real, so that the app's own start reaches both. As on a device, the service
 * that MyApplication.onCreate binds connects before the network's first reply arrives, and a new
 * start finds no player or dialog left from the last test's.
 */
public class MusicAppTestRunner extends RobolectricTestRunner {

    public static final File CATALOGUE = new File("stubs/musicapi/catalogue.json");
    private static MusicApiStub stub;

    public MusicAppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startStandIn();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        stub.hold();
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
            // Each test is a new start of the app, whose process holds no player or loading dialog
            // from the last.
            Class<?> service = sandbox.bootstrappedClass(MusicService.class);
            service.getField("player").set(null, null);
            service.getField("SONG_TITLE").set(null, "");
            Field dialog = sandbox.bootstrappedClass(GeneralHelper.class).getDeclaredField("loadingDialog");
            dialog.setAccessible(true);
            dialog.set(null, null);
            sandbox.bootstrappedClass(ShadowLooper.class).getMethod("idleMainLooper").invoke(null);
        } finally {
            stub.release();
        }
    }

    private static synchronized void startStandIn() throws InitializationError {
        if (stub != null) {
            return;
        }
        try {
            stub = new MusicApiStub(0, CATALOGUE);
        } catch (Exception e) {
            throw new InitializationError(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
        System.setProperty("robolectric.bindRealServices", "true");
    }
}
