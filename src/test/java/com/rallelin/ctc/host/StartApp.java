/*
 * Launches the app in an AppHost that prints each activity, waits past the splash, and settles. It
 * then writes target/start-screen.png and prints its path.
 */
package com.rallelin.ctc.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in its host, Robolectric, from the launcher
 * activity that the manifest names, on a connected network. It prints each activity that comes
 * up and writes a picture of the screen to target/. It asserts nothing and is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost().printActivities();
		host.launch();
		// the splash shows for two seconds
		Thread.sleep(2500);
		// The 2.5 s sleep is counted by the first step as elapsed time, so work the splash posted
		// two seconds ahead comes due when settle idles the looper.
		host.settle();
		System.out.println("screen: " + host.screenshot("start-screen").getPath());
	}
}
