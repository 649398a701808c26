/*
 * Checks Controller2's static annealing helpers on 3-by-3 grids of vertex numbers. It covers
 * crossing counts, one accept-or-refuse step at a near-zero control parameter, random placement
 * and the two-cell swap.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class Controller2Test {

	@Test
	public void crossoversCountsEachCrossingFromBothEdges() {
		// 2-5 crosses 1-4 at (1, 0.5), a vertical edge
		assertEquals(2, Controller2.crossovers(new int[][] { {0,2,3},{1,4,6},{5,8,7} }));
		// six crossings, one of them 3-6 with 2-5 at (1.6, 1.2)
		assertEquals(12, Controller2.crossovers(new int[][] { {0,1,2},{3,4,7},{8,5,6} }));
		assertEquals(0, Controller2.crossovers(new int[][] { {0,1,2},{3,4,5},{6,7,8} }));
		// 1-2 lies along 0-1, and 1-4 crosses 2-5
		assertEquals(4, Controller2.crossovers(new int[][] { {0,2,1},{3,4,5},{6,7,8} }));
	}

	@Test
	public void nextStateKeepsNoWorseAndRefusesWorseNearZero() {
		// A near-zero parameter lets the test expect every worse state to be refused. The static
		// value stays set for any later test in the same run.
		Controller2.controlparameter = 1e-9;
		// every swap from here gives as many crossings or fewer
		int[][] noworse = { {0,1,2},{3,7,5},{8,4,6} };
		// every swap from here gives more crossings
		int[][] perfect = { {0,1,2},{3,4,5},{6,7,8} };
		// Thirty rounds because nextState picks its swap at random.
		for (int i = 0; i < 30; i++) {
			assertNotSame(noworse, Controller2.nextState(noworse));
			assertSame(perfect, Controller2.nextState(perfect));
		}
	}

	@Test
	public void placementHoldsEachVertexOnceAndPerturbationSwapsTwoCellsOfACopy() {
		int[][] placement = Controller2.rndPlacement(3, 3);
		int[] cells = Arrays.stream(placement).flatMapToInt(Arrays::stream).sorted().toArray();
		assertArrayEquals(new int[] {0,1,2,3,4,5,6,7,8}, cells);

		int[][] before = { {0,1,2},{3,4,5},{6,7,8} };
		int[][] after = Controller2.perturbation(before);
		// The input is compared after the call, so perturbation must leave it unchanged and work
		// on a copy.
		assertArrayEquals(new int[][] { {0,1,2},{3,4,5},{6,7,8} }, before);
		int changed = 0;
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				if (after[x][y] != before[x][y]) {
					changed++;
				}
			}
		}
		// Exactly two changed cells with unchanged sorted contents means a swap, not an overwrite.
		assertEquals(2, changed);
		assertArrayEquals(cells, Arrays.stream(after).flatMapToInt(Arrays::stream).sorted().toArray());
	}
}
