package com.mivorio.dev759040.app1011146;

/**
 * The app's view attributes, as declared in res/values/attrs.xml.
 */
final class AppAttrs {

    static final class Styleable {

        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
