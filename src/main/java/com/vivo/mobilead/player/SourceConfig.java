package com.vivo.mobilead.player;

// The player a dialog of the SDK is shown over (BaseAdDialog keeps it).
public interface SourceConfig {
}
