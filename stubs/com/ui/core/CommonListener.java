// Stand-in for the Superera (Jodo) UI kit listener: a store SDK service, not rebuilt.
package com.ui.core;

public abstract class CommonListener<S, F> {
    public abstract void success(S result);

    public abstract void failed(F result);
}
