package jalleZo.ui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the jobs of the search view in the real workbench: the launcher starts
 * the test application of the test fragment in a child JVM.
 */
public class WorkbenchTest
{
	/**
	 * The test application exits with 0 when every job worked.
	 */
	@Test
	public void jobsInTheWorkbench() throws Exception
	{
		// A child JVM gives the workbench its own display and exit code; the launcher gets the id
		// of the application to start.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-classpath", System.getProperty("surefire.test.class.path"),
				Launcher.class.getName(), "jalleZo.ui.test.application").inheritIO().start();
		// After five minutes the child is killed, so the final waitFor returns instead of hanging
		// the build.
		if (!process.waitFor(5, TimeUnit.MINUTES))
		{
			process.destroyForcibly();
		}
		assertEquals(0, process.waitFor());
	}
}
