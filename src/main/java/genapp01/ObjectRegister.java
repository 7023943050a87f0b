/*
 * Registers decoded template components in the view's shared maps. Constructing it with a
 * component and its tab name puts the component into the GUI field map under its name, records
 * that name for the tab, and stores its current background color under the same key. Text fields
 * and combo boxes also get a ComponentValidator as input verifier. Button groups are keyed by the
 * part of their first button's name before "=". A JButton is stored as the tab's multisection
 * button instead, and other component types are ignored.
 */
package genapp01;

import com.ixsanor.gus.reports.validation.ComponentValidator;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Rejestrator obiektów templatki. W konstruktorze uzupełniane są mapy,
 * które odwzorowują strukturę formatki.
 */
public class ObjectRegister implements Serializable {

    public ObjectRegister() {}

    public ObjectRegister(Object obj, String pageName) {

        // A JFormattedTextField is a JTextField, so it is registered and verified here.
        if (obj instanceof JTextField) {
            Hashtable map = GenApp01View.getGUIFieldMap();
            JTextField tf = (JTextField)obj;
            map.put(tf.getName(), obj);
            GenApp01View.putIntoPageContentsMap(pageName, tf.getName());
            GenApp01View.defaultComponentBkColorMap.put(tf.getName(), tf.getBackground());
            tf.setInputVerifier(new ComponentValidator(tf, tf.getName()));
        }
        else if (obj instanceof JTextArea) {
            Hashtable map = GenApp01View.getGUIFieldMap();
            JTextArea ta = (JTextArea)obj;
            map.put(ta.getName(), obj);
            GenApp01View.putIntoPageContentsMap(pageName, ta.getName());
            GenApp01View.defaultComponentBkColorMap.put(ta.getName(), ta.getBackground());
        }
        else if (obj instanceof JLabel) {
            Hashtable map = GenApp01View.getGUIFieldMap();
            JLabel label = (JLabel)obj;
            map.put(label.getName(), obj);
            GenApp01View.putIntoPageContentsMap(pageName, label.getName());
            GenApp01View.defaultComponentBkColorMap.put(label.getName(), label.getBackground());
        }
        else if (obj instanceof ButtonGroup) {
            Hashtable map = GenApp01View.getGUIFieldMap();
            ButtonGroup bg = (ButtonGroup)obj;
            // Only the first button is read: the group must be non-empty and the name must contain
            // "=". For example, "p2=1" is keyed as "p2", and the background is taken from that
            // same button.
            AbstractButton aButton = (AbstractButton)bg.getElements().nextElement();
            String id = aButton.getName();
            id = id.substring(0, id.indexOf("="));
            map.put(id, obj);
            GenApp01View.putIntoPageContentsMap(pageName, id);
            GenApp01View.defaultComponentBkColorMap.put(id, aButton.getBackground());
        }
        else if (obj instanceof JButton) {
            // Keyed by tab name rather than component name, and not placed in the GUI field map or
            // the tab's contents.
            GenApp01View.multiButtonMap.put(pageName, (JButton)obj);
        }
        else if (obj instanceof JComboBox) {
            Hashtable map = GenApp01View.getGUIFieldMap();
            JComboBox cb = (JComboBox)obj;
            map.put(cb.getName(), obj);
            GenApp01View.putIntoPageContentsMap(pageName, cb.getName());
            GenApp01View.defaultComponentBkColorMap.put(cb.getName(), cb.getBackground());
            cb.setInputVerifier(new ComponentValidator(cb, cb.getName()));
        }
    }
}
