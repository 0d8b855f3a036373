package jallezo.ui.core.actions.viewselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jallezo.ui.core.views.utils.HistoryEntry;

import org.junit.Test;

/**
 * Stepping through a history.
 */
public class HistoryTest
{
	/**
	 * Steps go back and forth; a new entry drops those that lay ahead; each
	 * change is told to the listeners.
	 */
	@Test
	public void stepsAndDropsWhatLayAhead()
	{
		History history = History.getInstance("HistoryTest");
		HistoryEntry first = new HistoryEntry(null, null);
		HistoryEntry second = new HistoryEntry(null, null);
		HistoryEntry third = new HistoryEntry(null, null);
		int[] changes = { 0 };
		// The listener counts each change that the history announces.
		history.addListener(() -> changes[0]++);
		assertFalse(history.canStep(-1));
		history.addHistoryEntry(first);
		history.addHistoryEntry(second);
		assertFalse(history.canStep(1));
		assertSame(first, history.step(-1));
		assertFalse(history.canStep(-1));
		assertTrue(history.canStep(1));
		// Added while at the first entry, so the second is dropped and the third follows the
		// first.
		history.addHistoryEntry(third);
		assertFalse(history.canStep(1));
		assertSame(first, history.step(-1));
		assertSame(third, history.step(1));
		// Two adds, a step back, an add, a step back and a step forward make 6.
		assertEquals(6, changes[0]);
	}
}
