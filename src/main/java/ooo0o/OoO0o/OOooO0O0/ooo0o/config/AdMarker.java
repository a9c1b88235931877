package ooo0o.OoO0o.OOooO0O0.ooo0o.config;

/** Load settings handed to the plug-in's ad objects. */
public class AdMarker {
}
