/*
 * Handles focus events for form fields and provides static helpers that copy values between the
 * GUI component map and the data field map. On focus gain, the source is remembered in
 * currentFocusedObject and its id, cut before "=", is passed to the view's validation message
 * details. On focus loss, the value of a text field or text area is read from the GUI and stored
 * in its data field. A numeric field then triggers recalculation of the computed fields in
 * sequence order. MyTestListener reuses updateDataField, so the panel-refresh rule there applies
 * to its updates too.
 */
package genapp01;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class MyFocusListener extends FocusAdapter {
    
    /**
     * Shared static. Because it is cleared only after the loss handler runs, code called during
     * that handler still sees the field that is losing focus.
     */
    public static Object currentFocusedObject  = null;
  
    @Override
    public void focusGained(FocusEvent evt) {
        MyFocusListener.currentFocusedObject = evt.getSource();
        myFocusGainedHandler(evt);
    }

    @Override
    public void focusLost(FocusEvent evt) {
        // 'currentFocusedObject' jest zerowany dopiero po obsłudze utraty fokusu
        myFocusLostHandler(evt);
        MyFocusListener.currentFocusedObject = null;
    }

    private void myFocusGainedHandler(FocusEvent evt) {
        Object obj = evt.getSource();
        if (obj instanceof Component) {
            Component c = (Component)obj;
            String id = c.getName();
            // A name of the form "group=code" is cut to "group", so "p5=2" gives "p5". Names
            // without "=", or with "=" at index 0, are kept whole.
            if (id.indexOf("=") > 0) id = id.substring(0, id.indexOf("="));
            GenApp01App.getApplicationView().setFocusValidationMessageDetails(id);
        }
        else if (obj instanceof ButtonGroup) {
            ButtonGroup bg = (ButtonGroup)obj;
            Enumeration buttons = bg.getElements();
            // Only the first button of the group is read. The group must be non-empty and that
            // button's name must contain "=", otherwise substring throws.
            String id = ((AbstractButton)buttons.nextElement()).getName();
            id = id.substring(0, id.indexOf("="));
            GenApp01App.getApplicationView().setFocusValidationMessageDetails(id);
        }
    }

    private void myFocusLostHandler(FocusEvent evt) {
        String fieldId = null;
        Hashtable guiMap = null;
        Hashtable dataMap = null;
        String wartoscPola = null;

        if (evt.getSource() instanceof JTextField) {
            guiMap = GenApp01View.getGUIFieldMap();
            dataMap = GenApp01View.getDataFieldMap();
            JTextField fieldCaller = (JTextField)evt.getSource();
            fieldId = fieldCaller.getName();
            wartoscPola = this.readGUIFieldValue(guiMap, fieldId);
            this.updateDataField(dataMap, fieldId, wartoscPola);
            // zmiana pola liczbowego wymaga ponownego wyliczenia pól obliczanych
            if (((GenApp01DataField)(dataMap.get(fieldId))).getType().equals("PoleLiczba")) {
                ArrayList list = GenApp01View.getSequenceList();
                // Every computed field in the sequence list is recalculated, not only those that
                // depend on this field.
                for (Integer i = 0; i < list.size(); i++) {
                    GenApp01View.displayCalcField((String)list.get(i));
                }
            }
        }
        else if (evt.getSource() instanceof JComboBox) {
        }
        else if (evt.getSource() instanceof JTextArea) {
            guiMap = GenApp01View.getGUIFieldMap();
            dataMap = GenApp01View.getDataFieldMap();
            JTextArea fieldCaller = (JTextArea)evt.getSource();
            fieldId = fieldCaller.getName();
            wartoscPola = this.readGUIFieldValue(guiMap, fieldId);
            this.updateDataField(dataMap, fieldId, wartoscPola);
        }
    }

    public static void updateDataField(Hashtable map, String id, String wartosc) {
        // The id must be present in the map, otherwise field is null and setValue throws.
        GenApp01DataField field = (GenApp01DataField)map.get(id);
        field.setValue(wartosc);
        // pole wyboru grupy domyślnej lub automatycznej wymaga odświeżenia panelu
        if (field.getType().equals("PoleWybor") && (field.getButtonGroupType().equals("default") || field.isButtonGroupAuto())) {
            GenApp01View.refreshPane();
        }
    }

    public static void updateGUIField(Hashtable map, String id, String wartosc) {
        Object o = map.get(id);
        if (o instanceof JTextField) {
            JTextField field = (JTextField)map.get(id);
            // For a formatted field with a non-empty value, the text is parsed as a double and
            // unparsable text becomes NaN instead of an error. An empty value falls through to
            // setText.
            if (field instanceof JFormattedTextField && !wartosc.equals("")) {
                double val = Double.NaN;
                try { val = Double.parseDouble(wartosc); }
                catch (NumberFormatException nfe) { }
                ((JFormattedTextField)field).setValue(new Double(val));
            }
            else {
                field.setText(wartosc);
                // For these description fields the tooltip is split at 100 and 200 characters. A
                // 250-character value becomes chars 0-99, a break, chars 100-199, a break, then
                // chars 200-249. An empty value removes the tooltip.
                if (id.startsWith("d1_r0") || id.startsWith("d2_r0") || id.startsWith("d3_r0")) {
                    if (wartosc.length() > 0) {
                        String tip = "<HTML>";
                        if (wartosc.length() > 100) {
                            tip = tip.concat(wartosc.substring(0, 100));
                            if (wartosc.length() > 200) {
                                tip = tip.concat("<BR>").concat(wartosc.substring(100, 200));
                                tip = tip.concat("<BR>").concat(wartosc.substring(200, wartosc.length()));
                            }
                            else {
                                tip = tip.concat("<BR>").concat(wartosc.substring(100, wartosc.length()));
                            }
                        }
                        else {
                            tip = tip.concat(wartosc);
                        }
                        field.setToolTipText(tip);
                    }
                    else {
                        field.setToolTipText(null);
                    }
                }
            }
            field.validate();
        }
        else if (o instanceof JComboBox) {
            JComboBox field = (JComboBox)o;
            for (int m = 0; m < field.getItemCount(); m++) {
                // Selects the first item in list order that starts with the value, so code "1"
                // picks "1 ..." before "12 ..." only if it comes first. An empty value matches the
                // first item, and no match leaves the selection unchanged.
                if (((String)field.getItemAt(m)).startsWith(wartosc)) {
                    field.setSelectedIndex(m);
                    break;
                }
            }
        }
        else if (o instanceof JTextArea) {
            ((JTextArea)map.get(id)).setText(wartosc);
        }
    }

    public static String readGUIFieldValue(Hashtable map, String id) {
        Object o = map.get(id);
        if (o instanceof JTextField) {
            JTextField field = (JTextField)map.get(id);

            if (field instanceof JFormattedTextField) {
                JFormattedTextField ftf = (JFormattedTextField)field;
                Object obj = null;

                try {
                    // Committing a valid edit first makes getValue reflect the typed text. An
                    // invalid edit keeps the last committed value, and a ParseException yields "".
                    if (ftf.isEditValid())
                        ftf.commitEdit();
                    obj = ftf.getFormatter().valueToString(ftf.getValue());
                } catch (ParseException ex) {
                }

                if (obj != null)
                    return (String)obj;
                else
                    return "";
            }
            else {
                return field.getText();
            }
        }
        else if (o instanceof JComboBox) {
            JComboBox field = (JComboBox)o;
            String wartoscPola = (String)field.getSelectedItem();
            String kodPoleWybor = "";
            if (!wartoscPola.equals("")) {
                // The code is the item text up to the first space, so a non-empty item must
                // contain a space.
                kodPoleWybor = wartoscPola.substring(0, wartoscPola.indexOf(" "));
            }
            return kodPoleWybor;
        }
        else if (o instanceof JTextArea) {
            return ((JTextArea)o).getText();
        }
        // Labels, button groups and absent ids give "".
        return "";
    }

    public static String readDataFieldValue(Hashtable map, String id) {
        GenApp01DataField field = (GenApp01DataField)map.get(id);
        return field.getValue();
    }
}
