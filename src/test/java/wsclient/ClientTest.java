/*
 * Tests the websocket client's FXML view and controller against a local echo server that is
 * started once for the whole class. Every read or change of a control goes through fx or run,
 * which move the work onto the JavaFX thread and wait up to ten seconds for it. await polls a
 * condition until an asynchronous connect or reply shows in the controls. inState reads the
 * connected or disconnected state from the enabled and editable flags of four controls.
 */
package wsclient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.glassfish.tyrus.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import echoserver.EchoServer;

/**
 * Drives the view and Controller as Main joins them, against the echo server from stubs/.
 */
public class ClientTest {

    static Server server;

    @BeforeAll
    static void setUp() throws Exception {
        // The JavaFX toolkit can be started only once per JVM, so this must stay in the
        // once-per-class setup.
        Platform.startup(() -> {});
        // A port of -1 makes the echo server pick a free port, and the connect helper reads that
        // port back with getPort.
        server = EchoServer.start(-1);
    }

    @AfterAll
    static void tearDown() {
        server.stop();
    }

    // runs the task on the JavaFX thread and returns its result
    static <T> T fx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // A failure inside the task is rethrown here as an ExecutionException, and a stuck task
        // fails with a TimeoutException after ten seconds.
        return future.get(10, TimeUnit.SECONDS);
    }

    static void run(Runnable task) throws Exception {
        fx(() -> { task.run(); return null; });
    }

    // waits, with a bound, until the condition holds on the JavaFX thread
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Each check runs on the JavaFX thread and is retried every 20 ms until ten seconds have
        // passed.
        while (!fx(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    // the controls as they are before connecting, or once connected
    static boolean inState(Node root, boolean connected) {
        // For connected set to true, the URL field must be read-only, Connect disabled, and
        // Disconnect and Send enabled. For false, each of these flags is reversed.
        return ((TextField) root.lookup("#urlField")).isEditable() != connected
                && root.lookup("#connBut").isDisable() == connected
                && root.lookup("#disconnBut").isDisable() != connected
                && root.lookup("#sndBut").isDisable() != connected;
    }

    static Controller load(String url) throws Exception {
        Controller c = fx(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("MainUI.fxml"));
            loader.load();
            return loader.getController();
        });
        // The URL is set and Connect fired in a single task, so no other UI work can run between
        // the two steps.
        run(() -> { c.urlField.setText(url); c.connBut.fire(); });
        return c;
    }

    static Controller connect() throws Exception {
        Controller c = load("ws://localhost:" + server.getPort() + "/echo");
        await(() -> inState(c.urlField.getParent(), true));
        return c;
    }

    @Test
    void startShowsWindowWithControlsInStartState() throws Exception {
        Stage stage = fx(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
        assertEquals("Websocket Client", stage.getTitle());
        assertEquals(600, stage.getWidth());
        assertEquals(600, stage.getHeight());
        assertFalse(stage.isResizable());
        Node root = stage.getScene().getRoot();
        assertTrue(fx(() -> inState(root, false) && root.lookup("#sMsgText") != null && root.lookup("#rMsgText") != null));
        run(stage::close);
    }

    @Test
    void connectLocksUrlAndEnablesDisconnectAndSend() throws Exception {
        Controller c = connect();
        run(c.disconnBut::fire);
    }

    @Test
    void connectErrorsShowInReceivedAreaAndLeaveConnectEnabled() throws Exception {
        // The first URL is malformed and the second points at port 1, where nothing listens. No
        // await follows load, so the test expects a failed connect to show its error by the time
        // fire returns.
        for (String url : new String[] {"ws://bad url", "ws://localhost:1/echo"}) {
            Controller c = load(url);
            assertFalse(fx(c.rMsgText::getText).isEmpty(), url);
            assertTrue(fx(() -> inState(c.urlField.getParent(), false)), url);
        }
    }

    @Test
    void sendShowsServerReply() throws Exception {
        Controller c = connect();
        run(() -> { c.sMsgText.setText("hello"); c.sndBut.fire(); });
        await(() -> "hello".equals(c.rMsgText.getText()));
        run(c.disconnBut::fire);
    }

    @Test
    void disconnectRestoresStartState() throws Exception {
        Controller c = connect();
        run(c.disconnBut::fire);
        await(() -> inState(c.urlField.getParent(), false));
    }
}
