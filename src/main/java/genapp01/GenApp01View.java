/*
 * Builds the main window and keeps the form's description in static maps shared across the
 * program: components and data fields by field id, multi-row sections, the field ids of each page,
 * and the field order in sequenceList. Loading decodes the GUI and model files, then shows every
 * field in sequence order, applying number formats, calculated values and visibility formulas. The
 * menu actions validate the report, save it, and open it as XML through framework tasks, each
 * setting a wait cursor first. Validation messages fill a combo under the pages; picking one
 * focuses its field, while updatingMessages keeps the program's own list edits from doing so.
 */
package genapp01;

import com.ixsanor.gus.reports.commons.NumWithNullFormatter;
import com.ixsanor.gus.reports.commons.ReportDecimalFormat;
import com.ixsanor.gus.reports.validation.ReportValidationMessage;
import com.ixsanor.gus.reports.widgets.ReportLoadingDataTask;
import com.ixsanor.gus.reports.widgets.ReportLoadingTask;
import com.ixsanor.gus.reports.widgets.ReportSavingTask;
import com.ixsanor.gus.reports.widgets.ReportValidationTask;
import com.ixsanor.gus.reports.widgets.ValidationComboBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;

/**
 * Główne okno aplikacji: strony formularza w trescPanel, lista komunikatów walidacji pod nimi
 * i menu. Mapy opisujące formularz są statyczne, wspólne dla wszystkich klas programu.
 */
public class GenApp01View extends FrameView {

    /**
     * Field id -> its component; a ButtonGroup stands for a set of option boxes, and a field with
     * a number format must map to a JFormattedTextField.
     */
    private static Hashtable guiFieldMap = new Hashtable();
    /**
     * The data field map: id -> GenApp01DataField.
     */
    public static Hashtable modelObjectMap = new Hashtable();
    /**
     * Section id -> MultiSekcjaData, to which loadModel adds the ids of the fields that name the
     * section.
     */
    private static Hashtable multiSectionMap = new Hashtable();
    /**
     * Page name -> ArrayList of the field ids on that page; the key must equal the page
     * component's name for setFocusReportComponent to find it.
     */
    private static Hashtable pageContentsMap = new Hashtable();
    /**
     * Data field ids in the order that loading, refreshing, validating and saving walk them.
     */
    private static ArrayList sequenceList = new ArrayList();
    /**
     * Each field's own background, put back by clearValidationResult after messages recolour the
     * field.
     */
    public static Hashtable<String, Color> defaultComponentBkColorMap = new Hashtable<String, Color>();
    public static Hashtable<String, JButton> multiButtonMap = new Hashtable<String, JButton>();

    /**
     * The pages of the form, one tab each, named with the page name.
     */
    public static JTabbedPane trescPanel = new JTabbedPane();

    /**
     * The pick dialogs are created once in the constructor and reached through these statics by
     * the rest of the program.
     */
    public static DisplayProdDictionary dispProdDict;
    public static DisplayJMDictionary dispJMDict;
    public static DisplayServDictionary dispServDict;
    public static DisplayChosenProdDictionary dispChosenProdDict;

    public static Dictionary dictionary;
    /**
     * Properties from the UZ, KB and JS files; each may be empty when its file cannot be read.
     */
    public static Properties propsUZ;
    public static Properties propsKB;
    public static Properties propsJS;

    private FormDescription formDescription = null;
    private boolean raportValid = true;

    private JComboBox validationComboBox = new JComboBox();
    /**
     * Set while the program itself changes the message list, whose combo then fires its action
     * as if the user had picked a message.
     */
    private boolean updatingMessages = false;

