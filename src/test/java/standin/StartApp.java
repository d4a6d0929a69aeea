package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

import standin.api.ApiServer;

/**
 * Starts the app as the README says: the API stand-in serves the data folder named on the command
 * line, and StartScreen launches the launcher activity under Robolectric, prints the text the screen
 * shows and writes it as a PNG.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/standin/api/example");
        ApiServer server = new ApiServer(data).start();
        System.setProperty("api.server", server.url());
        System.out.println("API stand-in at " + server.url() + " serving " + data.getAbsolutePath());
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
