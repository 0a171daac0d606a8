package com.lormevio.lottery;

/**
 * The app as the tests run it (robolectric.properties). Robolectric terminates the application at
 * the end of each test, and the screens that the test launched are closed then.
 */
public class TestLormeVio extends LormeVio {

    @Override
    public void onTerminate() {
        AppHost.closeScreens();
        super.onTerminate();
    }
}
