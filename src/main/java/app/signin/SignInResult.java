/*
 * Result wrapper pairing a GoogleSignInAccount with the Status of a sign-in call; both are set
 * once by the constructor and only read back, and nothing checks them for null.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

public class SignInResult implements Result {
  private GoogleSignInAccount account;
  private Status status;

  public SignInResult(GoogleSignInAccount account, Status status) {
    this.account = account;
    this.status = status;
  }

  public GoogleSignInAccount getAccount() {
    return account;
  }

  @Override
  public Status getStatus() {
    return status;
  }
}
