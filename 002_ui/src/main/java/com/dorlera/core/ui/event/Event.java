package com.dorlera.core.ui.event;

public abstract interface Event<T extends Enum<T>>
{
  Enum<T> getName();
}
