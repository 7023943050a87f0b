/*
 * Validates a report's data list in an application task and shows the outcome. doInBackground runs
 * the shared ReportValidator over the list, picks one of three dialogs from the result and the
 * validator's warning and error flags, and returns the messages. When the task is done, the
 * listener clears the previous validation result. If there are messages, it marks the report
 * invalid, adds them, and moves focus to the component named by the first one. A failed run is
 * shown in an error dialog instead.
 */
package com.ixsanor.gus.reports.widgets;

import com.ixsanor.gus.reports.validation.ReportValidationMessage;
import com.ixsanor.gus.reports.validation.ReportValidator;

import genapp01.GenApp01App;
import genapp01.GenApp01View;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Task;

public class ReportValidationTask extends Task<List<ReportValidationMessage> /* wynik */, Void /* postep */> {

    /**
     * Data handed unchanged to ReportValidator.validateReport.
     */
    protected List dataList;

    public ReportValidationTask(GenApp01App app, List dataList) {

        super(app);

        this.dataList = dataList;

        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("done".equals(propertyName)) {

                    List<ReportValidationMessage> msgList = null;
                    try {
                        
                        // get returns the messages from doInBackground, or throws
                        // ExecutionException when it failed.
                        msgList = ReportValidationTask.this.get();
                        GenApp01App.getApplicationView().clearValidationResult();
                        // jesli sa komunikaty to dodac je do wyniku walidacji i oznaczyc raport jako niepoprawny
                        if( (msgList != null) && (msgList.size() > 0) ) {

                            GenApp01App.getApplicationView().setRaportValid( false );
                            GenApp01App.getApplicationView().addNewErrorMessagesDetails( msgList );
                        }

                    }
                    catch( InterruptedException ex ) {
                        Logger.getLogger(ReportValidationTask.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    catch( ExecutionException ex ) {
                        Logger.getLogger(ReportValidationTask.class.getName()).log(Level.SEVERE, null, ex);
                        // The dialog shows the cause, which is the exception thrown inside
                        // doInBackground.
                        JOptionPane.showMessageDialog( GenApp01View.trescPanel,
                                "<HTML><B>WALIDACJA SPRAWOZDANIA PRZERWANA</B><BR>" + ex.getCause(),
                                "Błąd",
                                JOptionPane.ERROR_MESSAGE );
                    }

                    // Focus moves to the first message's object only; msgList stays null when get
                    // threw.
                    if( (msgList != null) && (msgList.size() > 0) ) {
                        
                        ReportValidationMessage rvm = msgList.get(0);
                        if( rvm != null ) {

                            GenApp01App.getApplicationView().setFocusReportComponent( rvm.getCauseObjectId() );
                        }
                    }


                    GenApp01App.getApplicationView().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
        
    }

    @Override
    protected List<ReportValidationMessage> doInBackground() throws Exception {

        List<ReportValidationMessage> msgList = null;

        try {

            setMessage("Walidacja sprawozdania ...");

            // getInstance gives the shared validator, whose isWarning and isError flags are read
            // below after this run.
            ReportValidator validator = ReportValidator.getInstance();
            msgList = validator.validateReport( dataList );

            setMessage("Walidacja sprawozdania zakończona.");

            Object[] options = {"OK"};

            boolean bOkToClear = false;

            // wyswietlenie informacji o rezultacie
            if( msgList.isEmpty() ) {

                // The dialog is shown on the event dispatch thread while this one waits. Its result
                // is stored but not used anywhere.
                bOkToClear = (onEventThread( () -> JOptionPane.showOptionDialog( GenApp01View.trescPanel,
                        "<HTML><B>SPRAWOZDANIE POPRAWNE",
                        "Informacja",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0])) == 0);
                        
            }
            else {

                // Warnings without errors count as a correct report; any error, or messages with
                // neither flag set, get the error dialog.
                if( (validator.isWarning) && (!validator.isError) ) {

                    bOkToClear = (onEventThread( () -> JOptionPane.showOptionDialog( GenApp01View.trescPanel,
                            "<HTML><B>SPRAWOZDANIE POPRAWNE<BR>ZAWIERA BŁĘDY UZNANIOWE",
                            "Informacja",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            options,
                            options[0])) == 0);
     
                }
                else {

                    bOkToClear = (onEventThread( () -> JOptionPane.showOptionDialog( GenApp01View.trescPanel,
                            "<HTML><B>SPRAWOZDANIE BŁĘDNE<BR>SKORYGUJ DANE",
                            "Informacja",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            null,
                            options,
                            options[0])) == 0);

                }
            }

        }
        catch( Exception e ) {

            e.printStackTrace( System.err );
            // The task fails, so the previous results stay and the user is told.
            throw e;
        }
        
        return msgList;

    }

    /**
     * Runs the call on the event dispatch thread, where Swing dialogs belong, and waits for its
     * result.
     */
    private static <T> T onEventThread( Callable<T> call ) throws Exception {
        // invokeAndWait throws an Error when called on the event dispatch thread, so this helper
        // is for worker threads such as the one running doInBackground.
        FutureTask<T> task = new FutureTask<T>( call );
        SwingUtilities.invokeAndWait( task );
        // An exception from the call is kept by the FutureTask and rethrown here wrapped in
        // ExecutionException.
        return task.get();
    }

}
