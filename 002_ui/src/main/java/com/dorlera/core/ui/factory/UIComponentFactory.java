package com.dorlera.core.ui.factory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.net.URL;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.text.MaskFormatter;

/**
 * UIComponentFactory constructs all the standard UI components.
 */
public class UIComponentFactory {
    /** No insets. */
    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    /** Two by two insets. */
    public static final Insets TWO_BY_TWO_INSETS = new Insets(2, 2, 2, 2);

    /** The default UI component foreground color. */
    private static final Color DEFAULT_FOREGROUND_COLOR = new Color(25, 105, 166);

    /**
     * Build a {@link JButton} control with an optional {@link ActionListener} attached.
     * 
     * @param text The component UI text which should not be <code>null</code>.
     * @param tooltip The tooltip help text ( may be <code>empty</code> or <code>null</code> for no
     *            tooltip to be attached to the control).
     * @param image The optional image label to associate with the button ( may be <code>null</code>
     *            ).
     * @param actionListener The optional {@link ActionListener} ( may be <code>null</code>).
     * @return The new button control.
     */
    public static JButton buildButton(String text, String tooltip, ImageIcon image,
            ActionListener actionListener) {
        // Null text is rejected here, not later inside Swing.
        if (text == null) {
            throw new IllegalArgumentException("Null: text");
        }

        JButton button = new JButton(text);
        // All factory-built captions share this color for a consistent look.
        button.setForeground(DEFAULT_FOREGROUND_COLOR);
        // A null or empty tooltip leaves the button without one, not with a blank one.
        setToolTipText(button, tooltip);
        if (image != null) {
            button.setIcon(image);
        }
        if (actionListener != null) {
            button.addActionListener(actionListener);
        }

        return button;
    }
    
    /**
     * Return a JButton with an {@link Action} attached. The JButton will gain the the UI attributes
     * from the associated action such as text and tooltip.
     * 
     * @param action to attach to the button.
     * @param mnemonic (<code>null</code> for no mnemonic)
     * @return The new button.
     */
    public static JButton buildButton(Action action, Character mnemonic) {
        if (action == null) {
            throw new IllegalArgumentException("Null: action");
        }

        // Swing copies text, icon, tooltip and enabled state from the Action and follows its later
        // changes.
        JButton result = new JButton(action);
        if (mnemonic != null) {
            // The Character is unboxed to char, so the char overload of setMnemonic is chosen.
            result.setMnemonic(mnemonic);
        }
        return result;
    }
    
    /**
     * Return a {@link JCheckBox} with the given <code>label</code> and <code>tooltip</code>.
     * @param label The text describing the input field.
     * @param tooltip The description of the input field's functionality intended for the user.
     * @return The new check box component.
     */
    public static JCheckBox buildCheckBox(String label, String tooltip) {
        // No listener is attached. Callers add their own.
        JCheckBox checkBox = new JCheckBox(label);
        setToolTipText(checkBox, tooltip);
        checkBox.setForeground(DEFAULT_FOREGROUND_COLOR);

        return checkBox;
    }

    /**
     * Return a {@link JList} for the given <code>tooltip</code> and <code>data</code>.
     * 
     * @param tooltip The description of the input field's functionality intended for the user.
     * @param data The values to display in the list.
     * @return The new list box component.
     */
    public static JList buildListBox(final String tooltip, final Object[] data) {
        JList listBox = new JList();
        setToolTipText(listBox, tooltip);
        // The list shows items in array order and keeps Swing's default selection mode.
        listBox.setListData(data);

        return listBox;
    }

    /**
     * Build a JComboBox for the given <code>data</code>, <code>tooltip</code> and <code>listener</code>
     * . The listener may be <code>null</code>.
     * 
     * @param tooltip The description of the input field's functionality intended for the user.
     * @param data The populated combo box data.
     * @return The new listened combo box component.
     */
    public static JComboBox buildComboBox(final String tooltip, final Object[] data,
            final ItemListener listener) {
        JComboBox comboBox = new JComboBox();
        setToolTipText(comboBox, tooltip);
        // data must be non-null, because the loop throws NullPointerException on a null array.
        // Items appear in array order.
        for (Object type : data) {
            comboBox.addItem(type);
        }

        // The listener is added after the box is filled, so selection changes made while adding
        // items do not reach it.
        if (listener != null) {
            comboBox.addItemListener(listener);
        }

        return comboBox;
    }

