import static org.junit.Assert.*;

import org.junit.Test;

// Opens the sketch's window: needs a display (xvfb-run where there is no screen).
public class Controller2ProgramTest {

	@Test
	public void sketchStartsAndKeepsAnnealing() throws Exception {
		Controller2.main(new String[0]);
		// Polls every 100 ms and gives up after 30 seconds, so a stalled sketch fails instead of
		// hanging.
		long end = System.currentTimeMillis() + 30000;
		while (Controller2.totaliterations < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue("steps done: " + Controller2.totaliterations, Controller2.totaliterations >= 3);
	}
}
