package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the user picks another cartoon character.
 */
public class CartoonChangeEvent {

    private final String name;

    public CartoonChangeEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
