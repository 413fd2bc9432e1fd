package com.pellarix.common.env;

/**
 * Names a task by what it is and what it does.
 */
public final class Signature {
    private final String mName;
    private final String mDescription;
    
    private Signature(String name, String description) {
        mName = name;
        mDescription = description;
    }
    
    public static Signature createSignature(String name, String description) {
        return new Signature(name, description);
    }
    
    public String getName() { return mName; }
    
}
