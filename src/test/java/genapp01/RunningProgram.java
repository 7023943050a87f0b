package genapp01;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;

/**
 * Starts the program once, as main does, for all tests, and drives its components as a user does:
 * focus, typed keys, clicks.
 */
public abstract class RunningProgram {

    @BeforeClass
    public static void startProgram() throws Exception {
        // @BeforeClass runs once per test class. The null check starts the program only for the
        // first class, and later classes reuse it.
        if (GenApp01App.getApplicationView() == null) {
            GenApp01App.main(new String[0]);
        }
        // The program counts as ready once the view exists, the field "uzytkownik:0" is in the
        // data map and no background task is left.
        waitFor(() -> GenApp01App.getApplicationView() != null && GenApp01View.getDataFieldMap().containsKey("uzytkownik:0")
                && GenApp01App.getApplication().getContext().getTaskService().getTasks().isEmpty());
        // An empty call on the event thread returns only after the events queued before it have
        // been handled.
        onEdt(() -> null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Failing with an AssertionError after 20 s makes a test fail instead of hanging.
        if (!waitFor(condition, 20000)) {
            throw new AssertionError("timed out");
        }
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is always checked at least once, so a condition already true passes even
        // with a limit of 0. Polls every 20 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    static <T> T onEdt(Callable<T> callable) throws Exception {
        // Arrays hold the result because a lambda can only capture effectively final locals. A
        // checked or runtime exception from the callable is rethrown on the test thread.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // Unchecked cast: a wrong T shows up only at the caller.
        return (T)result[0];
    }

    static Object gui(String id) {
        return GenApp01View.getGUIFieldMap().get(id);
    }

    static String data(String id) {
        return MyFocusListener.readDataFieldValue(GenApp01View.getDataFieldMap(), id);
    }

    /**
     * The value that the field's component shows, in the form of its data value.
     */
    static String shown(String id) throws Exception {
        return onEdt(() -> {
            Object c = gui(id);
            if (c instanceof ButtonGroup) {
                for (Enumeration e = ((ButtonGroup)c).getElements(); e.hasMoreElements();) {
                    AbstractButton box = (AbstractButton)e.nextElement();
                    if (box.isSelected()) {
                        // A button's value is its name after the first "=", e.g. "x=1" gives "1".
                        // A name without "=" is returned whole, and a group with nothing selected
                        // gives "".
                        return box.getName().substring(box.getName().indexOf("=") + 1);
                    }
                }
                return "";
            }
            if (c instanceof JFormattedTextField) {
                Object value = ((JFormattedTextField)c).getValue();
                // Gives e.g. 10 as "10.0" and an empty value as "".
                return value == null ? "" : String.valueOf(((Number)value).doubleValue());
            }
            return MyFocusListener.readGUIFieldValue(GenApp01View.getGUIFieldMap(), id);
        });
    }

    /**
     * A data value as shown() gives it: numbers of formatted fields as doubles.
     */
    static String asShown(String id, String value) {
        // Converts values the same way shown() does, e.g. "10" becomes "10.0". A non-numeric value
        // would throw NumberFormatException here.
        return gui(id) instanceof JFormattedTextField && !value.equals("") ? String.valueOf(Double.parseDouble(value)) : value;
    }

    /**
     * Shows the page of the component, as a click on its tab does, and focuses the component.
     */
    static void focus(Component c) throws Exception {
        // Up to 20 tries of 1 s each. A component on a hidden page or in an unfocused window
        // cannot take the focus.
        for (int i = 0; i < 20 && !c.isFocusOwner(); i++) {
            refocus();
            onEdt(() -> {
                for (Component page : GenApp01View.trescPanel.getComponents()) {
                    if (SwingUtilities.isDescendingFrom(c, page)) {
                        GenApp01View.displayPane(page);
                    }
                }
                return c.requestFocusInWindow();
            });
            waitFor(c::isFocusOwner, 1000);
        }
        if (!c.isFocusOwner()) {
            throw new AssertionError("no focus: " + c.getName());
        }
    }

    /**
     * Waits until the component owns the focus of its window, or will own it as soon as the
     * window is focused again.
     */
    static void waitForFocus(Component c) throws Exception {
        // getMostRecentFocusOwner covers the time while a dialog or other window holds the focus.
        waitFor(() -> c.isFocusOwner() || SwingUtilities.getWindowAncestor(c).getMostRecentFocusOwner() == c);
    }

    /**
     * Focuses the field, selects what it holds, deletes it and types the text.
     */
    static void type(String id, String text) throws Exception {
        JTextComponent c = (JTextComponent)gui(id);
        focus(c);
        onEdt(() -> {
            // Everything is selected first, so Delete clears it and the typed text replaces it. No
            // key-released events are sent.
            c.selectAll();
            key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
            for (char ch : text.toCharArray()) {
                // AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event.
                key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
            }
            return null;
        });
    }

    static void key(Component c, int id, int keyCode, char ch) {
        c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, keyCode, ch));
    }

    /**
     * Moves the focus on from the focused component, as Tab does.
     */
    static void leave() throws Exception {
        // The owner is read before the transfer, to be able to wait until it has lost the focus.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        onEdt(() -> {
            owner.transferFocus();
            return null;
        });
        waitFor(() -> !owner.isFocusOwner());
        // Lets the handlers run that the focus change queued, such as validation of the left
        // field.
        onEdt(() -> null);
    }

    /**
     * Waits for a shown dialog with the title and clicks its button with the text.
     */
    static String answer(String title, String button) throws Exception {
        waitFor(() -> dialog(title) != null);
        Dialog d = dialog(title);
        JOptionPane pane = find(d, JOptionPane.class, null);
        // Both the pane and the button are looked up before the click, while the dialog still
        // shows.
        AbstractButton b = find(d, AbstractButton.class, button);
        onEdt(() -> {
            b.doClick();
            return null;
        });
        waitFor(() -> dialog(title) == null);
        // Brings the main window back, as the focus does not reliably return to it after the
        // dialog closes.
        refocus();
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    /**
     * Brings the main window to the front until it has the focus, as the user does when a dialog
     * has closed.
     */
    static void refocus() throws Exception {
        JFrame frame = GenApp01App.getApplicationView().getFrame();
        for (int i = 0; i < 20 && !frame.isFocused(); i++) {
            onEdt(() -> {
                frame.toFront();
                return null;
            });
            waitFor(frame::isFocused, 500);
        }
        onEdt(() -> null);
    }

    static Dialog dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle())) {
                return (Dialog)w;
            }
        }
        return null;
    }

    /**
     * The first component of the type below the container whose text or name is the given one
     * (any, for null).
     */
    static <T extends Component> T find(Container container, Class<T> type, String textOrName) {
        for (Component c : container.getComponents()) {
            // Matches by component name, or by button text for buttons. The search is depth first,
            // in component order.
            if (type.isInstance(c) && (textOrName == null || textOrName.equals(c.getName())
                    || (c instanceof AbstractButton && textOrName.equals(((AbstractButton)c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container)c, type, textOrName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the menu item with the text; modal dialogs it opens are answered by the caller.
     */
    static void menu(String text) throws Exception {
        // Only the first menu of the menu bar is searched. invokeLater keeps a modal dialog opened
        // by the click from blocking the test thread.
        JMenuItem item = find(GenApp01App.getApplicationView().getFrame().getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, text);
        SwingUtilities.invokeLater(item::doClick);
    }

    static void waitForTasks() throws Exception {
        waitFor(() -> GenApp01App.getApplication().getContext().getTaskService().getTasks().isEmpty());
        onEdt(() -> null);
    }

    /**
     * Sets a field's value in the data map and shows it, as a loaded report does.
     */
    static void fill(String id, String value) throws Exception {
        // Sets values directly, with no focus change or typed keys, unlike type().
        onEdt(() -> {
            ((GenApp01DataField)GenApp01View.getDataFieldMap().get(id)).setValue(value);
            GenApp01View.displayField(id);
            return null;
        });
    }

    static void typeAndLeave(String id, String text) throws Exception {
        type(id, text);
        leave();
    }
}
