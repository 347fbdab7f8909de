/*
 * Provides a rounded single-line search field that paints its own background and placeholder, and
 * shows a popup list of suggestions filtered by the typed text. Every document change runs
 * showSuggestions, which matches the trimmed, lower-cased input against each suggestion's match
 * text and lists the display text of each hit under the field. A click on the list, or Enter while
 * the popup shows a selected item, passes the selected display text to every suggestion listener.
 * Any other Enter passes the field text to the key-press listeners instead. Dark mode is followed
 * through manager callbacks in both the field and its list.
 */
package solnotra.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BalfSearchBox extends JTextField {

    /**
     * Starts false and changes only through the manager callback, so the field shows light colours
     * until a mode change is reported.
     */
    private boolean darkMode = false;
    JPopupMenu suggestionPopup = new JPopupMenu();
    SuggestionList suggestionList = new SuggestionList();
    /**
     * Entries the popup is filtered from. Filtering runs only when the text changes, so adding or
     * removing entries does not refresh a popup that is already open.
     */
    ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
    /**
     * Placeholder drawn while the field is empty and unfocused.
     */
    String searchText = "Search...";
    /**
     * Corner arc in pixels. The value -1 makes it follow the component height.
     */
    int arc;

    /**
     * Listeners are called in the order they were added. The lists allow duplicates, so a listener
     * added twice is called twice.
     */
    private final List<SearchSuggestedClickListener> suggestionListeners = new ArrayList<>();
    private final List<KeyPressListener> keyPressListeners = new ArrayList<>();


    public BalfSearchBox(int arc) {
        super();
        this.arc = arc;
        setup();
    }

    public BalfSearchBox(String searchText, int arc) {
        super();
        this.searchText = searchText;
        this.arc = arc;
        setup();

    }

    /**
     * Takes effect at the next repaint, since no repaint is requested here.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    private void setup() {

        setMaximumSize(new Dimension(190, 25));
        setPreferredSize(new Dimension(190, 35));
        // The 16 pixel top and bottom padding of this border does not affect where text is placed,
        // because getInsets is overridden to return fixed insets.
        setBorder(new EmptyBorder(16, 3, 16, 3));
        setForeground(Color.BLACK);
        setOpaque(false);

        // Stores the new mode for paintComponent and the key handling, and swaps the text colour.
        // No repaint is requested, so the background changes on the next paint.
        BalfLafManager.getInstance().addListener(e -> {

            darkMode = e;

            if(darkMode){
                setForeground(Color.WHITE);
            }
            else{
                setForeground(Color.BLACK);
            }
        });

        // On a system whose os.name contains mac, one family is tried before Arial. On other
        // systems, two families are tried in order before Arial. Every choice is plain at 12
        // points.
        if(isMac()){
            if(fontInstalled("SF Pro")){
                setFont(new Font("SF Pro", Font.PLAIN, 12));
            }
            else{
                setFont(new Font("Arial", Font.PLAIN, 12));
            }
        }
        else{
            if(fontInstalled("Aptos Display")){
                setFont(new Font("Aptos Display", Font.PLAIN, 12));
            }
            else if(fontInstalled("Segoe UI")){
                setFont(new Font("Segoe UI", Font.PLAIN, 12));
            }
            else{
                setFont(new Font("Arial", Font.PLAIN, 12));
            }
        }

        if(darkMode){
            setForeground(Color.WHITE);
        }
        else{
            setForeground(Color.BLACK);
        }


        suggestionPopup.setBorder(new EmptyBorder(0,0,0,0));
        // Horizontal scrolling is turned off, so long display text does not add a horizontal bar
        // to the popup.
        BalfScrollbar scrollPane = new BalfScrollbar(suggestionList);
        suggestionList.setBorder(new EmptyBorder(0,0,0,0));
        scrollPane.setBorder(new EmptyBorder(0,0,0,0));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        suggestionPopup.add(scrollPane);
        // A non-focusable popup leaves keyboard focus in the field, so typing continues while
        // suggestions are shown.
        suggestionPopup.setFocusable(false);

        // Every insert, removal or attribute change refilters the suggestions, so the popup
        // follows the text as it is typed or cleared.
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                showSuggestions();
            }

            public void removeUpdate(DocumentEvent e) {
                showSuggestions();
            }

            public void changedUpdate(DocumentEvent e) {
                showSuggestions();
            }
        });

        // The repaint on click refreshes the placeholder, whose visibility depends on focus.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                repaint();
            }
        });

        // The list's own mouse handling selects the row under the pointer on press, so the value
        // read here on click is the clicked entry. The popup closes only when something is
        // selected.
        suggestionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                String selected = suggestionList.getSelectedValue();

                if (selected != null) {
                    for(SearchSuggestedClickListener l : suggestionListeners) {
                        l.onSearchSuggestionClicked(selected);
                    }
                    suggestionPopup.setVisible(false);
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);

                // Up stops at index 0. Down moves only while the next index is below the number of
                // stored suggestions. With no selection (index -1), Down selects the first row.
                if(suggestionList!=null) {
                    int cur = suggestionList.getSelectedIndex();

                    if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        if(cur+1<suggestions.size()) {
                            suggestionList.setSelectedIndex(cur + 1);
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                        if(cur-1>-1) {
                            suggestionList.setSelectedIndex(cur - 1);
                        }
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        // showSuggestions selects the first match whenever it shows the popup. So
                        // Enter after typing matching text reports that first suggestion, and the
                        // key-press listeners receive the typed text when the popup is hidden or no
                        // row is selected.
                        if(suggestionPopup.isVisible() && suggestionList.getSelectedIndex()!=-1) {
                            for (SearchSuggestedClickListener l : suggestionListeners) {
                                l.onSearchSuggestionClicked(suggestionList.getSelectedValue());
                            }
                        }
                        else{
                            for (KeyPressListener l : keyPressListeners) {
                                l.onKeyPress(getText());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads os.name on every call and tests for the substring case-insensitively.
     */
    static boolean isMac(){
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }


    /**
     * Requires an exact, case-sensitive match against the family names reported by the local
     * graphics environment, and queries them again on every call.
     */
    static boolean fontInstalled(String font){
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        for(String s : fonts){
            if(s.equals(font)){
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are allowed, and each copy can appear in the popup.
     */
    public void addSuggestion(SearchSuggestion suggestion) {
        suggestions.add(suggestion);
    }

    /**
     * Removes only the first equal entry. SearchSuggestion does not override equals, so equality
     * here is identity.
     */
    public void deleteSuggestion(SearchSuggestion suggestion) {
        suggestions.remove(suggestion);
    }

    public void deleteAllSuggestions() {
        suggestions.clear();
    }

    /**
     * The field is non-opaque, so the superclass paints no background of its own. The rounded fill
     * drawn here shows behind the caret and text that super.paintComponent draws afterwards.
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int arcWidth;
        int arcHeight;

        if(arc==-1){
            arcWidth=getHeight();
            arcHeight=getHeight();
        }
        else{
            arcWidth=arc;
            arcHeight=arc;
        }

        int inset = 1;
        int width = getWidth();
        int height = getHeight();

        g2.setColor(Color.WHITE);

        if(darkMode){
            g2.setColor(BalfLafManager.getInstance().getDarkColorInputBackground());
        }

        g2.fillRoundRect(inset, inset, width - inset * 2, height - inset * 2, arcWidth, arcHeight);

        // The baseline centres the font vertically. With a height of 35, a font height of 15 and
        // an ascent of 12, y is (35 - 15) / 2 + 12 = 22. The x position is fixed at 7.
        if (getText().isEmpty() && !hasFocus() && !isFocusOwner()) {
            g2.setColor(Color.lightGray);
            g2.setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
            FontMetrics fm = g2.getFontMetrics();
            int y = (height - fm.getHeight()) / 2 + fm.getAscent();
            g2.drawString(searchText, 7, y);
        }
        g2.dispose();

        super.paintComponent(g);
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 10, 0, 10);
    }

    /**
     * Matching is a case-insensitive substring test of the trimmed input against each entry's
     * suggestion field. Input " Ja " is tested as "ja", so an entry with suggestion "Java"
     * matches. Its displayText, not its match text, is what gets listed.
     */
    private void showSuggestions() {
        String input = getText().trim().toLowerCase();
        if (input.isEmpty()) {
            suggestionPopup.setVisible(false);
            return;
        }
        ArrayList<String> matches = new ArrayList<>();

        for (SearchSuggestion suggestion : suggestions) {
            if (suggestion.suggestion.toLowerCase().contains(input)) {
                matches.add(suggestion.displayText);
            }
        }

        if (matches.isEmpty()) {
            suggestionPopup.setVisible(false);
            return;
        }

        suggestionList.setListData(matches.toArray(new String[0]));

        // If the field is not showing on screen, the exception skips sizing and showing, and the
        // popup is left as it was for this change.
        try {
            // Throws if the field is not yet showing on screen
            getLocationOnScreen();
            int index = 0;

            // The popup height is the first row's height times the match count, and is capped at
            // 200 for ten or more matches: three rows of 18 pixels give 54. The popup is 100
            // pixels wider than the field and shifted 100 pixels left, so its right edge lines up
            // with the field's right edge.
            Rectangle bounds = suggestionList.getCellBounds(index, index);
            int height = (bounds != null) ? bounds.height : -1;

            if (matches.size() < 10) {
                suggestionPopup.setPopupSize(getWidth() + 100, matches.size() * height);
            } else {
                suggestionPopup.setPopupSize(getWidth() + 100, 200);
            }
            suggestionPopup.show(this, -100, getHeight());
            // Selecting the first row after showing lets Enter pick the top match straight away.
            suggestionList.setSelectedIndex(0);
        }
        catch (IllegalComponentStateException ignored){

        }
    }

    public void addSearchSuggestionListener(SearchSuggestedClickListener listener) {
        suggestionListeners.add(listener);
    }

    public void addKeyPressListener(KeyPressListener listener) {
        keyPressListeners.add(listener);
    }

    public void removeSearchSuggestionListener(SearchSuggestedClickListener listener) {
        suggestionListeners.remove(listener);
    }

    public void removeKeyPressListener(KeyPressListener listener) {
        keyPressListeners.remove(listener);
    }

    /**
     * Receives the display text of the chosen suggestion.
     */
    public interface SearchSuggestedClickListener {
        void onSearchSuggestionClicked(String text);
    }

    /**
     * Receives the full, untrimmed field text when Enter is released with no suggestion selected in
     * the shown popup.
     */
    public interface KeyPressListener {
        void onKeyPress(String text);
    }

    /**
     * Inner class, so each list belongs to one search box. It follows dark mode through its own
     * manager callback.
     */
    public class SuggestionList extends JList<String> {

        boolean darkMode = false;

        public SuggestionList(){
            super();
            setOpaque(false);

            // Builds a new opaque label for every cell, with a highlighted background on the
            // selected row in each mode.
            setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {
                JLabel label = new JLabel(value);
                label.setOpaque(true);

                if(darkMode){
                    label.setBackground(isSelected ? new Color(60, 60, 80) : new Color(40, 40, 40));
                    label.setForeground(Color.WHITE);
                }
                else{
                    label.setBackground(isSelected ? new Color(220, 220, 255) : Color.WHITE);
                    label.setForeground(Color.BLACK);
                }

                return label;
            });

            BalfLafManager.getInstance().addListener(e -> {

                darkMode = e;

                if(darkMode){
                    setForeground(Color.WHITE);
                }
                else{
                    setForeground(Color.BLACK);
                }
            });
        }

        /**
         * Fills the whole list area with the mode's background before the cells are painted. The
         * list is non-opaque, so without this fill whatever lies behind it would show through.
         */
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g.create();
            if(darkMode){
                g2d.setColor(new Color(40, 40, 40));
            }
            else{
                g2d.setColor(Color.WHITE);
            }
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.dispose();
            super.paintComponent(g);
        }

    }

    /**
     * Keeps the text matched against input (suggestion) separate from the text that is shown and
     * reported to listeners (displayText).
     */
    public static class SearchSuggestion {
        public String suggestion;
        public String displayText;

        public SearchSuggestion(String suggestion, String displayText) {
            this.suggestion = suggestion;
            this.displayText = displayText;
        }
    }
}
