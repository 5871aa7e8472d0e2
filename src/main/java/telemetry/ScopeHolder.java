package telemetry;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Holds a mutable set of scopes.
 */
public final class ScopeHolder {
    /**
     * Public and mutable. It stays null until assigned.
     */
    public Set<Scope> scopes;
}
