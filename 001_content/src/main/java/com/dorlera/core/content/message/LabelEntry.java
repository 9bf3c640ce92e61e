/*
 * Binds one label element of the catalog XML through JAXB. With access type NONE only the three
 * annotated fields are read or written, and with no setters their values come from unmarshalling
 * alone.
 */
package com.dorlera.core.content.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A label of the {@link Catalog}: {@code <label key="..." title="..." toolTip="..."/>}.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class LabelEntry {

  /**
   * JAXB marks key as required; title and toolTip stay null when their attributes are absent.
   */
  @XmlAttribute(name = "key", required = true)
  private String key;
  @XmlAttribute(name = "title")
  private String title;
  @XmlAttribute(name = "toolTip")
  private String toolTip;

  public String getKey() {
    return key;
  }

  public String getTitle() {
    return title;
  }

  public String getToolTip() {
    return toolTip;
  }
}
