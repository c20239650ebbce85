import org.junit.Test;

/** Job 1: EXIT on the loading screen quits the MIDlet. */
public class LoadingExitTest extends MidletHost {
	@Test
	public void exitWhileLoadingQuits() throws Exception {
		launch();
		waitFor(() -> commands(splash).contains(midlet.exitAltCmd));
		press(midlet.exitAltCmd);
		waitFor(MidletHost::quit);
	}
}
