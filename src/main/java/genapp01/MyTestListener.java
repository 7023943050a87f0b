/*
 * Writes the code chosen in a check box or combo box into the shared data field map when that
 * component fires an action. Both branches go through MyFocusListener.updateDataField, which may
 * also refresh the panel.
 */
package genapp01;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Listener obslugujacy rozne rodzaje zmian wartosci grup przyciskow.
 */
public class  MyTestListener implements ActionListener {
  
    public MyTestListener() {
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
	myActionPerformed(evt);
    }
  
    private void myActionPerformed(ActionEvent evt) {
	boolean checkedOK = true;
	String wartoscPola = new String("");
	Hashtable guiMap = null;
	Hashtable dataMap = null;
	ButtonGroup group = null;
	String buttonGroupId = null;
	String checkBoxId = null;
	String comboBoxId = null;
	String kodPoleWybor = null;
	String idPoleWybor = null;
	String fieldId = null;
      
	guiMap = GenApp01View.getGUIFieldMap();
	dataMap = GenApp01View.getDataFieldMap();
      
	String className = evt.getSource().getClass().getName();
      
	// The exact class name is compared, so JCheckBox subclasses fall through. The name carries
	// "groupId=code", and the code is stored under the group id: "p7=3" stores "3" under "p7".
	if (className.equals("javax.swing.JCheckBox")) {
	    JCheckBox checkBoxCaller = (JCheckBox) evt.getSource();
	    checkBoxId = checkBoxCaller.getName();

	    buttonGroupId = (String) checkBoxId.subSequence(0, checkBoxId.indexOf("="));
            idPoleWybor = buttonGroupId;
	    group = (ButtonGroup) guiMap.get(buttonGroupId);
	    wartoscPola = checkBoxId.substring((checkBoxId.indexOf("=") + 1), checkBoxId.length());
            kodPoleWybor = wartoscPola;
	    MyFocusListener.updateDataField(dataMap, idPoleWybor, kodPoleWybor);
	} else if (evt.getSource() instanceof JTextField) {
	    JTextField fieldCaller = (JTextField)evt.getSource();
	    fieldId = fieldCaller.getName();
	} else if (evt.getSource() instanceof JComboBox) {
	    JComboBox comboBoxCaller = (JComboBox) evt.getSource();
	    comboBoxId = comboBoxCaller.getName();

            wartoscPola = (String) comboBoxCaller.getSelectedItem();
	    // The code is the text before the first space, or the whole item when it has no space. For
	    // example, "12 abc" gives "12", "12" gives "12", and "" gives "".
	    if (!wartoscPola.equals("")) {
                if (wartoscPola.contains(" ")) {
                    kodPoleWybor = wartoscPola.substring(0, wartoscPola.indexOf(" "));
                }
                else {
                    kodPoleWybor = wartoscPola;
                }
	    }
	    else {
		kodPoleWybor = "";
	    }
	    MyFocusListener.updateDataField(dataMap, comboBoxId, kodPoleWybor);
	}
    }	      
}
