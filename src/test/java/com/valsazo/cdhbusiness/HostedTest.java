/*
 * Base class for Robolectric tests: before any test in a class it starts the shop server through
 * AppHost, and before each test it lets MainActivity embed its tab activities.
 */
package com.valsazo.cdhbusiness;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app on its host: the stand-in shop server up, MainActivity allowed to embed its tab screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @Before
    public void allowEmbeddedActivities() throws Exception {
        AppHost.allowEmbeddedActivities();
    }
}
