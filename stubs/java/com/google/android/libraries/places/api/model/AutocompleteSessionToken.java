// Stand-in for the Places SDK (com.google.android.libraries.places), a server that is not served here.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/** Groups the queries of one search; each token is new and unique. */
public final class AutocompleteSessionToken {
    private final UUID uuid;

    private AutocompleteSessionToken(UUID uuid) {
        this.uuid = uuid;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID());
    }
}
