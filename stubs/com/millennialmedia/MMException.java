// Stand-in for the Millennial Media SDK: an SDK call made in the wrong state.
package com.millennialmedia;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
