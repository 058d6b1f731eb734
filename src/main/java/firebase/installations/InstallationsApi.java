/*
 * Async access to an installation auth token, optionally force-refreshed, and the installation ID.
 */
package firebase.installations;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationsApi {

    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    Task<String> getId();

}
