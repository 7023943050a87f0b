/*
 * Loads saved report data into the form as an application task, but does all the Swing work on the
 * event dispatch thread. It first shrinks every multi-section back to its minimum count. For each
 * removed section it takes out the section's container and drops that section's field ids from the
 * view's shared maps, page contents, sequence list and the section's own field list. It then walks
 * the Pole children of the Elementy element. A field belonging to a multi-section may first add
 * one new section built from that section's GUI and model template files, and each field then has
 * its value put into its data field and its Swing component. When the task is done, the given
 * component is passed to GenApp01View.displayPane and the frame's cursor is reset.
 */
package com.ixsanor.gus.reports.widgets;

import genapp01.GenApp01App;
import genapp01.GenApp01DataField;
import genapp01.GenApp01DataWalidator;
import genapp01.GenApp01View;
import genapp01.MultiSekcjaData;
import genapp01.MyFocusListener;
import genapp01.ObjectRegister;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.dom4j.Element;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

public class ReportLoadingDataTask extends Task<Void /* wynik */, Void /* postep */> {

    /**
     * Element holding the saved report data; doInBackground replaces it with its Elementy child
     * before walking the fields.
     */
    private Element currentElement;
    /**
     * Form component being loaded, possibly null; it decides whether a removed section takes the
     * hide-and-revalidate path, and it is displayed when the task is done.
     */
    private Component currentComponent;

