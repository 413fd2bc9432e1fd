package com.pellarix.thread;

import com.pellarix.common.env.Signature;

/**
 * A task is a thread named by its signature, so that it can be joined once started.
 */
public class MTLTask extends Thread {
    
    MTLTask(Runnable runnable, Signature signature) {
        super(runnable, signature.getName());
    }
    
}
