package com.jalrino.rbc.cthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RbcThreadManagerTest {

	@Test
	public void startsTheConfiguredThreadsOnceAndStopsThem() throws Exception {
		RbcThreadManager manager = new RbcThreadManager("src/test/resources/rbc-test.xml", null);
		manager.startRbcThread(null, null);
		manager.startRbcThread("TICK", null);
		assertEquals(2, CountingThread.STARTED.size());
		Thread.sleep(100);
		for (CountingThread t : CountingThread.STARTED)
			assertTrue(t.getThreadID(), t.runs > 0);

		// stopped under its id in another case, it can be started again
		manager.stopRbcThread("TICK");
		manager.startRbcThread("TICK", null);
		assertEquals(3, CountingThread.STARTED.size());

		// a second thread under a running id: the first is not left running out of reach
		CountingThread again = new CountingThread();
		again.setThreadID("tick");
		again.setThreadInterval(10);
		again.startThread();
		manager.addRbcThread(again);
		manager.stopRbcThread(null);
		for (CountingThread t : CountingThread.STARTED) {
			t.join(2000);
			assertFalse(t.getThreadID(), t.isAlive());
		}
	}
}
