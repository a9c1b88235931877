package com.vivo.unionsdk.dynamic.client.internal;

/**
 * Which client runs: the one alone in the game (standalone) or one that talks to the game service.
 */
public class ClientState {
    private static final ClientState INSTANCE = new ClientState();

    /**
     * Each field is volatile on its own; a reader during setState may see some fields updated and
     * others not.
     */
    private volatile boolean ready;
    /**
     * The client counts as standalone until setState says otherwise.
     */
    private volatile boolean standaloneMode = true;
    private volatile String version = "";

    public static ClientState getInstance() {
        return INSTANCE;
    }

    public void setState(boolean ready, boolean standaloneMode, String version) {
        this.ready = ready;
        this.standaloneMode = standaloneMode;
        // A null version is stored as "", so getVersion never returns null.
        this.version = version == null ? "" : version;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isStandaloneMode() {
        return standaloneMode;
    }

    public String getVersion() {
        return version;
    }
}
