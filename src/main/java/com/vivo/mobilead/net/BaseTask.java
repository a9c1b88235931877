package com.vivo.mobilead.net;

// Common base of the SDK's network tasks.
public abstract class BaseTask {
}