    /**
     * Build a JComboBox for the given <code>data</code> and <code>tooltip</code> with no listener.
     * 
     * @param tooltip The description of the input field's functionality intended for the user.
     * @param data The populated combo box data.
     * @return The new combo box component.
     */
    public static JComboBox buildComboBox(final String tooltip, final Object[] data) {
        JComboBox field = new JComboBox();
        setToolTipText(field, tooltip);
        // Same population as the listening variant, with no listener attached.
        for (Object type : data) {
            field.addItem(type);
        }

        return field;
    }

    /**
     * Return a {@link JFormattedTextField} for the given <code>tooltip</code> and the maximum
     * number of valid <code>characters</code> with the initial number of display <code>columns</code>.
     * @param mask The {@link MaskFormatter} mask character repeated for every position: '#' (digit),
     *            'U' (uppercase letter), 'L' (lowercase letter), 'A' (letter or digit), '?'
     *            (letter), '*' (anything) or 'H' (hexadecimal character).
     * @param characters The maximum number of valid characters accepted in this field. It does
     *            NOT alter the size of the displayed text box which is fixed by the number of
     *            <code>columns</code>.
     * @param columns The number of characters' widths to display in the formatted text box.
     * @param tooltip The description of the input field's functionality intended for the user.
     * @return The new formatted text field component.
     */
    public static JFormattedTextField buildFormattedTextField(final char mask, final int characters, 
            final int columns, final String tooltip) {
        // The mask repeats one character, e.g. ('#', 5, 8, tip) gives mask "#####": five digits
        // accepted in an eight-column box.
        MaskFormatter formatter = null;
        try {
            formatter = getMaskFormatter(mask, characters);
            return makeJFormattedTextField(formatter, columns, tooltip);
        } catch (ParseException ex) {
            // ParseException is rethrown unchecked, so callers need no checked handling. A bad
            // mask character throws IllegalArgumentException first.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Return a {@link JTextField} for the given <code>tooltip</code> and <code>formatter</code>
     * with the initial number of display <code>columns</code>.
     * 
     * @param format - a {@link MaskFormatter} mask such as "(###) ###-####".
     * @param columns The number of characters' widths to display in the formatted text box.
     * @param tooltip The description of the input field's functionality intended for the user.
     * 
     * @return The new formatted text field component.
     */
    public static JTextField buildFormattedTextField(final String format,
            final int columns, final String tooltip) {
        if (format == null) {
            throw new IllegalArgumentException("Null: format");
        }

        MaskFormatter formatter;
        try {
            // The mask string is validated by MaskFormatter. An invalid pattern surfaces as a
            // RuntimeException.
            formatter = new MaskFormatter(format);
        } catch (ParseException pe) {
            throw new RuntimeException(pe);
        }

        return makeJFormattedTextField(formatter, columns, tooltip);
    }

    private static JFormattedTextField makeJFormattedTextField(final MaskFormatter formatter, 
            final int columns, final String tooltip) {
        // Both public builders always pass a formatter, so only a direct call can reach this
        // check.
        if (formatter == null) {
            throw new IllegalArgumentException("Null: formatter");
        }
        // The formatter restricts what the field accepts. columns only sets the visible width.
        JFormattedTextField formattedTextField = new JFormattedTextField(formatter);
        formattedTextField.setColumns(columns);
        setToolTipText(formattedTextField, tooltip);
        return formattedTextField;
    }

    /**
     * Return a {@link JLabel} for the given <code>text</code>, <code>tooltip</code> text and
     * label <code>image</code>.
     * 
     * @param text The label UI text which should not be <code>null</code>.
     * @param image The optional label image to associate with the UI component ( may be
     *            <code>null</code>).
     * @param tooltip The tooltip help text (may be <code>empty</code> or <code>null</code> for
     *            no tooltip to be attached to the control).
     * @return The new label component.
     */
    public static JLabel buildLabel(String text, ImageIcon image, String tooltip) {
        // Same null rule as buildButton. The image is optional.
        if (text == null) {
            throw new IllegalArgumentException("Null: text");
        }

        JLabel label = new JLabel(text);
        label.setForeground(DEFAULT_FOREGROUND_COLOR);
        setToolTipText(label, tooltip);

        if (image != null) {
            label.setIcon(image);
        }

        return label;
    }

    /**
     * Return a {@link JMenuItem} for the given <code>caption</code>, <code>mnemonic</code>,
     * <code>icon</code>, <code>accelerator</code> and optional <code>listener</code>. The
     * <code>listener</code> may be <code>null</code>.
     * 
     * @param caption The menu caption text.
     * @param mnemonic The menu mnemonic character which must be a static final constant value
     *            defined in {@link java.awt.event.KeyEvent} (0 for no mnemonic).
     * @param icon The optional menu item icon to associate with the component ( may be
     *            <code>null</code>).
     * @param accelerator Control-<code>accelerator</code> to add to the menu item ( may be
     *            <code>null</code>).
     * @param listener Optional listener to add to the menu item ( may be <code>null</code>).
     * @return The new menu item component.
     */
    public static JMenuItem buildMenuItem(final String caption, 
            final int mnemonic, final Icon icon, final KeyStroke accelerator,
            final ActionListener listener) {
        // caption is passed straight to Swing. Each optional part is set only when supplied.
        JMenuItem menuItem = new JMenuItem(caption);
        // Zero means no mnemonic, so zero is never set as a key code.
        if (mnemonic != 0) {
            menuItem.setMnemonic(mnemonic);
        }
        if (accelerator != null) {
            menuItem.setAccelerator(accelerator);
        }
        if (listener != null) {
            menuItem.addActionListener(listener);
        }
        if (icon != null) {
            menuItem.setIcon(icon);
        }

        return menuItem;
    }

    /**
     * Returns an <code>ImageIcon</code>, or <code>null</code> if the path was invalid.
     */
    protected ImageIcon createImageIcon(String path, String description) {
        // The path resolves relative to this class's package unless it starts with '/'. A missing
        // resource gives null, not an exception.
        URL imgURL = getClass().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL, description);
        } else {
            return null;
        }
    }

