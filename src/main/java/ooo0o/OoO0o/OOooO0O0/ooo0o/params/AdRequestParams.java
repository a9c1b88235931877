package ooo0o.OoO0o.OOooO0O0.ooo0o.params;

/** Marks the listener adapters handed to the plug-in's factory. */
public interface AdRequestParams {
}
