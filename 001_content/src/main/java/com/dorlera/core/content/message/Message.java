/*
 * Binds one message element of the catalog XML through JAXB; access type NONE limits binding to
 * the two annotated fields, which have no setters.
 */
package com.dorlera.core.content.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A message of the {@link Catalog}: {@code <message key="..." message="..."/>}.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Message {

  @XmlAttribute(name = "key", required = true)
  private String key;
  /**
   * Stays null when the attribute is absent from the element.
   */
  @XmlAttribute(name = "message")
  private String message;

  public String getKey() {
    return key;
  }

  public String getMessage() {
    return message;
  }
}
