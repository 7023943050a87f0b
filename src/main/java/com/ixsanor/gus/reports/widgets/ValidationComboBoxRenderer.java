package com.ixsanor.gus.reports.widgets;

import com.ixsanor.gus.reports.validation.ReportValidationMessage;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows a ReportValidationMessage as its icon plus text; the same label is
 * reused for every cell.
 */
public class ValidationComboBoxRenderer extends JLabel implements ListCellRenderer {

    public ValidationComboBoxRenderer() {
    
        // Ensure that the renderer draws all of the component's pixels.
        setOpaque(true);
        // Draw the icon and text properly.
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);        
        
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The value must be a ReportValidationMessage or null; any other type throws
        // ClassCastException.
        ReportValidationMessage rvm = (ReportValidationMessage)value;
        if (isSelected) {
            // Set selected show colors.
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            // Set unselected show colors.
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        ImageIcon icon = null;
        String msgText = null;
        // A null value clears the icon and text, so nothing is left over from the cell drawn
        // before, which reuses the same label.
        if( rvm != null ) {
            
            icon = rvm.getIcon();
            msgText = rvm.getMessage();
            
            // Set the icon and text. 
            setIcon(icon);
            setText(msgText);
        }
        else {

            setIcon(null);
            setText("");
        }
        
        // The same instance is returned for every cell, so all its state must be set again on each
        // call.
        return this;
        
    }
}
