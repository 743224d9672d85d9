/*
 * Background actor that inherits FadeActor's fading and naming and adds a release method.
 */
package com.bellevio.weather.spinegdx;

public class SimpleBgActor extends FadeActor {

    public void release() {
        throw null;
    }
}
