package com.garvefen.mobimassage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches AppStartActivity through AppHost and prints the screen, then
 * runs the steps of -Dsteps ("iv_set;version_check;back", see AppHost.run) and prints the screen
 * after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		AppHost.launch();
		System.out.print(AppHost.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.isEmpty()) {
				System.out.println("> " + step);
				AppHost.run(step);
				System.out.print(AppHost.screen());
			}
		}
	}
}
