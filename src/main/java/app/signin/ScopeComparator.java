/*
 * Orders Google Play services Scope objects by plain String comparison of their scope URIs,
 * through one shared instance; arguments that are not Scope throw ClassCastException.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator
  implements Comparator {
  public static final ScopeComparator instance = new ScopeComparator();

  private ScopeComparator() { }

  @Override
  public final int compare(Object obj0, Object obj1) {
    Scope scope = (Scope)obj0;
    Scope scope1 = (Scope)obj1;
    String s = scope.getScopeUri();
    String s1 = scope1.getScopeUri();
    return s.compareTo(s1);
  }
}
