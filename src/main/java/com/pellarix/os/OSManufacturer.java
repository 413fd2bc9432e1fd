/*
 * Vendor hook polled by OSFactory; a null return makes the factory try the next vendor.
 */
package com.pellarix.os;

public interface OSManufacturer {
    public OS getCurrentOS();
    
}
