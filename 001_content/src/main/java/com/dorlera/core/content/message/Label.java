package com.dorlera.core.content.message;

/**
 * The title and description shown to a user for a node type, attribute key or enum value.
 */
public class Label {

  private final String title;
  private final String description;
  /** The catalog key the label was found under; null for a default label. */
  private String labelKey;

  public Label(String title, String description) {
    this.title = title;
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getLabelKey() {
    return labelKey;
  }

  public void setLabelKey(String labelKey) {
    this.labelKey = labelKey;
  }
}