    public ReportLoadingDataTask(GenApp01App app, Element currentElement, Component currentComponent) {


        super(app);
        this.currentElement = currentElement;
        this.currentComponent = currentComponent;

        // The done property is fired whether the task succeeded or failed, so the form is
        // redisplayed and the cursor restored in both cases.
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("done".equals(propertyName)) {
                    if( currentComponent != null ) {
                        GenApp01View.displayPane(currentComponent);
                    }
                    GenApp01App.getApplicationView().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
    }

    @Override
    protected Void doInBackground() throws Exception {

        // The form's components are removed, added and set below, so the work runs on the event
        // dispatch thread while the worker thread waits for it.
        if( !SwingUtilities.isEventDispatchThread() ) {
            // Re-entering doInBackground on the event dispatch thread passes the check above, so
            // the body below runs there once while this worker thread blocks.
            FutureTask<Void> load = new FutureTask<Void>( this::doInBackground );
            SwingUtilities.invokeAndWait( load );
            // get rethrows any failure of the body wrapped in ExecutionException, so the task
            // fails with the original exception as its cause.
            return load.get();
        }
        
        setMessage("Ładowanie danych sprawozdania ...");

        // Maps each multi-section name to its MultiSekcjaData; the same map is searched again for
        // every Pole below.
        Hashtable multiMap = GenApp01View.getMultiSectionMap();
        Enumeration e;
        MultiSekcjaData multiSekcja = null;
        Integer liczbaSekcji = 0;        
        Integer minLiczbaSekcji = 0;        
        String lastFieldId = "";
        Component c = null;
        String pageName = null;
        ArrayList list = null;
        String fieldId = null;
        Iterator it;
        Integer len = 0;
        ArrayList tempList = null;
        Integer index = 0;

        Component compToRemove = null;
        Container contToRemoveFrom = null;

        // usuniecie istniejacych sekcji
        e = multiMap.elements();
        while( e.hasMoreElements() ) {
            multiSekcja = (MultiSekcjaData) e.nextElement();
            liczbaSekcji = multiSekcja.getDispNumSekcji();
            minLiczbaSekcji = multiSekcja.getMinNumSekcji();
            // Sections go from the highest down until the displayed count reaches the minimum;
            // e.g. 3 shown with a minimum of 1 removes the fields ending in ':2', then those
            // ending in ':1'.
            while( liczbaSekcji > minLiczbaSekcji ) {

                pageName = multiSekcja.getPageName();
                // The section's container is found from the GUI component of the last field name
                // in the section's list, four parents up; that ancestor's own parent is the
                // container it is removed from.
                lastFieldId = multiSekcja.getFieldName( multiSekcja.getNumOfFields() - 1 );
                compToRemove = ((Component) GenApp01View.getGUIFieldMap().get( lastFieldId ))
                        .getParent().getParent().getParent().getParent();
                contToRemoveFrom = compToRemove.getParent();
                len = multiSekcja.getNumOfFields();
                tempList = new ArrayList();
                for( Integer x = 0; x < len; x++ ) {

                    fieldId = multiSekcja.getFieldName( x );

                    // Field ids end in ':' plus their section index, and the text after the first
                    // ':' is compared, so with 3 sections shown only ids ending in ':2' match.
                    if( fieldId.substring( fieldId.indexOf( ":" ) + 1 ).equals( String.valueOf(liczbaSekcji - 1) )) {

                        GenApp01View.getGUIFieldMap().remove( fieldId );
                        GenApp01View.defaultComponentBkColorMap.remove( fieldId );
                        GenApp01View.getDataFieldMap().remove( fieldId );
                        
                        // The page's list is edited in place and put back under the same page
                        // name.
                        list = (ArrayList)GenApp01View.getPageContentsMap().get( pageName );
                        list.remove( fieldId );
                        GenApp01View.getPageContentsMap().remove( pageName );
                        GenApp01View.getPageContentsMap().put( pageName, list );
                        GenApp01View.getSequenceList().remove(fieldId);
                        
                        // Matching names are collected and removed from the section after this
                        // loop, so the index-based getFieldName walk is not shifted while it runs.
                        tempList.add( fieldId );

                    }
                    
                }

                it = tempList.iterator();
                while( it.hasNext() ) {

                    multiSekcja.removeFieldName( (String)it.next() );
                }
                

                // The stored count and the local one drop together, so the while test and the next
                // suffix both use the new count.
                multiSekcja.setDispNumSekcji( liczbaSekcji - 1 );
                liczbaSekcji = liczbaSekcji - 1;

                // When the section sits inside the form being loaded, its container is hidden
                // during the removal, and both the container and the form are revalidated before
                // it is shown again.
                if( (currentComponent != null) && ((Container)currentComponent).isAncestorOf( compToRemove )) {

                    contToRemoveFrom.setVisible( false );
                    contToRemoveFrom.remove( compToRemove );
                    contToRemoveFrom.validate();
                    currentComponent.validate();
                    contToRemoveFrom.setVisible( true );
                }
                else {

                    // With no form given, or a section outside it, the container is only
                    // revalidated.
                    contToRemoveFrom.remove( compToRemove );
                    contToRemoveFrom.validate();
                }

            } // while( liczbaSekcji > minLiczbaSekcji )

        } // while( e.hasMoreElements() )

        
        JButton button = null;
        Component comp = null;
        Component scroll = null;
        Container contToAddTo = null;
        StringBuffer input;
        // Only the children of Elementy are read; a Pole carries id, wartosc and, for
        // multi-section fields, indeks.
        currentElement = currentElement.element( "Elementy" );
        Element e1 = null;
        String fieldValue = null;
        String multiName = null;
        GenApp01DataField dataField = null;
        Object guiField = null;
        boolean fieldOfMultiSection = false;
        XMLDecoder d = null;

        for( Iterator i = currentElement.elementIterator(); i.hasNext(); ) {

            e1 = (Element)i.next();
            if( e1.getName().equals( "Pole") ) {

                fieldId = e1.attributeValue("id");
                
                fieldValue = e1.attributeValue("wartosc");
                // A Pole without wartosc is loaded as an empty value.
                if( fieldValue == null ) {

                    fieldValue = "";
                }

                fieldOfMultiSection = false;
                // The search stops at the first multi-section listing this id, and multiName,
                // multiSekcja and liczbaSekcji keep that section's values for the code below.
                for( e = multiMap.keys(); e.hasMoreElements(); ) {

                    multiName = (String)e.nextElement();
                    multiSekcja = (MultiSekcjaData)multiMap.get( multiName );
                    liczbaSekcji = multiSekcja.getDispNumSekcji();
                    // sprawdzenie czy dane pole nalezy do aktualnie wizualizowanej multisekcji
                    for(int q = 0; q < multiSekcja.getNumOfIds(); q++) {

                        if(fieldId.equals(multiSekcja.getFieldId(q))) {

                            fieldOfMultiSection = true;
                            break;
                        }
                    }

                    if( fieldOfMultiSection ) break;
                }

                if( fieldOfMultiSection ) {

                    // New section panels go into a container reached from the section's button:
                    // its grandparent's last child, then that child's first child, then that
                    // child's first child.
                    button = GenApp01View.multiButtonMap.get( multiName );
                    comp = button.getParent().getParent();
                    scroll = ((Container)comp).getComponent( ((Container)comp).getComponentCount() - 1 );
                    contToAddTo = (Container)((Container)((Container)scroll).getComponent(0)).getComponent(0);
                    
                    ResourceMap resourceMap = GenApp01App.getApplicationView().getResourceMap();
                    
                    // indeks must be an integer; Integer.parseInt throws NumberFormatException if
                    // it is missing or not a number, which ends the load.
                    index = Integer.parseInt( e1.attributeValue( "indeks" ));

                        // An index at or past the displayed count adds exactly one section,
                        // numbered with the current count; the lookup below needs fieldId:index to
                        // exist, so indexes must rise one section at a time. E.g. with 2 shown,
                        // index 2 adds section 2.
                        if( index >= liczbaSekcji ) {

                            // dodanie panelu
                            
                            input = new StringBuffer();
                            try {
                                // The template is read byte by byte and each ':x' becomes ':' plus
                                // the current count, so 'kwota:x' turns into 'kwota:2' when 2
                                // sections are shown.
                                BufferedInputStream buf = new BufferedInputStream(
                                        new FileInputStream(
                                            resourceMap.getString(
                                                "InputData.Multisection_".concat(multiName).concat("_GUIFilePath"))) );
                                int datum = 0;
                                while( true ) {

                                    datum = buf.read();
                                    if( datum == -1 ) {
                                        
                                        buf.close();
                                        break;
                                    }
                                    else {
                                        
                                        input.append((char)datum);
                                        // The byte after a ':' is read straight away and checked
                                        // only for 'x'.
                                        if( (char)datum == ':' ) {

                                            datum = buf.read();
                                            if( (char)datum == 'x' ) {

                                                input.append( liczbaSekcji.toString() );
                                            }
                                            else {

                                                input.append((char)datum);
                                            }

                                        }
                                    }

                                } // while( true )
                            }
                            catch( IOException ex ) {
                                Logger.getLogger(ReportLoadingDataTask.class.getName()).log(Level.SEVERE, null, ex);
                                // Without its file the section can't be added, so the load stops.
                                throw ex;
                            }

                            try {

                                // The rewritten text is decoded as a sequence of objects;
                                // XMLDecoder.readObject throws ArrayIndexOutOfBoundsException once
                                // they run out, and the empty catch below is what ends this loop.
                                d = new XMLDecoder( new BufferedInputStream( new StringBufferInputStream( input.toString() )));
                                Object obj = d.readObject();

                                while( obj != null ) {
                                    
                                    // Only objects whose class is exactly JPanel are added to the
                                    // form; ObjectRegister entries get no handling.
                                    if( obj.getClass() == JPanel.class ) {
                                        
                                        contToAddTo.add((Component)obj);
                                        contToAddTo.validate();
                                        // ponowna walidacja widocznych formularzy
                                        for(Integer x = 0; x < GenApp01View.trescPanel.getComponentCount(); x++) {
                                            if(GenApp01View.trescPanel.getComponent(x).isShowing()) {

                                                GenApp01View.trescPanel.getComponent(x).validate();
                                            }
                                        }
                                        
                                    }
                                    else if( obj.getClass() == ObjectRegister.class ) {

                                    }

                                    obj = d.readObject();
                                    
                                } // while( obj != null )

                            }
                            catch( ArrayIndexOutOfBoundsException ex ) {
                                
                            }

                            d.close();

                            // dodanie pol

                            input = new StringBuffer();
                            try {
                                // The model template gets the same ':x' rewrite with the same
                                // count, so its data field ids match the components built from the
                                // GUI template.
                                BufferedInputStream buf = new BufferedInputStream(
                                        new FileInputStream(
                                            resourceMap.getString(
                                                "InputData.Multisection_".concat(multiName).concat("_ModelFilePath"))) );
                                int datum = 0;
                                while( true ) {

                                    datum = buf.read();
                                    if( datum == -1 ) {

                                        buf.close();
                                        break;
                                    }
                                    else {

                                        input.append((char)datum);
                                        if( (char)datum == ':' ) {

                                            datum = buf.read();
                                            if( (char)datum == 'x' ) {

                                                input.append( liczbaSekcji.toString() );
                                            }
                                            else {

                                                input.append((char)datum);
                                            }

                                        }
                                    }

                                } // while( true )
                            }
                            catch( IOException ex ) {
                                Logger.getLogger(ReportLoadingDataTask.class.getName()).log(Level.SEVERE, null, ex);
                                // Without its file the section can't be added, so the load stops.
                                throw ex;
                            }

                            try {

                                d = new XMLDecoder( new BufferedInputStream( new StringBufferInputStream( input.toString() )));
                                Object obj = d.readObject();
                                while( obj != null ) {
                                    
                                    // Each decoded data field is stamped with the new section's
                                    // index, registered by id in the view's data field map and the
                                    // section's field list, and then displayed.
                                    if( obj.getClass() == GenApp01DataField.class ) {

                                        ((GenApp01DataField)obj).setIndeks( liczbaSekcji );
                                        GenApp01View.getDataFieldMap().put( ((GenApp01DataField)obj).getId(), obj );
                                        multiSekcja.addFieldName( ((GenApp01DataField)obj).getId() );
                                        
                                        GenApp01View.displayField( ((GenApp01DataField)obj).getId() );

                                    }
                                    else if( obj.getClass() == GenApp01DataWalidator.class ) {

                                    }
                                    
                                    obj = d.readObject();
                                    
                                } // while( obj != null )

                            }
                            catch( ArrayIndexOutOfBoundsException ex ) {
                                
                            }

                            d.close();

                            // zapisanie aktualnej liczby sekcji
                            
                            liczbaSekcji = liczbaSekcji + 1;
                            // The count rises by one, so a later Pole of this section with the
                            // next index adds the following section.
                            multiSekcja.setDispNumSekcji( liczbaSekcji );
                        
                        } // index >= liczbaSekcji

                    // ustawienie danych i gui dla aktualnie przetwarzanego Pole
                    
                    dataField = (GenApp01DataField)GenApp01View.getDataFieldMap().get( fieldId.concat(":").concat(index.toString()) );
                    // Multi-section fields are looked up by id, ':' and the element's index, e.g.
                    // id 'kwota' with indeks 1 gives 'kwota:1'.
                    guiField = GenApp01View.getGUIFieldMap().get( fieldId.concat(":").concat(index.toString()) );

                    // ustawienie wartosci w modelu danych
                    
                    dataField.setValue( fieldValue );

                    // ustawienie wartosci w guiField
                    // pole wyboru
                    if( dataField.getType().equals( "PoleWybor" )) {
                        
                        // dla Radio zaznaczenie pasujacego przycisku w grupie
                        if( dataField.getRodzaj().equals( "R" )) {

                            // Radio fields are a ButtonGroup of JCheckBox; the selection is
                            // cleared first, so a value matching no box leaves none chosen.
                            ButtonGroup group = (ButtonGroup)guiField;
                            JCheckBox box = null;
                            group.clearSelection();
                            
                            for( Enumeration ge = group.getElements(); ge.hasMoreElements(); ) {

                                box = (JCheckBox)ge.nextElement();
                                // Each box's name after its first '=' is compared with the value,
                                // so a box named 'opcja=2' is selected for the value '2'.
                                if( fieldValue.equals( box.getName().substring( box.getName().indexOf( "=" ) + 1, box.getName().length() ))) {

                                    box.setSelected( true );
                                }
                            }
                        }
                        else if( dataField.getRodzaj().equals( "C" )) {

                            for( int m = 0; m < ((JComboBox) guiField).getItemCount(); m++ ) {

                                // The first item that starts with the value is selected; an empty
                                // value matches the first item, and a value matching none leaves
                                // the selection as it was.
                                if( ((String) ((JComboBox) guiField).getItemAt( m ) ).startsWith( fieldValue ) ) {

                                    ((JComboBox) guiField).setSelectedIndex( m );
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        // A field with a format gets a Double when the value parses; anything else
                        // empties it.
                        if( !dataField.getFormat().equals( "" )) {

                            // konwersja do Double - pozwoli pozniej wizualizowac dane
                            // zgodnie z biezacymi ustawieniami regionalnymi (Locale.getDefault)
                            Double val = Double.NaN;
                            try {

                                // parseDouble ignores the locale and needs '.' as the decimal
                                // point: '12.5' gives 12.5, while '12,5' fails and leaves the
                                // field empty.
                                val = Double.parseDouble( fieldValue );
                            }
                            catch( NumberFormatException nfe ) {

                            }
                            // compareTo treats NaN as equal to NaN, so both an unparsable value
                            // and the text 'NaN' end up as null.
                            if( val.compareTo( Double.NaN ) != 0 ) {

                                ((JFormattedTextField)guiField).setValue( val.doubleValue() );
                            }
                            else {

                                ((JFormattedTextField)guiField).setValue( null );
                            }
                            
                        } // if ( !dataField.getFormat().equals( ""))
                        else { 

                            // Unformatted multi-section fields are written to the GUI by
                            // MyFocusListener.updateGUIField under the same indexed key.
                            MyFocusListener.updateGUIField( GenApp01View.getGUIFieldMap(), fieldId.concat(":").concat(index.toString()), fieldValue );
                        }
                        
                    }

                }
                else {

                    // regon: 14 znakow zakonczone 00000 skracane do 9 znakow
                    if( fieldId.equals( "regon" )) {

                        // E.g. '12345678900000' has 14 characters with '00000' from position 9, so
                        // it is cut to '123456789'; any other value is kept as is.
                        if( (fieldValue.length() == 14) && (fieldValue.substring( 9 ).equals( "00000" )) ) {

                            fieldValue = fieldValue.substring( 0, 9 );
                        }
                    }

                    // ustawienie danych ze wskazanego Pole
                    dataField = (GenApp01DataField)GenApp01View.getDataFieldMap().get( fieldId.concat(":0") );
                    // Fields outside multi-sections are looked up by their id plus ':0'.
                    guiField = GenApp01View.getGUIFieldMap().get( fieldId.concat(":0") );

                    // ustawienie wartosci w modelu danych
                    dataField.setValue( fieldValue );

                    if( dataField.getType().equals( "PoleWybor" )) {

                        // dla Radio zaznaczenie pasujacego przycisku w grupie
                        if( dataField.getRodzaj().equals( "R" )) {

                            ButtonGroup group = (ButtonGroup)guiField;
                            JCheckBox box = null;
                            group.clearSelection();

                            for(Enumeration ge = group.getElements(); ge.hasMoreElements();) {

                                box = (JCheckBox)ge.nextElement();
                                if( fieldValue.equals( box.getName().substring( box.getName().indexOf(  "=" ) + 1, box.getName().length() ))) {

                                    box.setSelected( true );
                                }
                            }

                        }
                        else if( dataField.getRodzaj().equals( "C" )) {

                            for( int m = 0; m < ((JComboBox) guiField).getItemCount(); m++ ) {

                                if( ((String)((JComboBox) guiField).getItemAt(m)).startsWith( fieldValue )) {

                                    ((JComboBox) guiField).setSelectedIndex( m );
                                    break;
                                }
                            }

                        }

                    }
                    else { 

                        if( !dataField.getFormat().equals( "" )) {

                            // konwersja do Double - pozwoli pozniej wizualizowac dane
                            // zgodnie z biezacymi ustawieniami regionalnymi (Locale.getDefault)
                            Double val = Double.NaN;
                            try { val = Double.parseDouble( fieldValue ); } catch( NumberFormatException nfe ) {}
                            if( val.compareTo( Double.NaN ) != 0 ) {

                                ((JFormattedTextField)guiField).setValue( val.doubleValue() );
                            }
                            else {

                                ((JFormattedTextField)guiField).setValue( null );
                            }

                        }
                        else {

                            // Only a JTextField or JTextArea gets the text here; a component of
                            // another type keeps its contents, while the data field already holds
                            // the value.
                            if (guiField instanceof JTextField) {
                                ((JTextField)guiField).setText( fieldValue );
                            }
                            else if (guiField instanceof JTextArea) {
                                ((JTextArea)guiField).setText( fieldValue );
                            }
                            
                        }
                    }

                }

            }
            else if( e1.getName().equals( "MultiSekcja" )) {
            }
            
        }
        
        // Reached only after every element has been handled; an exception above ends the task
        // without this message.
        setMessage("Ładowanie danych sprawozdania zakończone.");
        return null;
        
    }
    
}
