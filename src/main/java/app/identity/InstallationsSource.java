/*
 * Declares asynchronous lookups of a Firebase installation ID and its token, each as a Task.
 */
package app.identity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsSource {
    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
