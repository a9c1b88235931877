package com.vivo.mobilead.player;

// The name the players log under.
public class PlayerTag {
}
