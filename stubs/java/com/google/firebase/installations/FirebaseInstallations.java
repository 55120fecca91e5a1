// Stand-in for Firebase Installations (com.google.firebase:firebase-installations), compiled with
// the app because the Maven registry here does not serve it. The id is a random UUID kept for the
// process.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public final String installationId = UUID.randomUUID().toString();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /**
     * The task is already complete, while the library's may finish later.
     */
    public Task<String> getId() {
        return Tasks.forResult(installationId);
    }
}
