/*
 * Starts the Swing desktop application on the org.jdesktop.application single-frame framework.
 * startup asks for confirmation before any exit and applies the cross-platform look and feel with
 * every default font replaced. It then builds and shows the main view and stores it in a static
 * field. The framework then calls ready, which loads the view's data after the window is up.
 */
package genapp01;

import java.awt.Component;
import java.util.EventObject;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class GenApp01App extends SingleFrameApplication {

    /**
     * Static so getApplicationView can reach the view without the application instance.
     */
    private static GenApp01View applicationView;

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        addExitListener(new Application.ExitListener() {
            @Override
            public boolean canExit(EventObject e) {
                boolean bOkToExit = false;
                Component source = (Component) e.getSource();
                var options = new Object[]{"TAK", "NIE"};
                // Only the first option, TAK, returns 0 and allows exit; NIE or closing the dialog
                // keeps the application running.
                bOkToExit = (JOptionPane.showOptionDialog(source, "<HTML><B>Przed wyjściem z aplikacji pamiętaj o zapisaniu danych do pliku.</B><BR>Czy chcesz teraz wyjść z aplikacji?", "Wyjście z aplikacji", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) == 0 ? true : false);
                return bOkToExit;
            }

            @Override
            public void willExit(EventObject event) {
            }
        });

        // A look-and-feel failure is only logged, and startup goes on with the current one.
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(GenApp01App.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(GenApp01App.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(GenApp01App.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(GenApp01App.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // Runs after the look and feel is set so the enumerated keys are its own; each font
        // default becomes plain Dialog at size 12.
        var keys = UIManager.getDefaults().keys();
        Object key;
        Object value;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            value = UIManager.get(key);
            if (value instanceof javax.swing.plaf.FontUIResource) {
                UIManager.put(key, new javax.swing.plaf.FontUIResource("Dialog", java.awt.Font.PLAIN, 12));
            }
        }

        applicationView = new GenApp01View(this);
        show(applicationView);
    }

    /**
     * Left empty: no additional window configuration is done.
     */
    @Override
    protected void configureWindow(java.awt.Window root) {

    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of GenApp01App
     */
    public static GenApp01App getApplication() {
        return Application.getInstance(GenApp01App.class);
    }

    /**
     * Null until startup has created the view.
     */
    public static GenApp01View getApplicationView() {
        return applicationView;
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(GenApp01App.class, args);
    }

    /**
     * Called by the framework after startup, so loadData runs once the main window is shown.
     */
    @Override
    protected void ready() {
        applicationView.loadData();
    }
}