    public GenApp01View(SingleFrameApplication app) {
        super(app);

        ResourceMap resourceMap = getResourceMap();

        validationComboBox.setName("validationComboBox");
        validationComboBox.setRenderer(new ValidationComboBoxRenderer());
        validationComboBox.addActionListener(evt -> {
            Object msg = validationComboBox.getSelectedItem();
            if (!updatingMessages && msg != null) {
                // A picked message takes the user to the page and field that caused it.
                setFocusReportComponent(((ReportValidationMessage)msg).getCauseObjectId());
            }
        });

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(trescPanel, BorderLayout.CENTER);
        mainPanel.add(validationComboBox, BorderLayout.SOUTH);
        mainPanel.setPreferredSize(new Dimension(1000, 700));
        setComponent(mainPanel);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(resourceMap.getString("fileMenu.text"));
        ActionMap actionMap = getContext().getActionMap(GenApp01View.class, this);
        fileMenu.add(new JMenuItem(actionMap.get("openReport")));
        fileMenu.add(new JMenuItem(actionMap.get("saveReport")));
        fileMenu.add(new JMenuItem(actionMap.get("validateReport")));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(getContext().getActionMap().get("quit")));
        menuBar.add(fileMenu);
        setMenuBar(menuBar);

        // The Dictionary is created before the dialogs because the product and service dialogs
        // read their sheets through Dictionary.workbook while being constructed.
        dictionary = new Dictionary(resourceMap.getString("InputData.DictionaryFilePath"),
                resourceMap.getString("InputData.ProdSheetName"),
                resourceMap.getString("InputData.ServSheetName"),
                resourceMap.getString("InputData.UnitSheetName"));
        propsUZ = loadProperties(resourceMap.getString("InputData.UZFilePath"));
        propsKB = loadProperties(resourceMap.getString("InputData.KBFilePath"));
        propsJS = loadProperties(resourceMap.getString("InputData.JSFilePath"));

