package jallezo.ui.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * The usage labels file and the keys that the search takes.
 */
public class UsageEntriesTest
{
	/**
	 * Labels are read in their groups, and encoded to their keys; a group has no key.
	 */
	@Test
	public void labelsAndKeys()
	{
		UsageEntries entries = UsageEntries.getInstance();
		assertEquals(Arrays.asList("familiar", "formal", "figurative"), entries.getLabels("Register"));
		// The search takes the short key, the form the CATEGORY criterion expects.
		assertEquals("zool", entries.encodeKey("zoology"));
		// A group name encodes to null.
		assertNull(entries.encodeKey("Domain"));
	}
}