    /**
     * Returns a {@link JRadioButton} for the given <code>text</code>, <code>tooltip</code>,
     * <code>icon</code>, <code>actionCommand</code> and <code>selected</code> state if the role
     * of the button requires a command also. The selected state indicates whether this is the default
     * selection. The <code>tooltip</code> and <code>actionCommand</code>  maybe <code>null</code>.
     * 
     * @param text - The text on the radio button which must be valid.
     * @param tooltip The help text for the radio button which may be <code>null</code>.
     * @param icon The optional icon to display for the button which may be <code>null</code>.
     * @param actionCommand The command associated with this button which may be <code>null</code>.
     * @param selected <code>true</code> if this is the default selection to associate with the
     *            radio button.
     * @return The newly built radio button.
     * 
     * @throws IllegalArgumentException if <code>text</code> is <code>null</code> or zero length.
     */
    public static JRadioButton buildRadioButton(final String text, final String tooltip,
            final Icon icon, final String actionCommand, final boolean selected) {
        if (text == null) {
            throw new IllegalArgumentException("Null: text");
        }

        // Unlike the other builders, empty text is rejected as well as null.
        if (text.length() == 0) {
            throw new IllegalArgumentException("Zero Length: text");
        }

        // selected sets only the initial state. Grouping buttons for exclusivity is the caller's
        // job.
        JRadioButton radioButton = new JRadioButton(text, selected);

        setToolTipText(radioButton, tooltip);
        if (icon != null) {
            radioButton.setIcon(icon);
        }

        if (actionCommand != null) {
            radioButton.setActionCommand(actionCommand);
        }

        return radioButton;
    }

    public static JSpinner buildSpinner(final SpinnerModel model, final int columns,
            final String tooltip, final ChangeListener... changeListeners) {
        if (model == null) {
            // Unlike the other builders, a missing model raises NullPointerException.
            throw new NullPointerException("Null: model");
        }

        JSpinner spinner = new JSpinner(model);
        // A columns value of zero or less keeps the editor's default width. A positive value
        // requires the editor to be a JSpinner.DefaultEditor, or the cast throws
        // ClassCastException.
        if (columns > 0) {
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(columns);
        }

        // With no listeners passed, varargs gives an empty array and the loop does nothing.
        for (ChangeListener listener : changeListeners) {
            spinner.addChangeListener(listener);
        }
        setToolTipText(spinner, tooltip);

        return spinner;
    }

