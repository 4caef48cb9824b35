package com.cloud.android.layer.city;

/**
 * Declares one callback, onToggle, that receives a single boolean.
 */
public abstract interface ToggleListener
{
  public abstract void onToggle(boolean paramBoolean);
}
