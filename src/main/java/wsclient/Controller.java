/*
 * Connects to a WebSocket server through a Tyrus ClientManager, sends text typed into one text
 * area, and shows received messages or errors in the other. The connect method opens a session
 * with the shared endpoint and config. The endpoint's onOpen then registers the message handler
 * and enables sending, and onClose puts the buttons back. WebSocket callbacks arrive off the
 * JavaFX thread, so each UI change they make is posted through Platform.runLater. The session
 * field is shared by connect, disconnect and send.
 */
package wsclient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.DeploymentException;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.glassfish.tyrus.client.ClientManager;

public class Controller implements Initializable {
    
    @FXML TextField urlField;
    @FXML TextArea rMsgText;
    @FXML TextArea sMsgText;
    @FXML Button connBut;
    @FXML Button disconnBut;
    @FXML Button sndBut;
    
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        
    }
    
    /**
     * Connect to a websocket server.
     * @param event
     */
    public void connect(ActionEvent event) {
        // The field text is used as the URI unchanged; if parsing, the handshake or I/O fails,
        // session keeps its previous value and the exception message replaces the received-message
        // text.
        try {            
            // connect to server
            session = client.connectToServer(endpoint, config, new URI(urlField.getText()));
        } catch (DeploymentException | IOException | URISyntaxException ex) {
            rMsgText.setText(ex.getMessage());
        }
    }
    
    /**
     * Disconnect from a websocket server.
     * @param event
     */
    public void disconnect(ActionEvent event) {
            try {
                // Closing the session leads to the endpoint's onClose, which re-enables connect
                // and locks disconnect and send again.
                session.close();
            } catch (IOException ex) {
                rMsgText.setText(ex.getMessage());
            }
    }
    
    /**
     * Sends a simple text message.
     * @param event
     */
    public void send(ActionEvent event) {
        // Clearing first means the area afterwards shows only the reply or error belonging to this
        // send.
        rMsgText.setText("");
        // Without an open session the typed text is dropped and nothing is reported.
        if (session != null && session.isOpen()) {
            try {
                session.getBasicRemote().sendText(sMsgText.getText());
            } catch (IOException ex) {
                rMsgText.setText(ex.getMessage());
            }
        }
    }

    // Websocket client endpoint
    private final Endpoint endpoint = new Endpoint() {

        // Called on a WebSocket thread after a successful handshake; the handler is attached here
        // because every connection produces a new Session.
        @Override
        public void onOpen(Session session, EndpointConfig config) {

            // session opened
            session.addMessageHandler(String.class, msgHandler);

            // lock the URL field and enable disconnect/send once connected
            Platform.runLater(() -> {
                urlField.setEditable(false);                  
                connBut.setDisable(true);
                disconnBut.setDisable(false);
                sndBut.setDisable(false);                
            });            
        }
        
        // Handles closes started locally or by the server, so the UI returns to its disconnected
        // state either way.
        @Override
        public void onClose(Session session, CloseReason closeReason) {
            
            // reset UI elements when session closes
            Platform.runLater(() -> {
                connBut.setDisable(false);
                disconnBut.setDisable(true);
                sndBut.setDisable(true);
                urlField.setEditable(true);
            });
        }
    };
     
    // client config
    private final ClientEndpointConfig config = ClientEndpointConfig.Builder.create().build();
    
    // client
    private final ClientManager client = ClientManager.createClient();
    
    // session
    private Session session;
    
    // message handler
    private final MessageHandler.Whole<String> msgHandler = (String message) -> {
        
        // put the message into the TextArea
        Platform.runLater(() -> rMsgText.setText(message));
    };
}
