/*
 * Holds a JAXB-bound catalog of label entries and messages, written as repeated label and message
 * elements under a catalog root. The add methods keep keys unique within each list by scanning it
 * before appending.
 */
package com.dorlera.core.content.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "catalog")
@XmlAccessorType(XmlAccessType.NONE)
public class Catalog {

  @XmlElement(name = "label")
  private List<LabelEntry> labels = new ArrayList<>();
  @XmlElement(name = "message")
  private List<Message> messages = new ArrayList<>();

  public void addLabel(LabelEntry entry) {
    // A duplicate key throws IllegalArgumentException and the first entry is kept; addMessage
    // checks messages the same way. Adding through the list returned by a getter skips this check.
    if (findLabel(entry.getKey()) != null) {
      throw new IllegalArgumentException("Label already exists " + entry.getKey());
    }
    labels.add(entry);
  }

  public void addMessage(Message message) {
    if (findMessage(message.getKey()) != null) {
      throw new IllegalArgumentException("Message already exists " + message.getKey());
    }
    messages.add(message);
  }

  public LabelEntry findLabel(String key) {
    for (LabelEntry label : labels) {
      if (label.getKey().equals(key)) {
        return label;
      }
    }
    return null;
  }

  public Message findMessage(String key) {
    for (Message message : messages) {
      if (message.getKey().equals(key)) {
        return message;
      }
    }
    return null;
  }

  public List<LabelEntry> getLabels() {
    return labels;
  }

  public List<Message> getMessages() {
    return messages;
  }
}
