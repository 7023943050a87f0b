/*
 * Removes the last displayed copy of a repeatable form section when its clear button is pressed.
 * The button's name keys the section's MultiSekcjaData in the view's shared multi-section map, and
 * nothing happens once the minimum count is reached. Otherwise every field id of the last section
 * is dropped from the view's field, color, data, page-contents and sequence collections. Then that
 * section's Swing panel is removed and the layout revalidated.
 */
package genapp01;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class ClearSectionButtonListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent evt) {
        clearSectionActionPerformed(evt);
    }

    private void clearSectionActionPerformed(ActionEvent evt) {
        var multiMap = GenApp01View.getMultiSectionMap();
        var multiName = ((JButton) evt.getSource()).getName();
        var multiSekcja = (MultiSekcjaData) multiMap.get(multiName);
        var liczbaSekcji = multiSekcja.getDispNumSekcji();
        var minLiczbaSekcji = multiSekcja.getMinNumSekcji();

        // jeżeli liczba sekcji jest równa liczbie minimalnej, następuje natychmiastowy powrót - minimalna liczba sekcji musi zostać
        if (liczbaSekcji.equals(minLiczbaSekcji)) {
            return;
        }

        Component compToRemove;
        String lastFieldId = multiSekcja.getFieldName(multiSekcja.getNumOfFields() - 1);
        // The component four parents up from the last listed field is taken as the last section's
        // panel, so fields must be listed in section order.
        compToRemove = ((Component) GenApp01View.getGUIFieldMap().get(lastFieldId)).getParent().getParent().getParent().getParent();

        Component comp;
        comp = ((JButton) evt.getSource()).getParent().getParent();
        comp = ((Container) comp).getComponent(((Container) comp).getComponentCount() - 1);

        var contToRemoveFrom = (Container) ((Container) ((Container) comp).getComponent(0)).getComponent(0);

        Component component = null;
        Component currentComp = null;
        String pageName = null;
        ArrayList list = null;
        // The last content-panel child that is showing gives the current page name and the
        // component revalidated at the end.
        for (var i = 0; i < GenApp01View.trescPanel.getComponentCount(); i++) {
            component = GenApp01View.trescPanel.getComponent(i);
            if (component.isShowing()) {
                pageName = component.getName();
                currentComp = component;
            }
        }

        String fieldId = null;
        var len = multiSekcja.getNumOfFields();
        // nazwy pól usuwanej sekcji są zbierane w pętli i usuwane z listy pól sekcji (multiSekcja)
        // dopiero po jej zakończeniu
        ArrayList tempList = new ArrayList();
        for (var i = 0; i < len; i++) {
            fieldId = multiSekcja.getFieldName(i);
            // Section indices start at zero: with 3 sections shown, an id ending in :2 matches and
            // one ending in :1 does not.
            if (fieldId.substring(fieldId.indexOf(":") + 1).equals(String.valueOf(liczbaSekcji - 1))) {
                GenApp01View.getGUIFieldMap().remove(fieldId);
                GenApp01View.defaultComponentBkColorMap.remove(fieldId);
                GenApp01View.getDataFieldMap().remove(fieldId);
                list = (ArrayList) (GenApp01View.getPageContentsMap().get(pageName));
                // A String argument makes this remove by value, not by index.
                list.remove(fieldId);
                GenApp01View.getPageContentsMap().remove(pageName);
                GenApp01View.getPageContentsMap().put(pageName, list);
                GenApp01View.getSequenceList().remove(fieldId);
                tempList.add(fieldId);
            }
        }
        // Removing only after the scan keeps the indices used by getFieldName(i) from shifting
        // under the loop.
        for (var l : tempList) {
            multiSekcja.removeFieldName((String) l);
        }
        multiSekcja.setDispNumSekcji(liczbaSekcji - 1);

        // The container is hidden during removal and revalidated together with the page before it
        // is shown again.
        contToRemoveFrom.setVisible(false);
        contToRemoveFrom.remove(compToRemove);
        contToRemoveFrom.validate();
        currentComp.validate();
        contToRemoveFrom.setVisible(true);

    }
}
