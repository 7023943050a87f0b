/*
 * Writes a dom4j document to a file as indented XML in an application task, naming the file in the
 * task message and restoring the frame's cursor when the task is done.
 */
package com.ixsanor.gus.reports.widgets;

import genapp01.GenApp01App;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.jdesktop.application.Task;

public class ReportSavingTask extends Task<Void /* wynik */, Void /* postep */> {

    /**
     * Path handed to FileOutputStream; a relative path resolves against the working directory.
     */
    private String outputFileName;
    /**
     * Document written as given; the task does not change it.
     */
    private Document outputDocument;

    public ReportSavingTask(GenApp01App app, String outputFileName, Document outputDocument) {

        super(app);

        this.outputFileName = outputFileName;
        this.outputDocument = outputDocument;

        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("done".equals(propertyName)) {
                    
                    GenApp01App.getApplicationView().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
    }

    @Override
    protected Void doInBackground() throws Exception {
        
        setMessage("Zapisywanie sprawozdania do pliku " + outputFileName + " ...");

        // skonstruowanie obj. do zapisu sprawozdania
        OutputFormat format = OutputFormat.createPrettyPrint();
        // An existing file is overwritten. If writing fails, the stream is closed and the
        // exception comes out as the task's failure.
        try( FileOutputStream outstr = new FileOutputStream( outputFileName ) ) {
            // createPrettyPrint gives output with indentation and new lines.
            XMLWriter streamwriter = new XMLWriter( outstr, format );
            // zapis sprawozdania do pliku
            streamwriter.write( outputDocument );
            // Closing the writer pushes its buffered text into the file before the try block
            // closes the stream.
            streamwriter.close();
        }

        setMessage("Zapisano sprawozdanie.");

        return null;
        
    }
    
}
