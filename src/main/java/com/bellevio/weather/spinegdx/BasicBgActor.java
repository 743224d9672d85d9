/*
 * Background actor that inherits FadeActor's naming and alpha fading and adds a release method.
 */
package com.bellevio.weather.spinegdx;

public class BasicBgActor extends FadeActor {

    public void release() {
        throw null;
    }
}
