/*
 * Events identify themselves by an enum constant of their type parameter.
 */
package com.dorlera.core.ui.event;

public interface Event<T extends Enum<T>>
{
  Enum<T> getName();
}
