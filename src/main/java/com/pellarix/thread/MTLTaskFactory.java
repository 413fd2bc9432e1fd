/*
 * Public entry for making tasks, since the MTLTask constructor is package-private.
 */
package com.pellarix.thread;

import com.pellarix.common.env.Signature;

public final class MTLTaskFactory {
    
    private MTLTaskFactory() {}
    
    public static MTLTask makeTask(Runnable runnable, Signature signature) {
        return new MTLTask(runnable, signature);
    }
    
}
