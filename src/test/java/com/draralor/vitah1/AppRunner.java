package com.draralor.vitah1;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubs.server.StubServer;

/**
 * Robolectric runner for the app's tests: starts the server stand-in (once per JVM) and publishes
 * its base URL in the system property "vitah1.baseUrl" BEFORE Robolectric creates the Application
 * from the manifest, clears the stand-in's state before each test, and keeps the stand-in's classes
 * outside the sandbox so the test and the server threads share one server object. Before each test
 * it also puts back the JVM's default uncaught-exception handler, as a new process would have it.
 */
public class AppRunner extends RobolectricTestRunner {
    /** The JVM's own handler: each Application.onCreate chains the app's CrashHandler to the one it finds. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        StubServer.shared().reset();
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
