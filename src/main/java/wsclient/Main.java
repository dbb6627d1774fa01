/*
 * Launches the JavaFX application: start loads the FXML layout and places it in a fixed,
 * non-resizable 600 by 600 window. If loading fails, the error is logged and the window is still
 * titled and shown without a scene.
 */
package wsclient;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class Main extends Application {
    
    @Override
    public void start(Stage stage) {
        try {
            // MainUI.fxml is resolved next to this class, and its root must be an AnchorPane.
            AnchorPane root = FXMLLoader.load(Main.class.getResource("MainUI.fxml"));
            Scene scene = new Scene(root);
            stage.setResizable(false);
            stage.setWidth(600);
            stage.setHeight(600);
            stage.setScene(scene);
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        stage.setTitle("Websocket Client");
        stage.show();
    }

    public static void main(String[] args) {
        // launch creates the Application instance and calls start on the JavaFX application
        // thread.
        launch(args);
    }
}
