package com.vivo.unionsdk.open;

// The game's own init listener, handed through VivoConfigInfo to the client.
public interface InitCallback {
}