    public static JTabbedPane buildTabbedPane() {
        JTabbedPane tabs = new JTabbedPane();
        // A 32767 by 32767 preferred size lets layouts that honor preferred size give the tabs all
        // available room.
        tabs.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        tabs.setForeground(DEFAULT_FOREGROUND_COLOR);

        return tabs;
    }

    /**
     * Return a {@link JTextField} for the given <code>tooltip</code> text.
     * 
     * @param tooltip The description of the input field's functionality intended for the user.
     * 
     * @return The new text field.
     */
    public static JTextField buildTextField(final String tooltip, final boolean isEditable) {
        JTextField field = new JTextField();
        setToolTipText(field, tooltip);
        // Passing false gives a read-only field that still shows and selects text.
        field.setEditable(isEditable);

        return field;
    }

    public static JTable buildTable(final AbstractTableModel dataModel) {
        JTable table = new JTable(dataModel) {
            @Override
            public boolean getScrollableTracksViewportHeight() {
                // The table stretches to the viewport's height when its rows are shorter, so the
                // empty area below the rows belongs to the table. The table must have a parent
                // whenever Swing asks.
                return getPreferredSize().height < getParent().getHeight();
            }
        };
        // Only one row can be selected at a time.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JTableHeader header = table.getTableHeader();
        // Only the header takes the shared color. Cell rendering keeps Swing defaults.
        header.setForeground(DEFAULT_FOREGROUND_COLOR);

        return table;
    }

   /**
     * Return a {@link JToggleButton} with a caption for the given <code>text</code> and
     * <code>tooltip</code>, and an optional <code>initialImage</code>. An {@link ItemListener} is
     * added to the component which may be <code>null</code>.
     * 
     * @param text The optional button caption which may be <code>null</code>.
     * 
     * @param tooltip The description of the input field's functionality intended for the user.
     * 
     * @param initialImage The default image to display for all states for which no image is
     *            defined. If <code>null</code> then no image will be displayed.
     * @param listener The optional listener which may be <code>null</code>.
     * 
     * @return The new toggle button component.
     */
    public static JToggleButton buildToggleButton(final String text, final String tooltip,
            final ImageIcon initialImage, final ItemListener listener) {
        JToggleButton button = new JToggleButton();
        // A null text leaves the button without a caption.
        button.setText(text);
        button.setForeground(DEFAULT_FOREGROUND_COLOR);
        setToolTipText(button, tooltip);

        if (initialImage != null) {
            button.setIcon(initialImage);
        }
        if (listener != null) {
            button.addItemListener(listener);
        }

        return button;
    }

    public static TitledBorder buildTitledBorder(String borderTitle) {
        // The border line uses the same color as factory-built captions.
        Border line = BorderFactory.createLineBorder(DEFAULT_FOREGROUND_COLOR);
        return BorderFactory.createTitledBorder(line, borderTitle);
    }
    
    private static MaskFormatter getMaskFormatter(final char maskCharacter, final int maxLength)
            throws ParseException {
        // Only the seven mask characters listed in buildFormattedTextField's documentation are
        // accepted. Anything else throws before a mask is built.
        if (maskCharacter != '#' 
                && maskCharacter != 'U'
                && maskCharacter != 'L'
                && maskCharacter != 'A'
                && maskCharacter != '?'
                && maskCharacter != '*'
                && maskCharacter != 'H') {
            throw new IllegalArgumentException("Invalid mask character");
        }
        
        StringBuilder mask = new StringBuilder();
        // Builds the mask by repetition, e.g. ('U', 3) gives "UUU".
        for (int x = 0; x < maxLength; ++x) {
            mask.append(maskCharacter);
        }

        return new MaskFormatter(mask.toString());
    }

    /**
     *  @param jComponent The component on which the tooltip will be set (required and, must be non-null).
     *  @param toolTip The text of the tooltip to set. (maybe <code>null</code> in which case no tool tip will be set).
     */
    private static void setToolTipText(final JComponent jComponent, final String toolTip) {
        if (jComponent == null) {
            throw new IllegalArgumentException("Null: jComponent");
        }
        // A null or empty tooltip leaves any existing tooltip unchanged.
        if ((toolTip != null) && (toolTip.length() > 0)) {
            jComponent.setToolTipText(toolTip);
        }
    }

    /**
     * Static factory only. No instances.
     */
    private UIComponentFactory() {
    }
}
