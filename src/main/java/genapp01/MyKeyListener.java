/*
 * Handles key events on text fields. A key typed into a field whose name starts with "osoba:" or
 * "nsk:" is upper-cased before insertion, and releasing Enter in a text field moves focus to the
 * next component.
 */
package genapp01;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JTextField;

public class MyKeyListener extends KeyAdapter {

    @Override
    public void keyTyped(KeyEvent evt) {
        myKeyTypedHandler(evt);
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (evt.getSource() instanceof JTextField) {
                // Enter przenosi fokus do następnego komponentu
                ((JTextField)GenApp01View.getGUIFieldMap().get(((JTextField)evt.getSource()).getName())).transferFocus();
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
        }
    }

    private void myKeyTypedHandler(KeyEvent evt) {
        String fieldId = null;
        Hashtable guiMap = null;
        Hashtable dataMap = null;
        String wartoscPola = null;
        // The exact class name is compared, so subclasses such as JFormattedTextField are not
        // upper-cased.
        String className = evt.getSource().getClass().getName();
        if (className.equals("javax.swing.JTextField")) {
            fieldId = ((JTextField)evt.getSource()).getName();
            // zamiana na wielkie litery dla pól obsługiwanych literowo
            if (fieldId.startsWith("osoba:") || fieldId.startsWith("nsk:")) {
                char c = evt.getKeyChar();
                // Only the first character of the upper-cased string is kept. For example, 'ß'
                // upper-cases to "SS" and becomes 'S'.
                c = String.valueOf(c).toUpperCase().charAt(0);
                evt.setKeyChar(c);
            }
        }
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            System.out.println("Enter typed");
        }
    }
}
