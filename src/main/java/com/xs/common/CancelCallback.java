/*
 * Callback with a single no-argument cancel method.
 */
package com.xs.common;

public interface CancelCallback 
{  
        public void cancel();  
}
