/*
 * Holds two three-element arrays of attribute ids and two int constants, 0 and 1, with no
 * behavior.
 */
package app.resids;

/** Styleable attribute arrays and their indices. */
public final class StyleableAttrs {
  public static final int[] attributesPrimary = { 0x7f0400b1, 0x7f0401ed, 0x7f0401ee };

  public static final int[] attributesSecondary = { 0x7f04007f, 0x7f0400ec, 0x7f040334 };

  public static final int modeOff = 0;

  public static final int modeOn = 1;
}
