/*
 * Background actor that adds state selection, reset and release methods to FadeActor's fading and
 * naming.
 */
package com.bellevio.weather.spinegdx;

public class StatefulBgActor extends FadeActor {

    public void setState(int state) {
        throw null;
    }

    public void reset() {
        throw null;
    }

    public void release() {
        throw null;
    }
}
