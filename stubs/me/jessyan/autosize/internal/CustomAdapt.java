/* Stand-in for AndroidAutoSize's CustomAdapt interface (me.jessyan.autosize), not served by Maven Central. */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