        dispProdDict = new DisplayProdDictionary(getFrame());
        dispJMDict = new DisplayJMDictionary(getFrame());
        dispServDict = new DisplayServDictionary(getFrame());
        dispChosenProdDict = new DisplayChosenProdDictionary(getFrame());
    }

    private static Properties loadProperties(String fileName) {
        Properties props = new Properties();
        // Read through a UTF-8 reader, not through the ISO-8859-1 that Properties uses for byte
        // streams.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (IOException ex) {
            // A missing or unreadable file is only logged, and the caller gets whatever keys were
            // loaded, possibly none.
            Logger.getLogger(GenApp01View.class.getName()).log(Level.SEVERE, null, ex);
        }
        return props;
    }

    public static Hashtable getGUIFieldMap() {
        return guiFieldMap;
    }

    public static Hashtable getDataFieldMap() {
        return modelObjectMap;
    }

    public static Hashtable getMultiSectionMap() {
        return multiSectionMap;
    }

    public static Hashtable getPageContentsMap() {
        return pageContentsMap;
    }

    public static ArrayList getSequenceList() {
        return sequenceList;
    }

    public static void putIntoPageContentsMap(String pageName, String id) {
        // The page's list is created on its first id; ids are appended in call order, and
        // duplicates are kept.
        ArrayList list = (ArrayList)pageContentsMap.get(pageName);
        if (list == null) {
            list = new ArrayList();
            pageContentsMap.put(pageName, list);
        }
        list.add(id);
    }

    /**
     * Wczytuje formularz i dane w tle; kursor oczekiwania przywraca zadanie po zakończeniu.
     */
    public void loadData() {
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getContext().getTaskService().execute(new ReportLoadingTask((GenApp01App)getApplication()));
    }

    /**
     * Each top-level JPanel of the GUI file becomes a page; ObjectRegister objects register the
     * components while they are decoded.
     */
    public void loadForm() {
        for (Object obj : readObjects(getResourceMap().getString("InputData.GUIFilePath"))) {
            // The exact class must match, so only plain JPanels become pages; subclasses and other
            // decoded objects are skipped here.
            if (obj.getClass() == JPanel.class) {
                // Adding goes through onEventThread because this method may run off the Swing
                // thread.
                onEventThread(() -> trescPanel.add((Component)obj));
            }
        }
    }

    public void loadModel() {
        for (Object obj : readObjects(getResourceMap().getString("InputData.ModelFilePath"))) {
            if (obj.getClass() == MultiSekcjaData.class) {
                multiSectionMap.put(((MultiSekcjaData)obj).getId(), obj);
            }
            else if (obj.getClass() == GenApp01DataField.class) {
                GenApp01DataField field = (GenApp01DataField)obj;
                modelObjectMap.put(field.getId(), field);
                // A field that names a section needs that section decoded earlier in the file,
                // because the lookup expects it to be in the map already.
                if (field.getMultiName() != null) {
                    ((MultiSekcjaData)multiSectionMap.get(field.getMultiName())).addFieldName(field.getId());
                }
            }
            else if (obj.getClass() == FormDescription.class) {
                formDescription = (FormDescription)obj;
            }
        }
        // Display waits until the whole model is in the maps, then runs on the Swing thread in
        // sequenceList order.
        onEventThread(() -> {
            for (int i = 0; i < sequenceList.size(); i++) {
                displayField((String)sequenceList.get(i));
            }
        });
    }

    private static List readObjects(String fileName) {
        ArrayList objects = new ArrayList();
        try (XMLDecoder d = new XMLDecoder(new BufferedInputStream(new FileInputStream(fileName)))) {
            while (true) {
                // XMLDecoder.readObject throws ArrayIndexOutOfBoundsException once no objects
                // remain, which ends this loop and keeps every object read so far.
                objects.add(d.readObject());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // koniec pliku
        } catch (IOException ex) {
            // A missing file is logged and gives an empty list.
            Logger.getLogger(GenApp01View.class.getName()).log(Level.SEVERE, null, ex);
        }
        return objects;
    }

    private static void onEventThread(Runnable r) {
        try {
            // invokeAndWait throws an Error when called on the event thread itself, so such calls
            // run the Runnable directly.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                // Blocks the caller until the Runnable has finished on the Swing thread.
                SwingUtilities.invokeAndWait(r);
            }
        } catch (InterruptedException | InvocationTargetException ex) {
            // Failures inside the Runnable are logged and not passed on to the caller.
            Logger.getLogger(GenApp01View.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Waliduje całe sprawozdanie, w kolejności pól z listy sekwencji.
     */
    @Action
    public Task validateReport() {
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The task is handed sequenceList, the same order in which the fields were displayed.
        return new ReportValidationTask((GenApp01App)getApplication(), sequenceList);
    }

    /**
     * Zapisuje sprawozdanie do wskazanego pliku: opis formularza i wszystkie pola danych z listy
     * sekwencji, z wartością i indeksem wiersza.
     */
    @Action
    public Task saveReport() {
        File file = chooseFile("saveReport", true);
        if (file == null) {
            // With a null Task the framework has nothing to run, so cancelling the chooser does
            // nothing.
            return null;
        }
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("Sprawozdanie");
        root.addAttribute("symbol", formDescription.getSymbol());
        root.addAttribute("wersja", formDescription.getWersja());
        root.addAttribute("nazwa", formDescription.getNazwa());
        Element elementy = root.addElement("Elementy");
        for (int i = 0; i < sequenceList.size(); i++) {
            String id = (String)sequenceList.get(i);
            GenApp01DataField field = (GenApp01DataField)modelObjectMap.get(id);
            // The part of the id before the colon names the field, and the row index goes into
            // "indeks"; for example, "d1_r2:1" is saved with id "d1_r2".
            elementy.addElement("Pole").addAttribute("id", id.substring(0, id.indexOf(":")))
                    .addAttribute("wartosc", field.getValue())
                    .addAttribute("indeks", field.getIndeks().toString());
        }
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The task gets the finished document and the chosen path.
        return new ReportSavingTask((GenApp01App)getApplication(), file.getPath(), document);
    }

    /**
     * The file that the user picks in a chooser titled with the action's text; null if cancelled.
     */
    private File chooseFile(String action, boolean save) {
        // The chooser starts in the working directory and takes its title from a resource, for
        // example "saveReport.Action.text".
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle(getResourceMap().getString(action + ".Action.text"));
        int answer = save ? chooser.showSaveDialog(getFrame()) : chooser.showOpenDialog(getFrame());
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Wczytuje do formularza sprawozdanie z wybranego pliku; plik, który nie jest sprawozdaniem
     * tego formularza, niczego nie zmienia.
     */
    @Action
    public Task openReport() {
        File file = chooseFile("openReport", false);
        if (file == null) {
            return null;
        }
        Element root = null;
        try {
            // A file that does not parse is logged, and root stays null, so it is reported below
            // as not a report.
            root = new SAXReader().read(file).getRootElement();
        } catch (DocumentException ex) {
            Logger.getLogger(GenApp01View.class.getName()).log(Level.WARNING, null, ex);
        }
        // A file is accepted only when it parsed, has an Elementy element, and has a symbol
        // attribute equal to this form's; a missing attribute gives null and fails the last check.
        if (root == null || root.element("Elementy") == null || !formDescription.getSymbol().equals(root.attributeValue("symbol"))) {
            JOptionPane.showMessageDialog(getFrame(), getResourceMap().getString("openReport.notReport", file.getName()),
                    getResourceMap().getString("openReport.Action.text"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The page showing now is passed to the loading task together with the root element.
        return new ReportLoadingDataTask((GenApp01App)getApplication(), root, trescPanel.getSelectedComponent());
    }

    /**
     * Shows one data field in its component, then its calculated value and its visibility.
     */
    public static void displayField(String id) {
        GenApp01DataField field = (GenApp01DataField)modelObjectMap.get(id);
        Object component = guiFieldMap.get(id);
        if (!field.getFormat().equals("")) {
            NumWithNullFormatter formatter = new NumWithNullFormatter();
            // The pattern comes from the field, and the decimal symbols are the report's shared
            // ones.
            formatter.setFormat(new DecimalFormat(field.getFormat(), ReportDecimalFormat.defaultDecimalFormatSymbols));
            ((JFormattedTextField)component).setFormatterFactory(new DefaultFormatterFactory(formatter));
        }
        if (component instanceof ButtonGroup) {
            ButtonGroup group = (ButtonGroup)component;
            // The selection is cleared first, so a value that matches no box leaves the group
            // unselected.
            group.clearSelection();
            for (Enumeration e = group.getElements(); e.hasMoreElements();) {
                AbstractButton box = (AbstractButton)e.nextElement();
                // Each box name ends in "=value"; for example, a field value of "2" selects the
                // boxes whose names end in "=2", but not one ending in "=12".
                if (box.getName().endsWith("=" + field.getValue())) {
                    box.setSelected(true);
                }
            }
        }
        else {
            MyFocusListener.updateGUIField(guiFieldMap, id, field.getValue());
        }
        // The calculated value runs after the plain display, so it replaces the stored value on
        // screen; visibility comes last.
        displayCalcField(id);
        displayVisibility(field, component);
    }

    /**
     * A field with a formulaWartosci gets the formula's result, in its data field and on screen.
     */
    public static void displayCalcField(String id) {
        GenApp01DataField field = (GenApp01DataField)modelObjectMap.get(id);
        String formula = field.getFormulaWartosci();
        if (formula == null || formula.equals("")) {
            return;
        }
        Formula f = new Formula(formula, field.getIndeks());
        // Result type "L" gives getResultL() as text; any other type uses getResultS().
        String value = f.getFormResultType().equals("L") ? f.getResultL().toString() : f.getResultS();
        // The result is stored as well as shown, so saveReport writes the calculated value.
        field.setValue(value);
        MyFocusListener.updateGUIField(guiFieldMap, id, value);
    }

    private static void displayVisibility(GenApp01DataField field, Object component) {
        String formula = field.getFormulaWidocznosci();
        if (formula == null || formula.equals("")) {
            return;
        }
        boolean visible = new Formula(formula, field.getIndeks()).isResultB();
        // A ButtonGroup is not a Component, so each of its buttons is shown or hidden.
        if (component instanceof ButtonGroup) {
            for (Enumeration e = ((ButtonGroup)component).getElements(); e.hasMoreElements();) {
                ((AbstractButton)e.nextElement()).setVisible(visible);
            }
        }
        else if (component instanceof Component) {
            ((Component)component).setVisible(visible);
        }
    }

    /**
     * Evaluates every field's visibility and calculated value again; combo boxes are not touched,
     * since setting one fires MyTestListener, which calls this again.
     */
    public static void refreshPane() {
        for (int i = 0; i < sequenceList.size(); i++) {
            String id = (String)sequenceList.get(i);
            displayCalcField(id);
            displayVisibility((GenApp01DataField)modelObjectMap.get(id), guiFieldMap.get(id));
        }
        // Visibility changes alter the layout, so the pages are laid out and painted again.
        trescPanel.revalidate();
        trescPanel.repaint();
    }

    public static void displayPane(Component component) {
        trescPanel.setSelectedComponent(component);
    }

    /**
     * Shows the page that holds the field and gives the field (a group's first box) the focus.
     */
    public void setFocusReportComponent(String id) {
        // The loop does not stop at a match, so a field listed on several pages ends up shown on
        // the last of them.
        for (int i = 0; i < trescPanel.getComponentCount(); i++) {
            ArrayList list = (ArrayList)pageContentsMap.get(trescPanel.getComponent(i).getName());
            if (list != null && list.contains(id)) {
                displayPane(trescPanel.getComponent(i));
            }
        }
        Object component = guiFieldMap.get(id);
        if (component instanceof ButtonGroup) {
            // A group takes the focus through its first button.
            component = ((ButtonGroup)component).getElements().nextElement();
        }
        if (component instanceof Component) {
            ((Component)component).requestFocusInWindow();
        }
    }

    public void addNewErrorMessagesDetails(List<ReportValidationMessage> list) {
        // Adding to an empty combo selects the new item and fires its action, and the flag keeps
        // that from moving the focus.
        updatingMessages = true;
        for (ReportValidationMessage msg : list) {
            validationComboBox.addItem(msg);
            // The message's field takes the message's background colour.
            setObjectBkColor(msg.getCauseObjectId(), msg.getBkColor());
        }
        updatingMessages = false;
    }

    public void removeErrorMessagesDetails(String id) {
        updatingMessages = true;
        // Walking down from the end keeps the indexes not yet visited valid while items are
        // removed; field colours are not reset here.
        for (int i = validationComboBox.getItemCount() - 1; i >= 0; i--) {
            if (((ReportValidationMessage)validationComboBox.getItemAt(i)).getCauseObjectId().equals(id)) {
                validationComboBox.removeItemAt(i);
            }
        }
        updatingMessages = false;
    }

    public void setFocusValidationMessageDetails(String id) {
        updatingMessages = true;
        for (int i = 0; i < validationComboBox.getItemCount(); i++) {
            if (((ReportValidationMessage)validationComboBox.getItemAt(i)).getCauseObjectId().equals(id)) {
                // Only the first message for the field is selected, with the flag set so that the
                // selection does not move the focus.
                validationComboBox.setSelectedIndex(i);
                break;
            }
        }
        updatingMessages = false;
    }

    public void clearValidationResult() {
        updatingMessages = true;
        validationComboBox.removeAllItems();
        updatingMessages = false;
        // Every field in the map is restored, whether or not it had a message.
        for (String id : defaultComponentBkColorMap.keySet()) {
            setObjectDefaultBkColor(id);
        }
    }

    public void setObjectDefaultBkColor(String id) {
        // An id missing from the map gets null, which Swing treats as the parent's background.
        setObjectBkColor(id, defaultComponentBkColorMap.get(id));
    }

    private void setObjectBkColor(String id, Color color) {
        Object component = guiFieldMap.get(id);
        if (component instanceof ButtonGroup) {
            for (Enumeration e = ((ButtonGroup)component).getElements(); e.hasMoreElements();) {
                ((AbstractButton)e.nextElement()).setBackground(color);
            }
        }
        else if (component instanceof Component) {
            ((Component)component).setBackground(color);
        }
    }

    public void setRaportValid(boolean raportValid) {
        this.raportValid = raportValid;
    }

    public boolean isRaportValid() {
        return raportValid;
    }
}
