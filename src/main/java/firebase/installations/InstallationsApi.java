package firebase.installations;

import com.google.firebase.installations.g_2;

import g4.i_2;

public interface InstallationsApi {

    /**
     * forceRefresh is chosen by the caller on each call.
     */
    i_2<g_2> getToken(boolean forceRefresh);

    i_2<String> getId();

}
