// Stand-in for Google Fit (com.google.android.gms.fitness, play-services-fitness), which no registry serves.
// Only the members GoogleFitClient calls; the history keeps what it is given and answers reads from it.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {
    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context, account);
    }
}
