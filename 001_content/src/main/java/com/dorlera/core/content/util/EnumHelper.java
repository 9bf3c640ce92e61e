/*
 * Opens a small Swing window that turns a typed name into the text of one enum constant
 * declaration. Clicking the button reads the name from the first field and a type from the
 * editable combo box. It then writes a line of the form NAME(hash, "name", "Description",
 * Type.class, null), into the last field. The hash is the name's String.hashCode as typed, so
 * changing its case changes the number. The description comes from
 * capitalizeFirstLetterOfEveryWord, and the constant name from upper-casing the input.
 */
package com.dorlera.core.content.util;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class EnumHelper {
    // @formatter:off
    private static final String[] TYPES = new String[] {
        "Boolean.class",
        "Color.class",
        "ContentNode.class",
        "ContentNode[].class",
        "Double.class",
        "Integer.class",
        "String.class"
    };
    // @formatter:on

    public static void main(String[] args) {
        JFrame frame = new JFrame("test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(600, 200);
        frame.setLayout(new GridLayout(4, 1));

        final JTextField text = new JTextField();
        frame.add(text);

        final JComboBox comboBox = new JComboBox(TYPES);
        comboBox.setEditable(true);
        frame.add(comboBox);

        JButton button = new JButton("GO");
        frame.add(button);

        final JTextField label = new JTextField();
        frame.add(label);

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String name = text.getText();
                String enumName = name.toUpperCase();
                int hashCode = name.hashCode();
                String description = capitalizeFirstLetterOfEveryWord(name);

                StringBuilder enumEntry = new StringBuilder();
                enumEntry.append(enumName);
                enumEntry.append('(');
                enumEntry.append(hashCode);
                enumEntry.append(", ");
                enumEntry.append('"');
                enumEntry.append(name);
                enumEntry.append('"');
                enumEntry.append(", ");
                enumEntry.append('"');
                enumEntry.append(description);
                enumEntry.append('"');
                enumEntry.append(", ");
                // Because the combo box is editable, whatever text is typed there is copied
                // verbatim, not just an entry of TYPES.
                enumEntry.append(comboBox.getSelectedItem());
                enumEntry.append(", ");
                enumEntry.append("null");
                enumEntry.append("),");

                label.setText(enumEntry.toString());
            }
        });

        frame.setVisible(true);
    }

    private EnumHelper() {
    }

    /**
     * Lower-cases the name, turns underscores into spaces and upper-cases the first character and
     * each character after a space, so "FONT_SIZE" becomes "Font Size".
     */
    private static String capitalizeFirstLetterOfEveryWord(String name) {
        String description = "";


        boolean first = true;
        for (char c : name.toLowerCase().replace('_', ' ').toCharArray()) {
            description += first ? Character.toUpperCase(c) : c;

            if (first) {
                first = false;
            }

            if (Character.isSpaceChar(c)) {
                first = true;
            }
        }
        return description;
    }



}
