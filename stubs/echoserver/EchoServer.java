package echoserver;

import javax.websocket.OnMessage;
import javax.websocket.server.ServerEndpoint;

import org.glassfish.tyrus.server.Server;

/**
 * Stand-in for any websocket server the client talks to: a Tyrus echo server, reached at
 * ws://localhost:8025/echo, that sends back each text message it receives.
 */
@ServerEndpoint("/echo")
public class EchoServer {

    @OnMessage
    public String echo(String message) {
        return message;
    }

    // starts the server for localhost at the given port (-1: a free one); Tyrus binds every
    // interface whatever the host name. The caller stops it.
    public static Server start(int port) throws Exception {
        Server server = new Server("localhost", port, "/", null, EchoServer.class);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(8025);
        System.out.println("Echo server at ws://localhost:8025/echo; Ctrl+C stops it.");
        Thread.currentThread().join();
    }
}
