package ooo0o.OoO0o.OOooO0O0.ooo0o.adapi;

/** Marks the plug-in's native ad objects and views. */
public interface Validatable {
}
