/*
 * Holds fixed resource id values as static int constants, with no behavior.
 */
package app.resids;

/** Resource id constants. */
public final class ResourceIdSet {
  public static final int walletAdChoose = 0x7f060035;
  public static final int defaultImage = 0x7f06003a;
  public static final int walletRuleChoose = 0x7f06003f;
}
