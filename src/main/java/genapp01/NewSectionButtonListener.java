/*
 * Adds one more section to a multisection when its button is clicked. The button name selects a
 * MultiSekcjaData from the view's multisection map. Its displayed-section counter replaces every
 * ":x" in two XML files, one for the GUI and one for the data model, whose paths come from the
 * resource map, and the counter is then incremented. Decoded JPanels are appended to a panel found
 * by position under the button's grandparent. Decoded data fields get the section number as index,
 * go into the data map and the multisection's field-name list, and are displayed. Nothing happens
 * once the counter equals the maximum.
 */
package genapp01;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

public class NewSectionButtonListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        newSectionActionPerformed (evt);
    }
  
    /**
     * Dodaje nową sekcję multisekcji: wczytuje pliki XML z opisem GUI i modelu danych sekcji,
     * zastępując w nich znacznik ":x" numerem sekcji, dodaje panele do widoku, a pola danych
     * do mapy danych.
     */
    private void newSectionActionPerformed(ActionEvent evt) {
        Hashtable multiMap = GenApp01View.getMultiSectionMap();
        String multiName = ((JButton)evt.getSource()).getName();
        MultiSekcjaData multiSekcja = (MultiSekcjaData)multiMap.get(multiName);
        Integer liczbaSekcji = multiSekcja.getDispNumSekcji();
        Integer maxLiczbaSekcji = multiSekcja.getMaxNumSekcji();

        // Integer.equals compares values, so the click is ignored when the counter equals the
        // maximum.
        if (liczbaSekcji.equals(maxLiczbaSekcji)) {
            return;
        }

        // The target is found purely by position: the last child of the button's grandparent, then
        // its child 0, then that child's child 0. This layout must hold or a cast or index fails.
        Component comp = ((JButton)evt.getSource()).getParent().getParent();
        Component scroll = ((Container)comp).getComponent(((Container)comp).getComponentCount() - 1);
        Container contToAddTo = (Container)((Container)((Container)scroll).getComponent(0)).getComponent(0);
        
        ResourceMap resourceMap = GenApp01App.getApplicationView().getResourceMap();
        Object obj = null;
        XMLDecoder d = null;
        StringBuffer input = new StringBuffer();
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(resourceMap.getString("InputData.Multisection_".concat(multiName).concat("_GUIFilePath"))));
           
            // zamiana znacznika ":x" na numer sekcji
            int b = 0;
            while (true) {
                b = buf.read();
                if (b == -1) {
                    buf.close();
                    break;
                }
                else if ((char)b == ':') {
                    input.append((char)b);
                    b = buf.read();
                    if ((char)b == 'x') {
                        input.append(liczbaSekcji.toString());
                    }
                    else {
                        input.append((char)b);
                    }
                }
                else {
                    input.append((char)b);
                }
            }
        } catch (java.io.IOException ex) {
            // On a read error the failure is logged and whatever was read so far is still decoded.
            Logger.getLogger(NewSectionButtonListener.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            d = new XMLDecoder(new BufferedInputStream(new StringBufferInputStream(input.toString())));
        
            while (true) {
                try {
                    // XMLDecoder.readObject throws ArrayIndexOutOfBoundsException when no objects
                    // remain, and the catch ends the loop.
                    obj = d.readObject();
                    if (obj == null) {
                        break;
                    }
                    else {
                        // Only objects whose class is exactly JPanel are added. An ObjectRegister
                        // does its registering in its constructor, so nothing more is done with it
                        // here.
                        if (obj.getClass() == javax.swing.JPanel.class) {
                            contToAddTo.add((Component)obj);
                            contToAddTo.validate();
                            // Each currently showing child of trescPanel is revalidated so the
                            // added panel is laid out.
                            for (Integer x = 0; x < GenApp01View.trescPanel.getComponentCount(); x++) 
                                if (GenApp01View.trescPanel.getComponent(x).isShowing())
                                    GenApp01View.trescPanel.getComponent(x).validate();
                        }
                        else if (obj.getClass() == ObjectRegister.class) {
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {}
        
        d.close();
        
        // A fresh buffer, so the model file is not appended to the GUI text.
        input = new StringBuffer();
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(resourceMap.getString("InputData.Multisection_".concat(multiName).concat("_ModelFilePath"))));
            
            // zamiana znacznika ":x" na numer sekcji
            int b = 0;
            while (true) {
                b = buf.read();
                if (b == -1) {
                    buf.close();
                    break;
                }
                else if ((char)b == ':') {
                    input.append((char)b);
                    b = buf.read();
                    if ((char)b == 'x') {
                        input.append(liczbaSekcji.toString());
                    }
                    else {
                        input.append((char)b);
                    }
                }
                else {
                    input.append((char)b);
                }
            }
        } catch (java.io.IOException ex) {
            Logger.getLogger(NewSectionButtonListener.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            d = new XMLDecoder(new BufferedInputStream(new StringBufferInputStream(input.toString())));
        
            while (true) {
                try {
                    obj = d.readObject();
                    if (obj == null) {
                        break;
                    }
                    else {
                        if (obj.getClass() == GenApp01DataField.class) {
                            ((GenApp01DataField)obj).setIndeks(liczbaSekcji);
                            GenApp01View.getDataFieldMap().put(((GenApp01DataField)obj).getId(), obj);
                            // Data field ids, not display labels, are appended to the
                            // multisection's fieldNames list.
                            multiSekcja.addFieldName(((GenApp01DataField)obj).getId());
                            GenApp01View.displayField(((GenApp01DataField)obj).getId());
                        }
                        else if (obj.getClass() == GenApp01DataWalidator.class) {
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {}
        
        d.close();

        // The counter advances even when reading or decoding failed. With a default of 2,
        // successive clicks add sections 2, 3 and so on.
        multiSekcja.setDispNumSekcji(liczbaSekcji + 1);
    }
}
