/*
 * Loads the report form and then its data as an application task, naming each stage in the task
 * message and restoring the frame's cursor when done.
 */
package com.ixsanor.gus.reports.widgets;

import genapp01.GenApp01App;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.application.Task;

public class ReportLoadingTask extends Task<Void, Void> {

    public ReportLoadingTask(GenApp01App app) {

        super(app);

        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("done".equals(propertyName)) {
                    // The done property fires whether loading succeeded or failed, so the cursor
                    // is restored in both cases.
                    GenApp01App.getApplicationView().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }

        });

    }

    @Override
    protected Void doInBackground() throws Exception {

        // zaladowanie pliku z definicja sprawozdania
        setMessage("Ładowanie formularza ...");
        // loadForm runs before loadModel, the order the messages report.
        GenApp01App.getApplicationView().loadForm();

        // wczytanie pliku z danymi
        setMessage("Ładowanie danych ...");
        GenApp01App.getApplicationView().loadModel();

        setMessage("Ładowanie zakończone.");

        return null;
        
    }
    
}
