/*
 * Swing focus verifier and key listener bound to one report field. When focus leaves, it
 * normalises the text, clears the field's old error display, runs the field's non-formula
 * validators through ReportValidator and posts any messages to the application view. It registers
 * itself as the component's key listener when constructed, and any key press resets the field's
 * background colour. verify returns true on every path that completes, so it reports problems
 * without holding focus.
 */
package com.ixsanor.gus.reports.validation;

import genapp01.GenApp01App;
import genapp01.GenApp01DataField;
import genapp01.GenApp01View;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public class ComponentValidator extends InputVerifier
											implements KeyListener {

	//Internals
	private JComponent					component = null;
	private String						componentId = null;
	
	//Constructors
	public ComponentValidator() {
	}

	public ComponentValidator(JComponent component, String componentId) {
		this();
		this.component = component;
		this.componentId = componentId;
		component.addKeyListener(this);
	}

	
	/**
	 * Works on the component given at construction, not on the input argument; a non-focusable
	 * component is accepted unchecked.
	 */
	public boolean verify(JComponent input) {
		List<ReportValidationMessage> msgList = null;
		try {
                    if(!component.isFocusable()) {
                        return true;
                    } 
                    //BASE FORMATTED FIX START
                    if( component instanceof JFormattedTextField) {
                        // An empty formatted field is accepted before any reset or validation, so
                        // its earlier error display stays. Otherwise commas become dots, so "1,5"
                        // is stored as "1.5" before the numeric checks read it.
                        if(((JTextField)component).getText().equals("") ) {
                            return true;
                        }
                        ((JTextField)component).setText(((JTextField)component).getText().replaceAll(",", "."));
                    }
                    //BASe FORMATTED FIX END

                    if (component instanceof JTextField) {
                            // The maximum length comes from the data field registered under the
                            // component's name, and longer text is cut; with a limit of 5,
                            // "123456" becomes "12345".
                            GenApp01DataField field = (GenApp01DataField) GenApp01View.getDataFieldMap().get(component.getName());
                            if (((JTextField)component).getText().length() > field.getDlugosc()) {
                                    ((JTextField)component).setText(((JTextField)component).getText().substring(0, field.getDlugosc()));
                            }
                    }

                    //Przywrócenie domyślnego koloru tła
                    GenApp01App.getApplicationView().setObjectDefaultBkColor(componentId);
                    //Usunięcie komunikatów błędów przypisanych do kontrolki
                    GenApp01App.getApplicationView().removeErrorMessagesDetails(componentId);
                    //walidacja komponentu
                    msgList = ReportValidator.getInstance().validateField(componentId, false);
                    // brak błędów
                    if (msgList == null || msgList.size() == 0) {
                            return true;
                    }
                    //Ustawienie w okienku komunikatów walidacji
                    GenApp01App.getApplicationView().addNewErrorMessagesDetails(msgList);
                    //Ustawienie focus na komponencie
                    GenApp01App.getApplicationView().setFocusValidationMessageDetails(componentId);
                    // Messages are shown, but true is still returned, so focus can move on.
                    return true;
		} catch (ReportValidationException ex) {
			ex.printStackTrace(System.err);
			Logger.getLogger(ComponentValidator.class.getName()).log(Level.SEVERE, null, ex);
			return true;
		}
	}

	public void keyTyped(KeyEvent e) { }
	public void keyPressed(KeyEvent e) {
		//Przywrócenie domyślnego koloru tła
		GenApp01App.getApplicationView().setObjectDefaultBkColor(componentId);
	}

	public void keyReleased(KeyEvent e) { }
}
